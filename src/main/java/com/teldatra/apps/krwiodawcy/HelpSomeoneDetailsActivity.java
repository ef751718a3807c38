/*
 * Shows one help request passed in through intent extras: its end date, blood type, title and
 * content. When the donationPlace extra holds a positive station id, the station is loaded from
 * the local database. Its location is then marked on the map, and its name and address replace the
 * header texts. Without a station the map and header lines are hidden. The back arrow simply goes
 * back.
 */
package com.teldatra.apps.krwiodawcy;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.entities.DonationStation;
import com.teldatra.apps.krwiodawcy.v3.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class HelpSomeoneDetailsActivity extends BaseActivity {

	private Button detailsNavigationBtn;
	private Button detailsWebsiteBtn;
	private Button detailsEmailBtn;
	private Button detailsCallBtn;

	private TextView detailsNameTV;
	private TextView detailsSubnameTV;
	private TextView detailsDescriptionTV;
	private TextView detailsStatusTV;
	private LinearLayout detailsMapView;
	private GoogleMap detailsMap;

	private long stationId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The website, email, call and navigation buttons belong to the shared details layout;
		// this screen hides every one of them.
		detailsWebsiteBtn = (Button) findViewById(R.id.detailsWebsiteBtn);
		detailsWebsiteBtn.setVisibility(View.GONE);
		detailsEmailBtn = (Button) findViewById(R.id.detailsEmailBtn);
		detailsEmailBtn.setVisibility(View.GONE);
		detailsCallBtn = (Button) findViewById(R.id.detailsCallBtn);
		detailsCallBtn.setVisibility(View.GONE);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(null);
		getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_action_back));
		getSupportActionBar().setTitle(getString(R.string.helpSomeone));

		detailsNavigationBtn = (Button) findViewById(R.id.detailsNavigationBtn);
		detailsNavigationBtn.setVisibility(View.GONE);
		detailsNavigationBtn.setTypeface(MyApp.getFace());

		detailsNameTV = (TextView) findViewById(R.id.detailsNameTV);
		detailsSubnameTV = (TextView) findViewById(R.id.detailsSubnameTV);
		detailsStatusTV = (TextView) findViewById(R.id.detailsStatusTV);
		detailsDescriptionTV = (TextView) findViewById(R.id.detailsDescriptionTV);

		detailsMapView = (LinearLayout) findViewById(R.id.detailsMapView);
		detailsMapView.setVisibility(View.VISIBLE);
		SupportMapFragment mySupportMapFragment = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.detailsMap));
		detailsMap = mySupportMapFragment.getMap();
		
		// Sets the subtitle to the end date first; a known station later overwrites it with the
		// station address.
		detailsSubnameTV.setText(String.format(getString(R.string.endDate), MyApp.formatLongDateToString(getIntent().getLongExtra("endDate", 0), false)));
		detailsStatusTV.setText(getIntent().getStringExtra("bloodType"));
		// The description is parsed as HTML so that the <br> tags become line breaks between blood
		// type, title and content.
		detailsDescriptionTV.setText(Html.fromHtml("Grupa Krwi: " + getIntent().getStringExtra("bloodType") + "<br>"
				+ getIntent().getStringExtra("title") + "<br>" + getIntent().getStringExtra("content")));

		// A missing extra gives 0, and any value of 0 or less means the request has no station.
		stationId = getIntent().getLongExtra("donationPlace", 0);
		if (stationId > 0) {
			DonationStation station = getDbAdapter().getDonationStation(stationId);

			LatLng locationOfStation = new LatLng(station.getLatitude(), station.getLongtitude());
			// Zoom level 15 centres the camera on the station.
			// getMap gives null on a device without current map services; the rest still shows.
			if (detailsMap != null) {
				detailsMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationOfStation, 15));
				detailsMap.addMarker(new MarkerOptions().position(locationOfStation));
			}
			
			detailsMapView.setVisibility(View.VISIBLE);
			
			detailsNameTV.setText(station.getName());
			detailsSubnameTV.setText(station.getAddress());
		}
		else
		{
			// The name and subtitle are hidden too, so with no station the end date set above is
			// not shown.
			detailsMapView.setVisibility(View.GONE);
			detailsNameTV.setVisibility(View.GONE);
			detailsSubnameTV.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return true;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_details_layout;
	}

}
