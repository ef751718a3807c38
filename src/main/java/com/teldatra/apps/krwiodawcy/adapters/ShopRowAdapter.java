/*
 * Builds one row per shop with its name, its address or else its link, and the distance from a
 * fixed point when the shop has coordinates. The constructor sets the reference point once.
 * getView reuses a single destination Location, overwriting its coordinates for each row before
 * calling distanceTo. setupDistanceTo formats the metres, and the result is shown in a fixed
 * colour.
 */
package com.teldatra.apps.krwiodawcy.adapters;

import android.content.Context;
import android.location.Location;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.entities.Shop;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.text.NumberFormat;
import java.util.List;

public class ShopRowAdapter extends ArrayAdapter<Shop> {
	private final Context context;
	private final List<Shop> shopList;
	/**
	 * Reference point for every shop's distance, set once in the constructor.
	 */
	private Location actualLocation;
	/**
	 * Shared between rows. It must be set and measured within the same getView call.
	 */
	private Location destLoc;
	private NumberFormat nf;

	/**
	 * Note the argument order: longitude first, then latitude.
	 */
	public ShopRowAdapter(Context context, List<Shop> shopList, double longtitude,
			double latitude) {
		super(context, R.layout.adapter_row_item, shopList);

		this.context = context;
		this.shopList = shopList;

		actualLocation = new Location("");
		actualLocation.setLatitude(latitude);
		actualLocation.setLongitude(longtitude);
		destLoc = new Location("");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.adapter_row_item, parent,
				false);
		TextView adapterNameTV = (TextView) rowView
				.findViewById(R.id.adapterNameTV);
		TextView adapterSubnameTV = (TextView) rowView
				.findViewById(R.id.adapterSubnameTV);
		TextView adapterDistanceTV = (TextView) rowView
				.findViewById(R.id.adapterDistanceTV);
		TextView adapterHeaderTV = (TextView) rowView
				.findViewById(R.id.adapterHeaderTV);
		adapterHeaderTV.setVisibility(View.GONE);

		// Shops without coordinates get no distance, and the view is hidden.
		if (shopList.get(position).isGotCordinates()) {
			destLoc.setLongitude(shopList.get(position).getLongtitude());
			destLoc.setLatitude(shopList.get(position).getLatitude());

			double distance = actualLocation.distanceTo(destLoc);
			adapterDistanceTV.setText(Html
					.fromHtml("<font color='#F57C00'>" + setupDistanceTo(distance)
							+ "</font>"));
		} else {
			adapterDistanceTV.setVisibility(View.GONE);
		}

		adapterNameTV.setText(shopList.get(position).getName());
		// The address is preferred. The link is shown only when the shop has no address.
		if (shopList.get(position).isGotAddress()) {
			adapterSubnameTV.setText(shopList.get(position).getAddress());
		} else {
			adapterSubnameTV.setText(shopList.get(position).getLink());
		}
		return rowView;
	}

	/**
	 * Splits distances above 1000 m into whole km and remaining whole m. Example: 12 050.8 becomes
	 * 12050, giving km 12 and m 50. Smaller distances are rounded to whole metres in the locale's
	 * number format.
	 */
	private CharSequence setupDistanceTo(double distance) {
		String distanceText;
		nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(0);
		String numberString = nf.format(distance);
		if (distance / 1000.0 > 1.0) {
			int km = (int) distance / 1000;
			int m = (int) distance - km*1000;
			distanceText = String.format(context.getString(R.string.kmDistance), km, m);
		} else {
			distanceText = String.format(context.getString(R.string.mDistance), numberString);
		}
		return distanceText;
	}
}
