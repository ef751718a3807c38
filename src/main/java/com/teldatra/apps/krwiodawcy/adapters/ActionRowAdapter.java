/*
 * Builds one list row per action, inflating a new row view for every position and filling it from
 * the same list handed to ArrayAdapter. A region header appears above a row only when its region
 * id differs from the row before it, so each region gets one header only when the caller passes
 * the list already ordered by region. The hour range, place and city, and date come from the
 * action and are formatted through MyApp helpers.
 */
package com.teldatra.apps.krwiodawcy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.entities.Action;
import com.teldatra.apps.krwiodawcy.entities.ERegion;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.util.List;

public class ActionRowAdapter extends ArrayAdapter<Action>{
	/**
	 * Kept to reach the inflater service and to read items by position in getView.
	 */
	private final Context context;
	private final List<Action> actionList;

	public ActionRowAdapter(Context context, List<Action> actionList) {
		super(context, R.layout.adapter_row_item, actionList);

		this.context = context;
		this.actionList = actionList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		TextView adapterNameTV, adapterSubnameTV, adapterDistanceTV, adapterHeaderTV;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rowView = inflater.inflate(R.layout.adapter_row_item, parent, false);

		adapterNameTV = (TextView) rowView.findViewById(R.id.adapterNameTV);
		adapterSubnameTV = (TextView) rowView
				.findViewById(R.id.adapterSubnameTV);
		adapterDistanceTV = (TextView) rowView
				.findViewById(R.id.adapterDistanceTV);
		adapterHeaderTV = (TextView) rowView.findViewById(R.id.adapterHeaderTV);

		// The first row always starts a region group, so it gets a header without comparing to a
		// previous item; index 0 also has no previous item to compare.
		if (position == 0) {
			adapterHeaderTV.setVisibility(View.VISIBLE);
			adapterHeaderTV.setText(ERegion.getNameById(actionList.get(position).getRegionId()));
		} else if (actionList.get(position).getRegionId() != actionList.get(position-1).getRegionId()){
			adapterHeaderTV.setVisibility(View.VISIBLE);
			adapterHeaderTV.setText(ERegion.getNameById(actionList.get(position).getRegionId()));
		} else {
			adapterHeaderTV.setVisibility(View.GONE);
		}

		// The distance column is reused here to show the start and end hours joined by a dash.
		adapterDistanceTV.setText(""+MyApp.formatLongTimeToString(actionList.get(position).getStartHour())+"-"+MyApp.formatLongTimeToString(actionList.get(position).getEndHour()));
		String name="";
		// Place is skipped when null, empty or the literal text "null" in any case. City is
		// appended after a space, so a row with only a city starts with a space, and a row with
		// neither shows an empty name.
		if (actionList.get(position).getPlace()!=null && actionList.get(position).getPlace().length()>0 && !actionList.get(position).getPlace().equalsIgnoreCase("null")) {
			name+=actionList.get(position).getPlace();
		}
		if (actionList.get(position).getCity()!=null && actionList.get(position).getCity().length()>0) {
			name+=" "+actionList.get(position).getCity();
		}
		adapterNameTV.setText(name);
		adapterSubnameTV.setText(MyApp.formatLongDateToString(actionList.get(position).getActionDate(), false));

		return rowView;
	}
}
