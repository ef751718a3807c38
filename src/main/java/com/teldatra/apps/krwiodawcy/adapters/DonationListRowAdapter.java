/*
 * Builds one row per donation, inflating a new row view for every position. The donation type
 * picks both the info text template and the label colour and text. Pressure, hemoglobin and weight
 * each show only when they hold a value: a non-empty string for pressure, and a value above zero
 * for the two numbers. Everything else is hidden with GONE so it takes no space.
 */
package com.teldatra.apps.krwiodawcy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.entities.IDonationTypes;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.util.List;

public class DonationListRowAdapter extends ArrayAdapter<Donation> {

	private final Context context;
	/**
	 * The same list passed to ArrayAdapter; getView reads items from it by position.
	 */
	private final List<Donation> donationList;

	public DonationListRowAdapter(Context context, List<Donation> donationList) {
		super(context, R.layout.adapter_row_donation_list, donationList);

		this.context = context;
		this.donationList = donationList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.adapter_row_donation_list,
				parent, false);
		TextView donationInfoTV = (TextView) rowView
				.findViewById(R.id.donationTextTV);
		TextView donationDateTV = (TextView) rowView
				.findViewById(R.id.donationDateTV);
		TextView donationPressureTV = (TextView) rowView
				.findViewById(R.id.donationPressureTV);
		TextView donationHemoglobinTV = (TextView) rowView
				.findViewById(R.id.donationHemoglobinTV);
		// Despite its name, this view is a TextView and carries the short type label.
		TextView donationTypeIV = (TextView) rowView.findViewById(R.id.donationTypeIV);
		TextView donationWeightTV = (TextView) rowView.findViewById(R.id.donationWeightTV);
		
		// The quantity is formatted once and placed into whichever type template the switch picks.
		CharSequence quantity = MyApp.setupQuantity(donationList.get(position).getQuantity());
		
		// Each case sets the info text and a label colour and text. Plasma is the only type given
		// black text; the other four types get white.
		switch (donationList.get(position).getDonationType()) {
		case IDonationTypes.BLOOD:
			donationInfoTV.setText(String.format(context.getString(R.string.bloodTypeText), quantity));
			donationTypeIV.setTextColor(context.getResources().getColor(android.R.color.white));
			donationTypeIV.setText(context.getString(R.string.blood));
			break;

		case IDonationTypes.PLASMA:
			donationInfoTV.setText(String.format(context.getString(R.string.osoczeTypeText), quantity));
			donationTypeIV.setTextColor(context.getResources().getColor(android.R.color.black));
			donationTypeIV.setText(context.getString(R.string.plasma));
			break;
		case IDonationTypes.PLATELETS:
			donationInfoTV.setText(String.format(context.getString(R.string.plateletsTypeText), quantity));
			donationTypeIV.setTextColor(context.getResources().getColor(android.R.color.white));
			donationTypeIV.setText(context.getString(R.string.platelets));
			break;
		case IDonationTypes.WHITE_BLOOD_CELLS:
			donationInfoTV.setText(String.format(context.getString(R.string.whiteBloodCellsTypeText), quantity));
			donationTypeIV.setTextColor(context.getResources().getColor(android.R.color.white));
			donationTypeIV.setText(context.getString(R.string.whiteBloodCells));
			break;
		case IDonationTypes.RED_BLOOD_CELLS:
			donationInfoTV.setText(String.format(context.getString(R.string.redBloodCellsTypeText), quantity));
			donationTypeIV.setTextColor(context.getResources().getColor(android.R.color.white));
			donationTypeIV.setText(context.getString(R.string.redBloodCells));
			break;
		// For an unknown type, the info text and type label keep whatever the inflated layout
		// defines.
		default:
			break;
		}
		donationDateTV.setText(MyApp.formatLongDateToString(donationList.get(position).getDonationDate(), false));
		
		// A null or empty pressure string hides the view rather than showing an empty value.
		if (donationList.get(position).getPressure()!=null && donationList.get(position).getPressure().length()>0) {
			donationPressureTV.setVisibility(View.VISIBLE);
			donationPressureTV.setText(String.format(context.getString(R.string.pressureValue), donationList.get(position).getPressure()));
		} else {
			donationPressureTV.setVisibility(View.GONE);
		}
		
		// Zero or a negative value counts as not recorded. The value is formatted through the
		// plasmaValue string resource.
		if (donationList.get(position).getHemoglobin()>0) {
			donationHemoglobinTV.setVisibility(View.VISIBLE);
			donationHemoglobinTV.setText(String.format(context.getString(R.string.plasmaValue), donationList.get(position).getHemoglobin()));
		} else {
			donationHemoglobinTV.setVisibility(View.GONE);
		}
		
		// Weight follows the same rule: only a value above zero is shown.
		if (donationList.get(position).getWeight()>0) {
			donationWeightTV.setVisibility(View.VISIBLE);
			donationWeightTV.setText(String.format(context.getString(R.string.weightValue), donationList.get(position).getWeight()));
		} else {
			donationWeightTV.setVisibility(View.GONE);
		}
		
		return rowView;
	}

}
