/*
 * Builds one row per shelter entry with its name and address, plus the distance from a fixed point
 * when the entry has coordinates. The distance view starts hidden and is made visible only after a
 * distance is set. One shared destination Location is overwritten for each row and measured
 * straight away. setupDistanceTo turns metres into km-and-m or plain metres text.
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

import com.teldatra.apps.krwiodawcy.entities.OtherShelter;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.text.NumberFormat;
import java.util.List;

public class OtherSheltersRowAdapter extends ArrayAdapter<OtherShelter>{
	private final Context context;
	private final List<OtherShelter> otherShelterList;
	/**
	 * The reference point for all distances, set from the constructor's longitude and latitude
	 * arguments.
	 */
	private Location actualLocation;
	/**
	 * Reused across rows. Its coordinates belong only to the row being built in the current
	 * getView call.
	 */
	private Location destLoc;
	private NumberFormat nf;

	/**
	 * Longitude is the first coordinate parameter and latitude the second.
	 */
	public OtherSheltersRowAdapter(Context context, List<OtherShelter> otherShelterList,
			double longtitude, double latitude) {
		super(context, R.layout.adapter_row_item, otherShelterList);

		this.context = context;
		this.otherShelterList = otherShelterList;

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
		// The distance starts hidden, so rows without coordinates never show an empty distance
		// field.
		adapterDistanceTV.setVisibility(View.GONE);
		
		if (otherShelterList.get(position).isGotCordinates()) {
			destLoc.setLongitude(otherShelterList.get(position).getLongtitude());
			destLoc.setLatitude(otherShelterList.get(position).getLatitude());

			// The result is in metres, which setupDistanceTo expects.
			double distance = actualLocation.distanceTo(destLoc);
			adapterDistanceTV.setText(Html
					.fromHtml("<font color='#F57C00'>" + setupDistanceTo(distance)
							+ "</font>"));
			// Shown only once a distance text has been set.
			adapterDistanceTV.setVisibility(View.VISIBLE);
		}

		adapterNameTV.setText(otherShelterList.get(position).getName());
		// Unlike the other location adapters, this one always shows the address, with no fallback
		// to a link.
		adapterSubnameTV.setText(otherShelterList.get(position).getAddress());
		return rowView;
	}

	/**
	 * Example: 999.4 m is not above 1000, so it uses the metres template with "999". 3020 m gives
	 * km 3 and m 20 for the kmDistance template.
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
