/*
 * Builds one row per help request, inflating a new row view for every position. The blood type
 * name takes the distance column, the title is the main text, and the end date is the subtitle.
 * The region header is always hidden.
 */
package com.teldatra.apps.krwiodawcy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.entities.EBloodType;
import com.teldatra.apps.krwiodawcy.entities.HelpSomeone;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.util.List;

public class HelpSomeoneRowAdapter extends ArrayAdapter<HelpSomeone>{

	private final Context context;
	private final List<HelpSomeone> helpSomeone;
	
	public HelpSomeoneRowAdapter(Context context, List<HelpSomeone> helpSomeone) {
		super(context, R.layout.adapter_row_item, helpSomeone);

		this.context = context;
		this.helpSomeone = helpSomeone;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.adapter_row_item,
				parent, false);
		TextView adapterNameTV = (TextView) rowView
				.findViewById(R.id.adapterNameTV);
		TextView adapterSubnameTV = (TextView) rowView.findViewById(R.id.adapterSubnameTV);
		TextView adapterDistanceTV = (TextView) rowView
				.findViewById(R.id.adapterDistanceTV);
		TextView adapterHeaderTV = (TextView) rowView.findViewById(R.id.adapterHeaderTV);
		adapterHeaderTV.setVisibility(View.GONE);

		// The distance column is reused to show the blood type name looked up from the request's
		// id.
		adapterDistanceTV.setText(EBloodType.getNameById(helpSomeone.get(position).getBloodType()));
		
		adapterNameTV.setText(helpSomeone.get(position).getTitle());
		// The end date is formatted without the extra part that MyApp's boolean flag controls, as
		// in the other list adapters.
		adapterSubnameTV.setText(MyApp.formatLongDateToString(helpSomeone.get(position).getDateEnd(), false));
		
		return rowView;
	}

}
