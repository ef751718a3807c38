/*
 * Shows the details of one donation station, chosen by the "stationId" intent extra and loaded
 * through the database adapter. onCreate fills in the name and address, centres the map on the
 * station with a marker, and shows the email, website and call buttons only when the matching
 * field holds real text. From the station's open hours it builds two HTML texts: an expanded
 * weekday list with today's hours in bold, and a collapsed open or closed summary. It colours the
 * action bar by that status, and each tap on the description swaps between the two texts through
 * the collapsed flag.
 */
package com.teldatra.apps.krwiodawcy;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.entities.DonationStation;
import com.teldatra.apps.krwiodawcy.entities.OpenHour;
import com.teldatra.apps.krwiodawcy.v3.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Calendar;

/**
 * Views are looked up right after super.onCreate, so the layout from getLayoutResource must
 * already be in place by then.
 */
public class DonationStationDetailsActivity extends BaseActivity {

	private TextView detailsNameTV, detailsSubnameTV;
	private Button detailsNavigationBtn, detailsWebsiteBtn,
			detailsEmailBtn, detailsCallBtn;
	private TextView detailsDescriptionTV, detailsStatusTV;
	private LinearLayout detailsMapView;
	private GoogleMap detailsMap;
	private long stationId;
	private DonationStation station;
	/**
	 * HTML texts that the description swaps between; they stay empty when the station has no open
	 * hours.
	 */
	private String expandedString = "", collapsedString = "";
	/**
	 * True while the short summary is shown; it starts true to match the summary set in onCreate.
	 */
	private boolean collapsed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		collapsed = true;

		detailsWebsiteBtn = (Button) findViewById(R.id.detailsWebsiteBtn);
		detailsEmailBtn = (Button) findViewById(R.id.detailsEmailBtn);
		detailsCallBtn = (Button) findViewById(R.id.detailsCallBtn);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(null);

		getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_action_back));
		
		detailsNavigationBtn = (Button) findViewById(R.id.detailsNavigationBtn);
		detailsNameTV = (TextView) findViewById(R.id.detailsNameTV);
		detailsSubnameTV = (TextView) findViewById(R.id.detailsSubnameTV);
		detailsStatusTV = (TextView) findViewById(R.id.detailsStatusTV);
		detailsDescriptionTV = (TextView) findViewById(R.id.detailsDescriptionTV);
		detailsMapView = (LinearLayout) findViewById(R.id.detailsMapView);
		detailsMapView.setVisibility(View.VISIBLE);

		SupportMapFragment mySupportMapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.detailsMap);
		detailsMap = mySupportMapFragment.getMap();

		detailsWebsiteBtn.setTypeface(MyApp.getFace());
		detailsEmailBtn.setTypeface(MyApp.getFace());
		detailsCallBtn.setTypeface(MyApp.getFace());
		detailsNavigationBtn.setTypeface(MyApp.getFace());

		// Falls back to -1 when the starting intent carries no stationId.
		stationId = getIntent().getLongExtra("stationId", -1);

		station = getDbAdapter().getDonationStation(stationId);

		getSupportActionBar().setTitle(station.getName());
		detailsNameTV.setText(station.getName());
		detailsSubnameTV.setText(station.getAddress() + ", "
				+ station.getRegion());

		// Initializes the maps library so CameraUpdateFactory can be used on the map below.
		MapsInitializer.initialize(this);
		LatLng locationOfStation = new LatLng(station.getLatitude(),
				station.getLongtitude());
		// getMap gives null on a device without current map services; the rest still shows.
		if (detailsMap != null) {
			// Zoom level 15 frames the streets around the station.
			detailsMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					locationOfStation, 15));
			detailsMap.addMarker(new MarkerOptions().position(locationOfStation));
		}

		// A field counts as missing when it is null, empty, or the literal text "null" in any
		// letter case, so "NULL" also hides the button; the website and phone checks below use the
		// same rule.
		if(station.getEmail() != null && station.getEmail().length() > 0 && !station.getEmail().equalsIgnoreCase("null")){
			detailsEmailBtn.setVisibility(View.VISIBLE);
			detailsEmailBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent email = new Intent(Intent.ACTION_SEND);
					email.putExtra(Intent.EXTRA_EMAIL,
							new String[] {station.getEmail() });
					// This MIME type makes the chooser offer email apps.
					email.setType("message/rfc822");

					startActivity(Intent.createChooser(email, "Wybierz klienta:"));
				}
			});
		} else {
			detailsEmailBtn.setVisibility(View.GONE);
		}
		
		if(station.getLink() != null && station.getLink().length() > 0 && !station.getLink().equalsIgnoreCase("null")){
			detailsWebsiteBtn.setVisibility(View.VISIBLE);
			detailsWebsiteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(station.getLink()));
					startActivity(browserIntent);
				}
			});
		} else {
			detailsWebsiteBtn.setVisibility(View.GONE);
		}
		
		if(station.getPhone() != null && station.getPhone().length() > 0 && !station.getPhone().equalsIgnoreCase("null")){
			detailsCallBtn.setVisibility(View.VISIBLE);
			detailsCallBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + station.getPhone()));
					startActivity(intent);
				}
			});
		} else {
			detailsCallBtn.setVisibility(View.GONE);
		}
		
		detailsNavigationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a turn-by-turn navigation URI from the station's coordinates, for example
				// "google.navigation:q=52.2,21.0".
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("google.navigation:q="
								+ station.getLatitude() + ","
								+ station.getLongtitude()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		// Open hours drive both the summary and the expanded list; without any, only the no-data
		// text is shown.
		if (station.getOpenHours().size() > 0) {
			detailsStatusTV.setVisibility(View.GONE);
			Calendar currentHour = Calendar.getInstance();
			// After the subtraction, Monday to Friday are 1 to 5, Saturday is 6 and Sunday is 0,
			// so on weekends no entry can match today.
			int currentDay = currentHour.get(Calendar.DAY_OF_WEEK) - 1; // Calendar returns 1 for sunday


			boolean hasTodayDifferentHours = false;
			// Placeholder until today's entry is found; if several entries share today's number,
			// the last one in the list wins.
			OpenHour todayDifferentHours = new OpenHour();
			Calendar tempOpenHour = Calendar.getInstance();
			Calendar tempCloseHour = Calendar.getInstance();
			StringBuilder builder = new StringBuilder();
			// Each entry adds "Day: HH:MM - HH:MM" and two line breaks in list order, bold when it
			// is today's entry; entries whose day is outside 1 to 5 add nothing.
			for (OpenHour openHour : station.getOpenHours()) {
				tempOpenHour.setTimeInMillis(openHour.getOpenHour());
				tempCloseHour.setTimeInMillis(openHour.getCloseHour());
				// days are numbered 1 (monday) to 5 (friday)
				switch (openHour.getDay()) {
				case 1:
					if (openHour.getDay() == currentDay) {
						hasTodayDifferentHours = true;
						todayDifferentHours = openHour;
						builder.append("<b>" + getString(R.string.monday)
								+ ": ");
						builder.append(formatHourToString(tempOpenHour)
								+ " - "
								+ formatHourToString(tempCloseHour)
								+ "</b><br><br>");
					} else {
						builder.append(getString(R.string.monday) + ": ");
						builder.append(formatHourToString(tempOpenHour)
								+ " - "
								+ formatHourToString(tempCloseHour)
								+ "<br><br>");
					}
					break;
				case 2:
					if (openHour.getDay() == currentDay) {
						hasTodayDifferentHours = true;
						todayDifferentHours = openHour;
						builder.append("<b>" + getString(R.string.tuesday)
								+ ": ");
						builder.append(formatHourToString(tempOpenHour)
								+ " - "
								+ formatHourToString(tempCloseHour)
								+ "</b><br><br>");
					} else {
						builder.append(getString(R.string.tuesday) + ": ");
						builder.append(formatHourToString(tempOpenHour)
								+ " - "
								+ formatHourToString(tempCloseHour)
								+ "<br><br>");
					}
					break;
				case 3:
					if (openHour.getDay() == currentDay) {
						hasTodayDifferentHours = true;
						todayDifferentHours = openHour;
						builder.append("<b>" + getString(R.string.wednesday)
								+ ": ");
						builder.append(formatHourToString(tempOpenHour)
								+ " - "
								+ formatHourToString(tempCloseHour)
								+ "</b><br><br>");
					} else {
						builder.append(getString(R.string.wednesday) + ": ");
						builder.append(formatHourToString(tempOpenHour)
								+ " - "
								+ formatHourToString(tempCloseHour)
								+ "<br><br>");
					}
					break;
				case 4:
					if (openHour.getDay() == currentDay) {
						hasTodayDifferentHours = true;
						todayDifferentHours = openHour;
						builder.append("<b>" + getString(R.string.thursday)
								+ ": ");
						builder.append(formatHourToString(tempOpenHour)
								+ " - "
								+ formatHourToString(tempCloseHour)
								+ "</b><br><br>");
					} else {
						builder.append(getString(R.string.thursday) + ": ");
						builder.append(formatHourToString(tempOpenHour)
								+ " - "
								+ formatHourToString(tempCloseHour)
								+ "<br><br>");
					}
					break;
				case 5:
					if (openHour.getDay() == currentDay) {
						hasTodayDifferentHours = true;
						todayDifferentHours = openHour;
						builder.append("<b>" + getString(R.string.friday)
								+ ": ");
						builder.append(formatHourToString(tempOpenHour)
								+ " - "
								+ formatHourToString(tempCloseHour)
								+ "</b><br><br>");
					} else {
						builder.append(getString(R.string.friday) + ": ");
						builder.append(formatHourToString(tempOpenHour)
								+ " - "
								+ formatHourToString(tempCloseHour)
								+ "<br><br>");
					}
					break;
				}
			}

			expandedString = builder.toString();
			
			Drawable clock = getApplicationContext().getResources().getDrawable(R.drawable.ic_action_schedule);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so both icons get
			// their intrinsic size here.
			clock.setBounds(0, 0, clock.getIntrinsicWidth(), clock.getIntrinsicHeight());
			
			Drawable downArrow = getApplicationContext().getResources().getDrawable(R.drawable.arrow_down);
			downArrow.setBounds(0, 0, downArrow.getIntrinsicWidth(), downArrow.getIntrinsicHeight());


			if (hasTodayDifferentHours) {
				//check if open
				if(checkAfter(todayDifferentHours.getOpenHour(), currentHour.getTimeInMillis()) && checkAfter(currentHour.getTimeInMillis(), todayDifferentHours.getCloseHour())){
					getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getApplicationContext().getResources().getColor(R.color.station_open)));
					// setStatusBarColor exists only from API level 21.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						getWindow().setStatusBarColor(getResources().getColor(R.color.station_open_dimmer));
					}
					// The summary pairs the bold open label with today's range, formatted by
					// MyApp.formatLongTimeToString.
					collapsedString = "<b>" + getString(R.string.open)
							+ "</b> (" + MyApp.formatLongTimeToString((todayDifferentHours.getOpenHour()))
							+ "-" + MyApp.formatLongTimeToString((todayDifferentHours.getCloseHour()))
							+ ")";
					detailsDescriptionTV.setText(Html.fromHtml(collapsedString));
					detailsDescriptionTV.setCompoundDrawables(clock, null, downArrow, null);
				} else {
					getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getApplicationContext().getResources().getColor(R.color.station_closed)));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						getWindow().setStatusBarColor(getResources().getColor(R.color.station_closed_dimmer));
					}
					collapsedString = "<b>" + getString(R.string.close)
							+ "</b>";
					detailsDescriptionTV.setText(Html.fromHtml(collapsedString));
					detailsDescriptionTV.setCompoundDrawables(clock, null, downArrow, null);
				}
			} else {
				// No entry for today, such as on a weekend, always gives the closed look; this
				// branch leaves the status bar colour unchanged.
				getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getApplicationContext().getResources().getColor(R.color.station_closed)));
				collapsedString = "<b>" + getString(R.string.close)
						+ "</b>";
				detailsDescriptionTV.setText(Html.fromHtml(collapsedString));
				detailsDescriptionTV.setCompoundDrawables(clock, null, downArrow, null);
			}

			detailsDescriptionTV.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Expanding drops the down arrow and shows the full list; collapsing restores
					// the arrow and the summary.
					if (collapsed){
						collapsed = false;
						detailsDescriptionTV.setCompoundDrawables(clock, null, null, null);
						detailsDescriptionTV.setText(Html.fromHtml(expandedString));
					} else {
						collapsed = true;
						detailsDescriptionTV.setCompoundDrawables(clock, null, downArrow, null);
						detailsDescriptionTV.setText(Html.fromHtml(collapsedString));
					}
				}
			});
		} else {
			// The status view is hidden in both branches; only the description view carries the
			// hours text.
			detailsStatusTV.setVisibility(View.GONE);
			detailsDescriptionTV.setText(Html.fromHtml("<b>" + getString(R.string.noData) + "</b>"));
			detailsDescriptionTV.setCompoundDrawables(null, null, null, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Passing 0 for both animations turns off the transition animation while the screen is
		// left.
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Joins the hour of day (0 to 23) and the minute with a colon, each passed through
	 * MyApp.getPrular.
	 */
	private String formatHourToString(Calendar date) {
		return MyApp.getPrular(date.get(Calendar.HOUR_OF_DAY)) + ":"
				+ MyApp.getPrular(date.get(Calendar.MINUTE));
	}

	// true if the time of day of currentHour is not earlier than that of openHour
	private boolean checkAfter(long openHour, long currentHour) {
		// Dates and seconds are ignored. For example, with an opening time of 8:30, a current time
		// of 8:30:59 gives true and 8:29 gives false.
		Calendar openCal = Calendar.getInstance();
		openCal.setTimeInMillis(openHour);

		Calendar currentHourCal = Calendar.getInstance();
		currentHourCal.setTimeInMillis(currentHour);
		
		boolean check = false;
		if (currentHourCal.get(Calendar.HOUR_OF_DAY) > openCal
				.get(Calendar.HOUR_OF_DAY)) {
			check = true;
		}
		else if (currentHourCal.get(Calendar.HOUR_OF_DAY) == openCal
				.get(Calendar.HOUR_OF_DAY)){
			if (currentHourCal.get(Calendar.MINUTE) >= openCal
					.get(Calendar.MINUTE)) {
				check = true;
			}
		}
		
		return check;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow behaves like the back button; the method returns true for every item, so
		// each selection counts as handled here.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}

		return true;
	}
	
	@Override
	protected int getLayoutResource() {
		// Supplies the layout whose views onCreate looks up.
		return R.layout.activity_details_layout;
	}

}
