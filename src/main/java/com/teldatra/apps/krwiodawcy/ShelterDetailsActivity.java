/*
 * Shows one shelter from the database in the shared details layout, found by the long "shelterId"
 * extra of the launching intent, which defaults to -1. The map, navigation, email and status views
 * are hidden. The website and call buttons appear only when the shelter has that value, and they
 * open the browser or the dialer. The description fills the discountInformation string with the
 * shelter's discount.
 */
package com.teldatra.apps.krwiodawcy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.entities.Shelter;
import com.teldatra.apps.krwiodawcy.v3.R;

public class ShelterDetailsActivity extends BaseActivity {
	private Button detailsWebsiteBtn;
	private Button detailsEmailBtn;
	private Button detailsCallBtn;
	private Button detailsNavigationBtn;
	private TextView detailsNameTV;
	private TextView detailsSubnameTV;
	private TextView detailsStatusTV;
	private TextView detailsDescriptionTV;
	private LinearLayout detailsMapView;
	private Shelter shelter;
	private long shelterId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(null);
		getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_action_back));
		detailsWebsiteBtn = (Button) findViewById(R.id.detailsWebsiteBtn);
		detailsEmailBtn = (Button) findViewById(R.id.detailsEmailBtn);
		detailsCallBtn = (Button) findViewById(R.id.detailsCallBtn);
		detailsNavigationBtn = (Button) findViewById(R.id.detailsNavigationBtn);

		detailsNameTV = (TextView) findViewById(R.id.detailsNameTV);
		detailsSubnameTV = (TextView) findViewById(R.id.detailsSubnameTV);
		detailsStatusTV = (TextView) findViewById(R.id.detailsStatusTV);
		detailsDescriptionTV = (TextView) findViewById(R.id.detailsDescriptionTV);
		
		detailsMapView = (LinearLayout) findViewById(R.id.detailsMapView);
		detailsMapView.setVisibility(View.GONE);
		detailsNavigationBtn.setVisibility(View.GONE);
		detailsWebsiteBtn.setTypeface(MyApp.getFace());
		detailsEmailBtn.setTypeface(MyApp.getFace());
		detailsCallBtn.setTypeface(MyApp.getFace());
		detailsNavigationBtn.setTypeface(MyApp.getFace());
		
		shelterId = getIntent().getLongExtra("shelterId", -1);
		// The returned shelter is used directly below with no null check, so the intent has to
		// carry an id that exists.
		shelter = getDbAdapter().getShelter(shelterId);
		//actionbar
		getSupportActionBar().setTitle(shelter.getName());
		detailsNameTV.setText(shelter.getName());
		detailsSubnameTV.setText(shelter.getRegion());
		// website
		detailsEmailBtn.setVisibility(View.GONE);
		// A link counts as present only if it is non-null, non-empty and not the text "null" in
		// any letter case; the phone check below uses the same rule.
		if (shelter.getLink() != null && shelter.getLink().length() > 0
				&& !shelter.getLink().equalsIgnoreCase("null")) {
			detailsWebsiteBtn.setVisibility(View.VISIBLE);
			detailsWebsiteBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The stored link is parsed as-is into the URI the browser opens.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(shelter.getLink()));
					startActivity(browserIntent);
				}
			});
		} else {
			detailsWebsiteBtn.setVisibility(View.GONE);
		}
		// telphone
		if (shelter.getPhone() != null && shelter.getPhone().length() > 0
				&& !shelter.getPhone().equalsIgnoreCase("null")) {
			detailsCallBtn.setVisibility(View.VISIBLE);
			detailsCallBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with tel: and the phone number filled in;
					// the user still places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:"+shelter.getPhone()));
					startActivity(intent);
				}
			});
		} else {
			detailsCallBtn.setVisibility(View.GONE);
		}
		// those below not in shelters
		//status
		detailsStatusTV.setVisibility(View.GONE);
		// description
		detailsDescriptionTV.setText(String.format(
				getString(R.string.discountInformation),
				shelter.getDiscount()));
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home behaves like the back key; every item is reported as handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Passing 0, 0 turns off the transition animation when leaving this screen.
		overridePendingTransition(0, 0);
	}
	@Override
	protected int getLayoutResource() {
		// This layout is shared with the shop details screen, which is why the unused views are
		// hidden in onCreate.
		return R.layout.activity_details_layout;
	}
}
