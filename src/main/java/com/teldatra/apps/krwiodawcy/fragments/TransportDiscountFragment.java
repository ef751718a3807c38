/*
 * Shows one public-transport discount entry at a time, chosen through a spinner placed in the host
 * activity's toolbar. onCreateView loads every discount from the database adapter and fills the
 * spinner with place names from a second query. It then binds the text views and the source button
 * and renders the first entry. Picking a spinner item swaps actualTransportDiscount and re-renders
 * through setupView, so that field is the state the listeners and setupView share.
 */
package com.teldatra.apps.krwiodawcy.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.entities.TransportDiscount;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.util.List;

public class TransportDiscountFragment extends Fragment {
	private Toolbar toolbar;
	private TextView placeTV;
	private TextView permissionsTV;
	private TextView documentsTV;
	private TextView discountTV;
	private Button sourceBtn;
	/**
	 * Entry currently shown. setupView reads it, and so does the source button at click time, so
	 * the button opens the latest selection.
	 */
	private TransportDiscount actualTransportDiscount;
	private List<TransportDiscount> discountList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		discountList = MyApp.getDbAdapter().getAllTransportDiscount();
		// The first discount is shown until the user picks another, so the list needs at least one
		// row here.
		actualTransportDiscount = discountList.get(0);
		// The toolbar belongs to the activity, not to this layout; its title is cleared so the
		// spinner takes its place.
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		setHasOptionsMenu(false);
		toolbar.setTitle(null);
		ArrayAdapter<String> list = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout,
				MyApp.getDbAdapter().getAllTransportDiscountPlaces());
		list.setDropDownViewResource(R.layout.spinner_dropdown_layout);

		Spinner toolbarSpinner = (Spinner) toolbar.findViewById(R.id.toolbarSpinner);
		toolbarSpinner.setVisibility(View.VISIBLE);
		toolbarSpinner.setAdapter(list);
		toolbarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int itemPosition, long id) {
				// The spinner position indexes discountList directly. This holds only while the
				// places query returns the same rows, in the same order, as
				// getAllTransportDiscount.
				actualTransportDiscount = discountList.get(itemPosition);
				setupView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		View rootView = inflater.inflate(R.layout.transport_discount_fragment, container, false);
		placeTV = (TextView) rootView.findViewById(R.id.transportDiscountPlaceTV);
		permissionsTV = (TextView) rootView.findViewById(R.id.transportDiscountPermissionsTV);
		documentsTV = (TextView) rootView.findViewById(R.id.transportDiscountDocumentsTV);
		discountTV = (TextView) rootView.findViewById(R.id.transportDiscountDiscountTV);
		sourceBtn = (Button) rootView.findViewById(R.id.transportDiscountSourceBtn);
		sourceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(actualTransportDiscount.getSource().startsWith("http") ? actualTransportDiscount.getSource() : "http://"
						+ actualTransportDiscount.getSource()));
				startActivity(browserIntent);
			}
		});

		// Fills the views with the first entry. This call has to come after the four text views
		// are looked up, because setupView writes to them.
		setupView();

		return rootView;
	}

	/**
	 * Each string resource is a format template whose placeholder takes one field of the current
	 * discount. The result is parsed as HTML, so markup in the template or the field renders
	 * styled.
	 */
	private void setupView() {
		this.placeTV.setText(Html.fromHtml(String.format(getString(R.string.transportDicountPlace), actualTransportDiscount.getPlace())));
		this.permissionsTV.setText(Html.fromHtml(String.format(getString(R.string.transportDicountPermissions), actualTransportDiscount.getPermissions())));
		this.documentsTV.setText(Html.fromHtml(String.format(getString(R.string.transportDicountDocuments), actualTransportDiscount.getDocuments())));
		this.discountTV.setText(Html.fromHtml(String.format(getString(R.string.transportDicountDiscount), actualTransportDiscount.getDiscount())));
	}
}
