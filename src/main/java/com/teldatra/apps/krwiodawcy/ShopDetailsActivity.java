/*
 * Shows one shop from the database in the shared details layout, found by the long "shopId" extra
 * of the launching intent, which defaults to -1. The website button appears only for a usable
 * link. The subtitle shows the address, or the link when there is no address. When the shop has
 * coordinates, the embedded map is centred on it with a marker and a button opens turn-by-turn
 * navigation; otherwise the map and that button are hidden. The call, email and status views are
 * always hidden.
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

import com.teldatra.apps.krwiodawcy.entities.Shop;
import com.teldatra.apps.krwiodawcy.v3.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ShopDetailsActivity extends BaseActivity {
	private Button detailsWebsiteBtn;
	private Button detailsEmailBtn;
	private Button detailsCallBtn;
	private Button detailsNavigationBtn;
	private TextView detailsNameTV;
	private TextView detailsSubnameTV;
	private TextView detailsStatusTV;
	private TextView detailsDescriptionTV;
	private LinearLayout detailsMapView;
	private GoogleMap detailsMap;
	private Shop shop;
	private long shopId;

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
	SupportMapFragment mySupportMapFragment = (SupportMapFragment) getSupportFragmentManager()
			.findFragmentById(R.id.detailsMap);
		// The map comes from the fragment declared in the layout and may be null, which is checked
		// before use below.
		detailsMap = mySupportMapFragment.getMap();
		detailsWebsiteBtn.setTypeface(MyApp.getFace());
		detailsEmailBtn.setTypeface(MyApp.getFace());
		detailsCallBtn.setTypeface(MyApp.getFace());
		detailsNavigationBtn.setTypeface(MyApp.getFace());
		
		shopId = getIntent().getLongExtra("shopId", -1);
		// The returned shop is used directly below with no null check, so the intent has to carry
		// an id that exists.
		shop = getDbAdapter().getShop(shopId);
		//actionbar
		getSupportActionBar().setTitle(shop.getName());
		detailsNameTV.setText(shop.getName());
		// website
		detailsEmailBtn.setVisibility(View.GONE);
		// A link counts as present only if it is non-null, non-empty and not the text "null" in
		// any letter case.
		if (shop.getLink() != null && shop.getLink().length() > 0
				&& !shop.getLink().equalsIgnoreCase("null")) {
			detailsWebsiteBtn.setVisibility(View.VISIBLE);
			detailsWebsiteBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(shop.getLink()));
					startActivity(browserIntent);
				}
			});
		} else {
			detailsWebsiteBtn.setVisibility(View.GONE);
		}
		// sub-title
		if (shop.isGotAddress()) {
			detailsSubnameTV.setText(shop.getAddress());
		} else {
			detailsSubnameTV.setText(shop.getLink());
		}
		//status
		detailsCallBtn.setVisibility(View.GONE);
		detailsStatusTV.setVisibility(View.GONE);
		// descprition
		detailsDescriptionTV.setText(shop.getDiscount());
		if (shop.isGotCordinates()) {
			detailsMapView.setVisibility(View.VISIBLE);
			detailsNavigationBtn.setVisibility(View.VISIBLE);
			LatLng location = new LatLng(
					shop.getLatitude(),
					shop.getLongtitude());
			// getMap gives null on a device without current map services; the rest still shows.
			if (detailsMap != null) {
				// Zoom level 15 centres the camera close in on the shop.
				detailsMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						location, 15));
				detailsMap.addMarker(new MarkerOptions().position(location));
			}
			detailsNavigationBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The navigation URI carries the shop's latitude and longitude joined by a
					// comma, for example google.navigation:q=52.2,21.0. FLAG_ACTIVITY_NEW_TASK
					// starts the navigation app in its own task.
					Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("google.navigation:q="+shop.getLatitude()+","+shop.getLongtitude()+""));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
		} else {
			// Without coordinates, both the map container and the navigation button stay hidden.
			detailsMapView.setVisibility(View.GONE);
			detailsNavigationBtn.setVisibility(View.GONE);
		}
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
		return R.layout.activity_details_layout;
	}
}
