/*
 * Lists other shelters from the database and opens a details screen for the tapped row. onCreate
 * reads a last known location once; onCreateView loads the full list and wires the search field,
 * and the menu's search item shows or hides that field. Each adapter built here receives lat and
 * lng, which are set in onCreate before onCreateView runs.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.OtherShelterDetailsActivity;
import com.teldatra.apps.krwiodawcy.adapters.OtherSheltersRowAdapter;
import com.teldatra.apps.krwiodawcy.entities.IIntentParams;
import com.teldatra.apps.krwiodawcy.entities.OtherShelter;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.util.List;

/**
 * Other shelters list, filtered by the search field. There is no region filter, so the toolbar
 * spinner is hidden. Every filter change re-queries and replaces the adapter; the current
 * coordinates are passed to every row adapter.
 */
public class OtherShelterListFragment extends Fragment {
	/**
	 * Coordinates given to each row adapter; set once in onCreate and not refreshed while the
	 * fragment lives.
	 */
	private double lng, lat;
	private LocationManager locationManager;
	private String provider;

	private ListView otherShelterLV;
	private EditText searchContentET;
	private List<OtherShelter> otherShelterList;
	private OtherSheltersRowAdapter adapter;

	private Toolbar toolbar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A disabled GPS provider only brings up a toast; the location lookup below still runs
		// with whichever provider getBestProvider picks.
		locationManager = (LocationManager) this.getActivity().getSystemService(Context.LOCATION_SERVICE);
		boolean enabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (!enabled) {
			Toast.makeText(getActivity(), getString(R.string.enableGps), Toast.LENGTH_LONG).show();
		}

		// An empty Criteria sets no requirements, and with false as the second argument
		// getBestProvider may also return a disabled provider.
		Criteria criteria = new Criteria();

		// getLastKnownLocation can return null, which is handled below.
		provider = locationManager.getBestProvider(criteria, false);
		Location location = locationManager.getLastKnownLocation(provider);

		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
		} else {
			// The same fixed fallback coordinates as the other lists.
			lat = 52.259;
			lng = 21.020;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// title
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		// Needed so that onCreateOptionsMenu and onOptionsItemSelected below are called for this
		// fragment.
		setHasOptionsMenu(true);

		// Reuses the donation stations layout, so the list and the search field keep the
		// donationStationsLV and searchContentET ids.
		View rootView = inflater.inflate(R.layout.donation_stations_fragment, container, false);

		// title; a previous fragment may have shown the spinner
		toolbar.setTitle(getString(R.string.inneNoclegi));
		MyApp.setVisibilityGoneForSpinner(toolbar);

		// textView
		searchContentET = (EditText) rootView.findViewById(R.id.searchContentET);
		// Each edit that leaves non-empty text runs a new query and replaces the adapter; clearing
		// the field leaves the last filtered list on screen.
		searchContentET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (searchContentET.getText().length() > 0) {
					// otherShelterLV is assigned further down in onCreateView, but the watcher
					// only fires when the text changes, after that assignment.
					otherShelterList = MyApp.getDbAdapter().getAllOtherSheltersByQueryString(searchContentET.getText().toString());
					adapter = new OtherSheltersRowAdapter(getActivity(), otherShelterList, lng, lat);
					otherShelterLV.setAdapter(adapter);
				}
			}
		});

		otherShelterLV = (ListView) rootView.findViewById(R.id.donationStationsLV);
		// The first load shows every other shelter, before any search text is entered.
		otherShelterList = MyApp.getDbAdapter().getAllOtherShelters();
		adapter = new OtherSheltersRowAdapter(getActivity(), otherShelterList, lng, lat);
		otherShelterLV.setAdapter(adapter);

		otherShelterLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are OtherShelter objects. Their id is passed as the "otherShelterId" extra.
				OtherShelter otherShelter = (OtherShelter) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), OtherShelterDetailsActivity.class);
				intent.putExtra(IIntentParams.OTHER_SHELTER_ID, otherShelter.getId());
				// Opens the details screen without a transition animation.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
		});

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.other_menu, menu);
		// The first item of other_menu is pinned to the toolbar instead of the overflow.
		MenuItemCompat.setShowAsAction(menu.getItem(0), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.action_search_station:
			// Closing search reloads all other shelters.
			if (searchContentET.getVisibility() == View.VISIBLE) {
				searchContentET.setVisibility(View.GONE);
				otherShelterList = MyApp.getDbAdapter().getAllOtherShelters();
				adapter = new OtherSheltersRowAdapter(getActivity(), otherShelterList, lng, lat);
				otherShelterLV.setAdapter(adapter); // set Adapter to listView
			} else {
				// The field is emptied before it is shown; the watcher skips empty text, so the
				// list stays as it is until the user types.
				searchContentET.setText("");
				searchContentET.setVisibility(View.VISIBLE);
			}
			break;
		}
		// Reports every item as handled, including ids the switch does not match.
		return true;
	}
}
