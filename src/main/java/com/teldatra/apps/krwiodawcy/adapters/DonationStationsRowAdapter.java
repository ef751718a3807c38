/*
 * Builds one row per donation station, showing its name and address with the distance below. The
 * distance comes ready on each station from getDistanceTo, so this adapter holds no location of
 * its own. setupDistanceTo turns metres into a localized text, and getView wraps that text in a
 * coloured font tag before HTML parsing. Region headers are always hidden.
 */
package com.teldatra.apps.krwiodawcy.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.entities.DonationStation;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.text.NumberFormat;
import java.util.List;

public class DonationStationsRowAdapter extends ArrayAdapter<DonationStation> {
	private final Context context;
	private final List<DonationStation> donationStationsList;
	/**
	 * Replaced with a new instance on each setupDistanceTo call, so no number format state carries
	 * over between rows.
	 */
	private NumberFormat nf;

	public DonationStationsRowAdapter(Context context, List<DonationStation> donationStationsList) {
		super(context, R.layout.adapter_row_item, donationStationsList);

		this.context = context;
		this.donationStationsList = donationStationsList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.adapter_row_item, parent, false);
		TextView adapterNameTV = (TextView) rowView.findViewById(R.id.adapterNameTV);
		TextView adapterSubnameTV = (TextView) rowView.findViewById(R.id.adapterSubnameTV);
		TextView adapterDistanceTV = (TextView) rowView.findViewById(R.id.adapterDistanceTV);
		TextView adapterHeaderTV = (TextView) rowView.findViewById(R.id.adapterHeaderTV);

		adapterHeaderTV.setVisibility(View.GONE);
		// The distance text is wrapped in a font tag with a fixed colour and parsed with
		// Html.fromHtml, so the TextView shows it coloured.
		adapterDistanceTV.setText(Html
				.fromHtml("<font color='#F57C00'>"
						+ setupDistanceTo(donationStationsList.get(position)
								.getDistanceTo()) + "</font>"));
		adapterNameTV.setText(donationStationsList.get(position).getName());
		adapterSubnameTV.setText(donationStationsList.get(position).getAddress());

		return rowView;
	}
	
	
	/**
	 * Takes a distance in metres. Above 1000 it is split into whole kilometres and the remaining
	 * whole metres. Example: 2345.7 is truncated to 2345, giving km 2 and m 345, both passed to
	 * the kmDistance template.
	 */
	private CharSequence setupDistanceTo(double distance) {
		nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(0);
		String distanceText;
		String numberString = nf.format(distance);

		// The test is strict, so exactly 1000 metres still uses the metres template.
		if (distance / 1000 > 1.0) {
			int km = (int) distance / 1000;
			int m = (int) distance - km*1000;
			distanceText = String.format(context.getString(R.string.kmDistance), km, m);
		} else {
			// With no fraction digits allowed, the locale number format rounds, so 812.6 is shown
			// as 813.
			distanceText = String.format(context.getString(R.string.mDistance), numberString);
		}
		return distanceText;
	}
	
}
