/*
 * Shows shelters from the local database in a list and opens ShelterDetailsActivity with the
 * tapped shelter's id. The list can be refilled in three ways: the region spinner placed in the
 * shared toolbar, the search field's text, and the search menu action that shows or hides that
 * field. Each refill replaces shelterList and builds a new adapter, so the list shows whichever
 * filter ran last.
 */
package com.teldatra.apps.krwiodawcy.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.ShelterDetailsActivity;
import com.teldatra.apps.krwiodawcy.adapters.SheltersListRowAdapter;
import com.teldatra.apps.krwiodawcy.entities.Shelter;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.util.List;

public class ShelterListFragment extends Fragment {

	private ListView shelterLV;
	private EditText searchContentET;
	/**
	 * Holds the result of the most recent query; each filter replaces it rather than filtering it
	 * in place.
	 */
	private List<Shelter> shelterList;
	private SheltersListRowAdapter adapter;

	private Toolbar toolbar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// title
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		setHasOptionsMenu(true);

		View rootView = inflater.inflate(R.layout.donation_stations_fragment, container, false);

		// title
		toolbar.setTitle(null);
		setupSpinnerActionBar();

		// textView
		searchContentET = (EditText) rootView.findViewById(R.id.searchContentET);
		// The watcher uses shelterLV, which is assigned further down; that assignment happens
		// before the user can type anything.
		searchContentET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text does not reset the list, which keeps the last search result
				// until the search field is closed.
				if (searchContentET.getText().length() > 0) {
					shelterList = MyApp.getDbAdapter().getAllSheltersByQueryString(searchContentET.getText().toString());
					adapter = new SheltersListRowAdapter(getActivity(), shelterList);
					shelterLV.setAdapter(adapter);
				}
			}
		});

		shelterLV = (ListView) rootView.findViewById(R.id.donationStationsLV);
		shelterList = MyApp.getDbAdapter().getAllShelters();
		adapter = new SheltersListRowAdapter(getActivity(), shelterList);
		shelterLV.setAdapter(adapter);

		shelterLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's adapter holds Shelter objects, so the cast matches what
				// SheltersListRowAdapter returns.
				Shelter shelter = (Shelter) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), ShelterDetailsActivity.class);
				intent.putExtra("shelterId", shelter.getId());
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
		});

		return rootView;
	}
	
	private void setupSpinnerActionBar() {
		// Region names come from a string array resource; position 0 stands for all regions.
		ArrayAdapter<String> list = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, getResources().getStringArray(R.array.sheltersRegions));
		list.setDropDownViewResource(R.layout.spinner_dropdown_layout);

		Spinner toolbarSpinner = (Spinner) toolbar.findViewById(R.id.toolbarSpinner);
		toolbarSpinner.setVisibility(View.VISIBLE);

		toolbarSpinner.setAdapter(list);

		toolbarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int itemPosition, long id) {
				// Other positions are passed on as the region id itself, so position 3 queries
				// region 3.
				if (itemPosition == 0) {
					shelterList = MyApp.getDbAdapter().getAllShelters();
				} else {
					shelterList = MyApp.getDbAdapter().getAllSheltersByRegionId(itemPosition);
				}
				adapter = new SheltersListRowAdapter(getActivity(), shelterList);
				shelterLV.setAdapter(adapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.other_menu, menu);
		// The first item in other_menu is always shown in the toolbar rather than the overflow
		// menu.
		MenuItemCompat.setShowAsAction(menu.getItem(0), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.action_search_station:
			// Closing the search reloads every shelter, whatever region the spinner shows. Opening
			// it first empties the text; that fires the watcher, but the empty text runs no query.
			if (searchContentET.getVisibility() == View.VISIBLE) {
				searchContentET.setVisibility(View.GONE);
				shelterList = MyApp.getDbAdapter().getAllShelters();
				adapter = new SheltersListRowAdapter(getActivity(), shelterList);
				shelterLV.setAdapter(adapter); // set Adapter to listView
			} else {
				searchContentET.setText("");
				searchContentET.setVisibility(View.VISIBLE);
			}
			break;
		}
		// Returns true for every item, so no menu selection is passed on to other handlers.
		return true;
	}
}
