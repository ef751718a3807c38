/*
 * Builds one row per "other" entry with a name, a subtitle and, when coordinates are known, the
 * straight-line distance from a fixed starting point. That starting point is set once in the
 * constructor. One destination Location is reused for every row: getView overwrites its
 * coordinates and measures the distance straight away. setupDistanceTo formats the metres, and the
 * result is shown in a fixed colour.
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

import com.teldatra.apps.krwiodawcy.entities.Other;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.text.NumberFormat;
import java.util.List;

public class OtherRowAdapter extends ArrayAdapter<Other> {
	private final Context context;
	private final List<Other> otherList;
	/**
	 * The reference point for all distances, fixed when the adapter is created.
	 */
	private Location actualLocation;
	/**
	 * Shared scratch object. It is valid only between setting its coordinates and the distanceTo
	 * call in the same getView.
	 */
	private Location destLoc;
	private NumberFormat nf;

	/**
	 * Longitude comes before latitude in this signature, so callers must pass them in that order.
	 */
	public OtherRowAdapter(Context context, List<Other> otherList, double longtitude, double latitude) {
		super(context, R.layout.adapter_row_item, otherList);

		this.context = context;
		this.otherList = otherList;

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

		// Entries without coordinates hide the distance view, because no distance can be computed
		// for them.
		if (otherList.get(position).isGotCordinates()) {
			destLoc.setLongitude(otherList.get(position).getLongtitude());
			destLoc.setLatitude(otherList.get(position).getLatitude());

			// Location.distanceTo returns the approximate distance in metres, which
			// setupDistanceTo expects.
			double distance = actualLocation.distanceTo(destLoc);
			adapterDistanceTV.setText(Html
					.fromHtml("<font color='#F57C00'>" + setupDistanceTo(distance)
							+ "</font>"));
		} else {
			adapterDistanceTV.setVisibility(View.GONE);
		}

		adapterNameTV.setText(otherList.get(position).getName());
		// The subtitle shows the address when the entry has one, and otherwise falls back to its
		// link.
		if (otherList.get(position).isGotAddress()) {
			adapterSubnameTV.setText(otherList.get(position).getAddress());
		} else {
			adapterSubnameTV.setText(otherList.get(position).getLink());
		}
		return rowView;
	}

	/**
	 * Above 1000 m the distance is split into whole km and remaining whole m. Example: 1500.9
	 * becomes 1500, giving km 1 and m 500. Otherwise the metres are formatted and rounded with no
	 * fraction digits.
	 */
	private CharSequence setupDistanceTo(double distance) {
		nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(0);
		String distanceText;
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
