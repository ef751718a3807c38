/*
 * Builds one row per shelter showing only its name and its link. The distance and header views are
 * hidden, so no location data is involved.
 */
package com.teldatra.apps.krwiodawcy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.entities.Shelter;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.util.List;

public class SheltersListRowAdapter extends ArrayAdapter<Shelter> {
	private final Context context;
	private final List<Shelter> sheltersList;

	public SheltersListRowAdapter(Context context, List<Shelter> sheltersList) {
		super(context, R.layout.adapter_row_item, sheltersList);

		this.context = context;
		this.sheltersList = sheltersList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated for every position, and each call sets the visibility of both
		// hidden views, so rows never depend on earlier state.
		View rowView = inflater.inflate(R.layout.adapter_row_item, parent, false);
		
		
		TextView adapterNameTV = (TextView) rowView.findViewById(R.id.adapterNameTV);
		TextView adapterSubnameTV = (TextView) rowView.findViewById(R.id.adapterSubnameTV);
		TextView adapterDistanceTV = (TextView) rowView.findViewById(R.id.adapterDistanceTV);
		adapterDistanceTV.setVisibility(View.GONE);
		
		TextView adapterHeaderTV = (TextView) rowView.findViewById(R.id.adapterHeaderTV);
		adapterHeaderTV.setVisibility(View.GONE);

		adapterNameTV.setText(sheltersList.get(position).getName());
		// The subtitle shows the link; this adapter does not use an address.
		adapterSubnameTV.setText(sheltersList.get(position).getLink());

		
		return rowView;
	}
}
