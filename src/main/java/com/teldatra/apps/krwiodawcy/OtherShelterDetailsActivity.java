/*
 * Detail screen for one shelter, loaded from the local database by the "otherShelterId" intent
 * extra. The record's name and address fill the header, and a formatted discount line fills the
 * description. Website and dial buttons appear only for usable values, and the map plus navigation
 * button only when coordinates exist. The email and status views are always hidden. The back arrow
 * in the action bar acts as the system back press, and leaving the screen plays no transition
 * animation.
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

import com.teldatra.apps.krwiodawcy.entities.OtherShelter;
import com.teldatra.apps.krwiodawcy.v3.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class OtherShelterDetailsActivity extends BaseActivity
{
	/**
	 * Stays null when the map fragment cannot supply a map; every use below checks for that.
	 */
	private GoogleMap detailsMap;

	private long shelterId;
	/**
	 * Loaded once in onCreate and read again by the website, dial and navigation listeners.
	 */
	private OtherShelter shelter;

	private TextView detailsNameTV;
	private TextView detailsSubnameTV;
	private TextView detailsStatusTV;
	private TextView detailsDescriptionTV;

	private Button detailsWebsiteBtn;
	private Button detailsEmailBtn;
	private Button detailsCallBtn;
	private Button detailsNavigationBtn;

	private LinearLayout detailsMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(null);
		getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_action_back));

		// These lookups run right after super.onCreate, so the base class must already have
		// inflated the layout from getLayoutResource.
		detailsWebsiteBtn = (Button) findViewById(R.id.detailsWebsiteBtn);
		detailsEmailBtn = (Button) findViewById(R.id.detailsEmailBtn);
		detailsCallBtn = (Button) findViewById(R.id.detailsCallBtn);
		detailsNavigationBtn = (Button) findViewById(R.id.detailsNavigationBtn);

		detailsNameTV = (TextView) findViewById(R.id.detailsNameTV);
		detailsSubnameTV = (TextView) findViewById(R.id.detailsSubnameTV);
		detailsStatusTV = (TextView) findViewById(R.id.detailsStatusTV);
		detailsDescriptionTV = (TextView) findViewById(R.id.detailsDescriptionTV);

		detailsMapView = (LinearLayout) findViewById(R.id.detailsMapView);

		SupportMapFragment mySupportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.detailsMap);

		detailsMap = mySupportMapFragment.getMap();

		detailsWebsiteBtn.setTypeface(MyApp.getFace());
		detailsEmailBtn.setTypeface(MyApp.getFace());
		detailsCallBtn.setTypeface(MyApp.getFace());
		detailsNavigationBtn.setTypeface(MyApp.getFace());

		// A missing extra gives -1, which is passed to the database lookup unchanged.
		shelterId = getIntent().getLongExtra("otherShelterId", -1);
		shelter = getDbAdapter().getOtherShelterById(shelterId);
		
		getSupportActionBar().setTitle(shelter.getName());

		detailsNameTV.setText(shelter.getName());
		// Unlike the other-place screen, the subtitle here is always the address, with no fallback
		// to the link.
		detailsSubnameTV.setText(shelter.getAddress());

		detailsEmailBtn.setVisibility(View.GONE);
		
		// A link is usable only if it is non-null, non-empty and not the text "null" in any letter
		// case.
		if(shelter.getLink()!=null && shelter.getLink().length()>0 && !shelter.getLink().equalsIgnoreCase("null")) {
			detailsWebsiteBtn.setVisibility(View.VISIBLE);
			detailsWebsiteBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shelter.getLink()));
					startActivity(browserIntent);
				}
			});
		} else {
			detailsWebsiteBtn.setVisibility(View.GONE);
		}
		
		// The phone uses the same three tests as the link, so a stored "null" string hides the
		// dial button.
		if(shelter.getPhone()!=null && shelter.getPhone().length()>0 && !shelter.getPhone().equalsIgnoreCase("null")) {
			detailsCallBtn.setVisibility(View.VISIBLE);
			detailsCallBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// ACTION_DIAL opens the dialer with the number filled in; the user still has
					// to place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:"+shelter.getPhone()));
					startActivity(intent);
				}
			});
		} else {
			detailsCallBtn.setVisibility(View.GONE);
		}
		
		detailsStatusTV.setVisibility(View.GONE);

		// The discount value is inserted into the discountInformation resource string through
		// String.format, so that string must hold a matching placeholder.
		detailsDescriptionTV.setText(String.format(getString(R.string.discountInformation),shelter.getDiscount()));
		
		if(shelter.isGotCordinates()) {
			detailsMapView.setVisibility(View.VISIBLE);
			detailsNavigationBtn.setVisibility(View.VISIBLE);
			
			LatLng location = new LatLng(shelter.getLatitude(), shelter.getLongtitude());
	        // Zoom level 15 shows a few streets around the single marker.
	        // getMap gives null on a device without current map services; the rest still shows.
	        if (detailsMap != null) {
		        detailsMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
		        detailsMap.addMarker(new MarkerOptions().position(location));
	        }
	        
	        // Builds a navigation URI from the raw coordinates; for example 50.06 and 19.94 give
	        // "google.navigation:q=50.06,19.94".
	        detailsNavigationBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
    						    Uri.parse("google.navigation:q="+shelter.getLatitude()+","+shelter.getLongtitude()));
    						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    						startActivity(intent);
				}
			});
		} else {
			detailsMapView.setVisibility(View.GONE);
			detailsNavigationBtn.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
		overridePendingTransition(0,0);
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_details_layout;
	}
}
