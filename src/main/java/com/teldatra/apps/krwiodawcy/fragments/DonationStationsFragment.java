/*
 * Shows donation stations from the app's database adapter, always sorted nearest first, and lets
 * the user narrow the list by region with the toolbar spinner, by typed text, and with an
 * open-only toggle. onCreate fixes the reference location once, and onCreateView wires the widgets
 * and loads the unfiltered list. Each filter handler runs a fresh query, sorts the result and
 * swaps in a new row adapter. The filter fields searchByQuery, regionId and onlyOpen are shared
 * state that the open-only toggle reads to decide which query to run again. Tapping a row opens
 * the details screen with that station's id.
 */
package com.teldatra.apps.krwiodawcy.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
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
import android.widget.Toast;

import com.teldatra.apps.krwiodawcy.DonationStationDetailsActivity;
import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.adapters.DonationStationsRowAdapter;
import com.teldatra.apps.krwiodawcy.entities.DonationStation;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DonationStationsFragment extends Fragment {

	private DonationStationsRowAdapter adapter;
	private ListView donationStationsLV;
	private EditText searchContentET;
	private String queryString;
	private List<DonationStation> stationsList;
	private Toolbar toolbar;
	private LocationManager locationManager;
	/**
	 * Picked in onCreate and used there only, to read the last known location.
	 */
	private String provider;
	/**
	 * Set once in onCreate and passed to every query, so later moves of the device do not change
	 * the distances or the order.
	 */
	Location myLocation;

	// true if search by query string is enabled
	private boolean searchByQuery;
	// regionId is used to filter donation stations by their region
	private int regionId;
	// true if only open units should be shown
	private boolean onlyOpen;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		searchByQuery = false;
		// -1 means no spinner choice yet; the open-only toggle treats any value up to 0 as all
		// regions.
		regionId = -1;
		onlyOpen = false;

		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);

		boolean enabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (!enabled) {
			Toast.makeText(getActivity(), getString(R.string.enableGps),
					Toast.LENGTH_LONG).show();
		}

		Criteria criteria = new Criteria();
		// Passing false lets a disabled provider be returned, so this can still name GPS after the
		// warning above.
		provider = locationManager.getBestProvider(criteria, false);
		// Can be null when the provider has no fix yet, which the branch below handles.
		Location location = locationManager.getLastKnownLocation(provider);

		if (location != null) {
			myLocation = location;
		} else {
			// no known location, fall back to fixed default coordinates
			myLocation = new Location("");
			myLocation.setLatitude(52.259);
			myLocation.setLongitude(21.02);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		// Without this call the system never calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
		Spinner toolbarSpinner = (Spinner) toolbar
				.findViewById(R.id.toolbarSpinner);
		// The spinner belongs to the activity's toolbar, not to this layout, so it is looked up
		// there and made visible here.
		toolbarSpinner.setVisibility(View.VISIBLE);

		toolbar.setTitle(null);

		View rootView = inflater.inflate(R.layout.donation_stations_fragment,
				container, false);
		donationStationsLV = (ListView) rootView
				.findViewById(R.id.donationStationsLV);
		searchContentET = (EditText) rootView
				.findViewById(R.id.searchContentET);

		searchContentET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text leaves the current list as it is, and the open-only toggle reloads by
				// region again.
				if (searchContentET.getText().toString().length() > 0) {
					// Runs a new query on every edit, so each keystroke replaces the list and its
					// adapter.
					searchByQuery = true;
					queryString = searchContentET.getText().toString();
					stationsList = MyApp
							.getDbAdapter()
							.getAllDonationPlaceByQueryString(queryString,
									onlyOpen, myLocation);
					sortList();
					adapter = new DonationStationsRowAdapter(getActivity(),
							stationsList);
					donationStationsLV.setAdapter(adapter);
				} else {
					searchByQuery = false;
				}
			}
		});

		ArrayAdapter<String> list = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_layout, getActivity().getResources()
						.getStringArray(R.array.regions));
		list.setDropDownViewResource(R.layout.spinner_dropdown_layout);

		toolbarSpinner.setAdapter(list);

		toolbarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int itemPosition, long id) {
				// Position 0 lists every region, and any other position is passed on as the region
				// id, so the order of the regions array must match the database ids.
				if (itemPosition == 0) {

					regionId = 0;
					stationsList = MyApp.getDbAdapter().getAllDonationStations(
							onlyOpen, myLocation);
				} else {

					// Remembered so the open-only toggle can rerun the same region query, for
					// example position 3 gives regionId 3.
					regionId = itemPosition;

					stationsList = MyApp.getDbAdapter()
							.getAllDonationPlacesByRegionId(itemPosition,
									onlyOpen, myLocation);

				}
				sortList();
				adapter = new DonationStationsRowAdapter(getActivity(),
						stationsList);
				donationStationsLV.setAdapter(adapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		stationsList = MyApp.getDbAdapter().getAllDonationStations(onlyOpen,
				myLocation);

		sortList();
		adapter = new DonationStationsRowAdapter(getActivity(), stationsList);
		donationStationsLV.setAdapter(adapter);

		donationStationsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast relies on the row adapter returning DonationStation objects as its
				// items.
				DonationStation station = (DonationStation) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						DonationStationDetailsActivity.class);
				intent.putExtra("stationId", station.getId());
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
		});

		return rootView;
	}

	/**
	 * Sorts in place, so stationsList must be non-null and modifiable, or Collections.sort throws.
	 */
	protected void sortList() {
		Collections.sort(stationsList, new DistanceComparator());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.donation_stations_menu, menu);

		// Indexes 0 and 1 follow the item order in the menu resource; both are forced onto the
		// toolbar.
		MenuItem item = menu.getItem(0);
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

		item = menu.getItem(1);
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search_station:
			if (searchContentET.getVisibility() == View.VISIBLE) {
				// Closing the search goes back to every station, ignoring the chosen region, while
				// regionId keeps its old value.
				searchContentET.setVisibility(View.GONE);
				stationsList = MyApp
						.getDbAdapter()
						.getAllDonationStations(onlyOpen, myLocation);
				searchByQuery = false;
				sortList();
				adapter = new DonationStationsRowAdapter(getActivity(),
						stationsList);
				donationStationsLV.setAdapter(adapter);
			} else {
				// Marks query mode before any text is typed, so a toggle right after opening
				// searches with the last queryString.
				searchByQuery = true;
				searchContentET.setText("");
				searchContentET.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.action_station_status:
			// Flips onlyOpen and swaps the icon to show the new state.
			if (!onlyOpen) {
				onlyOpen = true;
				Toast.makeText(getActivity(), "Tylko otwarte",
						Toast.LENGTH_LONG).show();
				item.setIcon(getResources().getDrawable(
						R.drawable.ic_action_open));
				stationsList = MyApp.getDbAdapter().getAllDonationStations(
						onlyOpen, myLocation);
			} else {
				onlyOpen = false;
				Toast.makeText(getActivity(), "Wszystkie", Toast.LENGTH_LONG)
						.show();
				item.setIcon(getResources().getDrawable(
						R.drawable.ic_action_close));
				stationsList = MyApp.getDbAdapter().getAllDonationStations(
						onlyOpen, myLocation);
			}
			// Reruns whichever filter is active, text query first and then region, with the new
			// onlyOpen value; regionId of -1 or 0 both take the all-stations branch.
			if (!searchByQuery) {
				if (regionId <= 0) {
					stationsList = MyApp.getDbAdapter().getAllDonationStations(
							onlyOpen, myLocation);
				} else {
					stationsList = MyApp.getDbAdapter()
							.getAllDonationPlacesByRegionId(regionId, onlyOpen,
									myLocation);
				}
			} else {
				stationsList = MyApp
						.getDbAdapter()
						.getAllDonationPlaceByQueryString(queryString,
								onlyOpen, myLocation);
			}
			sortList();
			adapter = new DonationStationsRowAdapter(getActivity(),
					stationsList);
			donationStationsLV.setAdapter(adapter);
			break;
		}
		// Returns true for every item, so the event is consumed even for ids not handled above.
		return true;
	}

	/**
	 * Orders stations by getDistanceTo ascending; for distances 1.2 and 3.5 it returns -1, so the
	 * nearer one comes first, and equal distances give 0.
	 */
	class DistanceComparator implements Comparator<DonationStation> {
		@Override
		public int compare(DonationStation lhs, DonationStation rhs) {
			return lhs.getDistanceTo() > rhs.getDistanceTo() ? 1 : (lhs
					.getDistanceTo() < rhs.getDistanceTo()) ? -1 : 0;
		}
	}
}
