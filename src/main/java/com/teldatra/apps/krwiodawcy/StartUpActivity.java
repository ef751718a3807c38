/*
 * Fills the local database from the server on a launch where the "gotData" preference is false,
 * then routes the user on. The first-run path starts six asynchronous GET requests: stations with
 * their opening hours, shops, shelters, other shelters, others and transport discounts. Each
 * answer is a JSON object with a boolean "error" and a "response" array, which is parsed into
 * entities and bulk-inserted through MyApp's database adapter. The handlers share the gotError
 * flag and the answeredLists counter through DownloadHandler.onFinish. Without waiting for those
 * answers, onCreate sets up reminders and the alarm, picks the home, login or app-choice screen
 * from three stored booleans, and finishes.
 */
package com.teldatra.apps.krwiodawcy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.entities.DonationStation;
import com.teldatra.apps.krwiodawcy.entities.IDonationTypes;
import com.teldatra.apps.krwiodawcy.entities.OpenHour;
import com.teldatra.apps.krwiodawcy.entities.Other;
import com.teldatra.apps.krwiodawcy.entities.OtherShelter;
import com.teldatra.apps.krwiodawcy.entities.RequestUtils;
import com.teldatra.apps.krwiodawcy.entities.Shelter;
import com.teldatra.apps.krwiodawcy.entities.Shop;
import com.teldatra.apps.krwiodawcy.entities.TransportDiscount;
import com.teldatra.apps.krwiodawcy.gcm.GCMUtils;
import com.teldatra.apps.krwiodawcy.notification.AlarmReceiver;
import com.teldatra.apps.krwiodawcy.v3.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class StartUpActivity extends Activity {

	/**
	 * Used only by startAlarmService to schedule the alarm with the application context.
	 */
	private AlarmReceiver alarm = new AlarmReceiver();
	/**
	 * Set by any handler on a transport failure, a body with "error" true, or a parse exception.
	 * It is never reset, so one bad list stops "gotData" from being saved for this activity
	 * instance.
	 */
	private boolean gotError = false;
	/**
	 * Counts finished requests, whether they succeeded or failed. It is compared with 6, the
	 * number of download methods called by getAllDataFromServer, so adding or removing a list
	 * means changing both.
	 */
	private int answeredLists = 0;
	private ProgressWheel progressWheel;
	private GCMUtils gcmUtils;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);
		// Shown by getAllDataFromServer and hidden again in onCreate right after the requests are
		// started.
		progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		progressWheel.setVisibility(View.GONE);		

		// The "gotData" key is written only by DownloadHandler.onFinish, after every list has
		// answered without error.
		boolean gotData = MyApp.getPrefs().getBoolean("gotData", false);
		// GCM registration runs on every creation of this activity, before the gotData check and
		// whatever that check decides.
		gcmUtils = new GCMUtils(this);
		gcmUtils.registerDeviceToGCM();
		if(!gotData){
			// The handlers answer after onCreate: the last of the six persists the flag, and only
			// if none has set gotError. Otherwise the block runs again on the next launch.
			getAllDataFromServer();
		
			progressWheel.setVisibility(View.GONE);
			
			
			// Reminders and the alarm are set up before the destination screen is chosen, and only
			// on the path where the data was not yet downloaded.
			MyApp.setupReminders();
			startAlarmService();
			
			Intent intent;
			// The flags default to false, so a fresh install with no stored choices falls through
			// to ChooseAppActivity.
			boolean userChoose = MyApp.getPrefs().getBoolean("userChoose", false);
			boolean onlineApp = MyApp.getPrefs().getBoolean("onlineApp", false);
			boolean userLoggedIn = MyApp.getPrefs().getBoolean("userLoggedIn", false);
			
			// && binds tighter than ||, so this reads as (chose and offline) or (chose, online and
			// logged in). For example, userChoose true with onlineApp false goes home; userChoose
			// and onlineApp true with userLoggedIn false goes to login; userChoose false always
			// goes to the app chooser.
			if(userChoose && !onlineApp || (userChoose && onlineApp && userLoggedIn))
				intent = new Intent(StartUpActivity.this, HomeActivity.class);
			else if(userChoose && onlineApp && !userLoggedIn)
				intent = new Intent(StartUpActivity.this, LoginActivity.class);
			else 
				intent = new Intent(getApplicationContext(), ChooseAppActivity.class);
			// setFlags replaces any flags already on the intent, leaving only the no-animation
			// flag.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			// Finishing removes the start-up screen from the back stack, so Back from the next
			// screen does not return here.
			finish();
		}
			
	}

	

	/**
	 * The six requests are only started here. They may answer in any order, and each handler
	 * inserts its own list independently of the others.
	 */
	private void getAllDataFromServer() {

		progressWheel.setVisibility(View.VISIBLE);
		downloadStationsData();
		downloadShopData();
		downloadShelterData();
		downloadOtherShelterData();
		downloadOtherData();
		downloadTransportDiscountData();
	}


	/**
	 * Every list's handler. Once all six have answered, "gotData" is saved if none set gotError.
	 */
	private abstract class DownloadHandler extends TextHttpResponseHandler {

		/**
		 * The library calls onFinish once per request after onSuccess or onFailure, so each
		 * request raises the counter exactly once. The pre-increment makes the sixth call see 6.
		 */
		@Override
		public void onFinish() {
			// For example, if five lists succeed and the shop request fails, gotError is already
			// true when the sixth finishes, so nothing is saved and the next launch downloads all
			// six again. commit writes synchronously.
			if(++answeredLists == 6 && !gotError)
				MyApp.getPrefs().edit().putBoolean("gotData", true).commit();
		}
	}

	private void downloadTransportDiscountData() {
		RequestUtils.get("/transport/list", null ,new DownloadHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// A body that is not a JSON object, or that lacks "error" or "response",
					// throws here or below and is caught as a failure.
					JSONObject responseMessage = new JSONObject(responseString);
					boolean error = responseMessage.getBoolean("error");
				
					if (!error) {
						JSONArray responseArray = responseMessage
								.getJSONArray("response");
						List<TransportDiscount> transportDiscounts = new ArrayList<TransportDiscount>();
						// Any missing or mistyped field throws and aborts the whole list. The
						// insert comes after the loop, so a partly parsed list is never stored.
						for (int i = 0; i < responseArray.length(); i++) {
							JSONObject jsonStat = responseArray.getJSONObject(i);
							TransportDiscount transportDiscount = new TransportDiscount();

							transportDiscount.setDiscount(jsonStat.getString("discount"));
							// The JSON key is "document" while the setter is setDocuments.
							transportDiscount.setDocuments(jsonStat.getString("document"));
							transportDiscount.setPermissions(jsonStat.getString("permissions"));
							transportDiscount.setPlace(jsonStat.getString("place"));
							transportDiscount.setSource(jsonStat.getString("source"));
							transportDiscount.setId(jsonStat.getInt("id"));
							
							transportDiscounts.add(transportDiscount);
						}
						
						// Reached only when the whole array has parsed.
						MyApp.getDbAdapter().insertAllTransportDiscount(transportDiscounts);
						
					}else {
						gotError = true;
					}
				} catch (Exception e) {
					Log.i("INFO", e.getLocalizedMessage());
					gotError = true;
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				gotError =true;
				
			}
		});
		
	}





	private void downloadOtherData() {
		RequestUtils.get("/others/list", null, new DownloadHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject responseMessage = new JSONObject(responseString);
					boolean error = responseMessage.getBoolean("error");
					
					if (!error) {
						JSONArray responseArray = responseMessage.getJSONArray("response");
						List<Other> otherList = new ArrayList<Other>();
						for(int i = 0; i < responseArray.length(); i++){
						
							JSONObject jsonStat = responseArray.getJSONObject(i);
							Other other = new Other();
							
							other.setName(jsonStat.getString("name"));
							// The JSON key "longitude" is stored through setLongtitude. The same
							// mapping is used in every list below.
							other.setLongtitude(jsonStat.getDouble("longitude"));
							other.setLink(jsonStat.getString("link"));
							other.setLatitude(jsonStat.getDouble("latitude"));
							other.setAddress(jsonStat.getString("address"));
							other.setDiscount(jsonStat.getString("discount"));
							// The server sends these flags as integers, and only values above zero
							// become true.
							other.setGotAddress(jsonStat.getInt("gotAddress") > 0);
							other.setGotCordinates(jsonStat.getInt("gotCordinates") > 0);
							other.setType(jsonStat.getInt("type"));
							other.setId(jsonStat.getInt("id"));
							
							otherList.add(other);
						}
						// Called even when the array is empty, with an empty list.
						MyApp.getDbAdapter().insertAllOthers(otherList);
						
					} else {
						gotError = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					gotError = true;
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				gotError = true;
				
			}
		});

		
	}





	private void downloadOtherShelterData() {
		RequestUtils.get("/shelters/others/list", null , new DownloadHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject responseMessage = new JSONObject(responseString);
					boolean error = responseMessage.getBoolean("error");					
				
					if(!error){
						
						JSONArray responseArray = responseMessage.getJSONArray("response");
						List<OtherShelter> otherShelterList = new ArrayList<OtherShelter>();
						for (int i = 0; i < responseArray.length(); i++) {
							JSONObject jsonStat = responseArray.getJSONObject(i);
							OtherShelter otherShelter = new OtherShelter();
							
							otherShelter.setPhone(jsonStat.getString("phone"));
							// Unlike Other and Shop, this entity has no gotAddress field, so only
							// the coordinate flag is converted.
							otherShelter.setGotCordinates(jsonStat.getInt("gotCordinates") > 0);
							otherShelter.setDiscount(jsonStat.getString("discount"));
							otherShelter.setAddress(jsonStat.getString("address"));
							otherShelter.setLatitude(jsonStat.getDouble("latitude"));
							otherShelter.setLink(jsonStat.getString("link"));
							otherShelter.setLongtitude(jsonStat.getDouble("longitude"));
							otherShelter.setName(jsonStat.getString("name"));
							otherShelter.setId(jsonStat.getInt("id"));
							
							otherShelterList.add(otherShelter);
						}
						// Like the other lists, this runs only after every element has parsed.
						MyApp.getDbAdapter().insertAllOtherShelters(otherShelterList);				
				
					}	else{
						gotError = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					gotError = true;
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				gotError = true;
			
				
			}
		});
		
	}




	private void downloadShelterData() {
		RequestUtils.get("/shelters/list", null , new DownloadHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject responseMessage = new JSONObject(responseString);
					boolean error = responseMessage.getBoolean("error");					
				
					if(!error){
						
						JSONArray responseArray = responseMessage.getJSONArray("response");
						List<Shelter> shelterList = new ArrayList<Shelter>();
						for (int i = 0; i < responseArray.length(); i++) {
							JSONObject jsonStat = responseArray.getJSONObject(i);
							Shelter shelter = new Shelter();
							
							shelter.setName(jsonStat.getString("name"));
							shelter.setLongtitude(jsonStat.getDouble("longitude"));
							shelter.setLink(jsonStat.getString("link"));
							shelter.setLatitude(jsonStat.getDouble("latitude"));
							shelter.setDiscount(jsonStat.getString("discount"));
							shelter.setGotCordinates(jsonStat.getInt("gotCordinates") > 0);
							shelter.setPhone(jsonStat.getString("phone"));
							// Shelters carry both a region name and a numeric regionId.
							// DonationStation is filled the same way.
							shelter.setRegion(jsonStat.getString("region"));
							shelter.setRegionId(jsonStat.getInt("regionId"));
							shelter.setId(jsonStat.getInt("id"));
							
							shelterList.add(shelter);
						}
						MyApp.getDbAdapter().insertAllShelters(shelterList);				
				
					}	else{
						gotError = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					gotError = true;
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				gotError = true;
				
			}
		});			
	}




	private void downloadShopData() {
		RequestUtils.get("/shops/list", null, new DownloadHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try{
					JSONObject responseMessage = new JSONObject(responseString);
					boolean error = responseMessage.getBoolean("error");
					
					if(!error){
						// Any exception lands in the catch below and is not logged, so a parse
						// failure here only shows up as gotError.
						JSONArray responseArray = responseMessage.getJSONArray("response");
						List<Shop> shopList = new ArrayList<Shop>();
						for (int i = 0; i < responseArray.length(); i++) {
							JSONObject jsonStat = responseArray.getJSONObject(i);
							Shop shop = new Shop();
							
							shop.setAddress(jsonStat.getString("address"));
							shop.setGotAddress(jsonStat.getInt("gotAddress") > 0);
							shop.setDiscount(jsonStat.getString("discount"));
							shop.setGotCordinates(jsonStat.getInt("gotCordinates") > 0);
							shop.setLatitude(jsonStat.getDouble("latitude"));
							shop.setLink(jsonStat.getString("link"));
							shop.setLongtitude(jsonStat.getDouble("longitude"));
							shop.setName(jsonStat.getString("name"));
							shop.setType(jsonStat.getInt("type"));
							shop.setId(jsonStat.getInt("id"));
							
							shopList.add(shop);
						}
						MyApp.getDbAdapter().insertAllShops(shopList);
					}else{
						gotError =true;
					}
				} catch(Exception e) {
					gotError =true;
				}
			
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				gotError = true;
			}
		});		
	}

	/**
	 * Stations and their opening hours arrive in one response and are split into two lists for two
	 * inserts.
	 */
	private void downloadStationsData() {
		RequestUtils.get("/stations/list", null, new DownloadHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				gotError = true;
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try{
					JSONObject responseMessage = new JSONObject(responseString);
					boolean error = responseMessage.getBoolean("error");
					
					if(!error){
						JSONArray responseArray = responseMessage.getJSONArray("response");
						List<DonationStation> stationList = new ArrayList<DonationStation>();
						// Hours from all stations are gathered into one flat list. Their link to a
						// station is kept through the donation place id.
						List<OpenHour> openHourList = new ArrayList<OpenHour>();
						for (int i = 0; i < responseArray.length(); i++) {
							JSONObject jsonStat = responseArray.getJSONObject(i);
							DonationStation station = new DonationStation();
							station.setName(jsonStat.getString("name"));
							station.setAddress(jsonStat.getString("address"));
							station.setEmail(jsonStat.getString("email"));
							station.setLatitude(jsonStat.getDouble("latitude"));
							station.setLink(jsonStat.getString("link"));
							station.setLongtitude(jsonStat.getDouble("longitude"));
							station.setPhone(jsonStat.getString("phone"));
							station.setRegion(jsonStat.getString("region"));
							station.setRegionId(jsonStat.getInt("regionId"));
							// The id must be set before the hours loop below, because each hour
							// copies it from the station object.
							station.setId(jsonStat.getInt("id"));
							
							stationList.add(station);
							
							// Every station must carry an "openHours" array. A station without one
							// makes the whole station list fail.
							JSONArray jsonOpenHours = jsonStat.getJSONArray("openHours");
							for(int j = 0; j < jsonOpenHours.length(); j++){
								JSONObject jsonOH = jsonOpenHours.getJSONObject(j);
								OpenHour openHour = new OpenHour();
								
								// Opening and closing hours are read as longs and stored as sent.
								openHour.setCloseHour(jsonOH.getLong("closeHour"));
								openHour.setDay(jsonOH.getInt("day"));
								openHour.setDonationPlaceId(station.getId());
								openHour.setOpenHour(jsonOH.getLong("openHour"));
								openHour.setId(jsonOH.getInt("id"));
								openHourList.add(openHour);
							}
							
						}
						// Stations are inserted before their hours, and both inserts happen only
						// when every station and hour has parsed.
						MyApp.getDbAdapter().insertAllDonationStations(stationList);
						MyApp.getDbAdapter().insertAllOpenHours(openHourList);
					}else{
						gotError =true;
					}
				} catch(Exception e) {
					gotError =true;
				}
				
			}
		});
	}
	

	/**
	 * Schedules the alarm only when MyApp does not report it as started, then records
	 * "alarmStarted" synchronously with commit.
	 */
	private void startAlarmService(){
		if(!MyApp.isAlarmServiceStarted()){
			alarm.setAlarm(getApplicationContext());
			MyApp.getPrefs().edit().putBoolean("alarmStarted", true).commit();
		}
	}

	/**
	 * Rescales the stored quantity of platelet, white-cell and red-cell donations; all other types
	 * are skipped by the first check. A quantity below the type's default is multiplied by that
	 * default: a quantity of 1 becomes 1 × default, while a quantity equal to or above the default
	 * is left as it is. Every donation of these three types is written back, even when unchanged.
	 */
	private void updateAllDonationQuantity() {
		List<Donation> donations = MyApp.getDbAdapter().getAllDonations(
				EDonationListEnum.ALL);
		for (Donation donation : donations) {
			if (donation.getDonationType() != IDonationTypes.PLATELETS
					&& donation.getDonationType() != IDonationTypes.WHITE_BLOOD_CELLS
					&& donation.getDonationType() != IDonationTypes.RED_BLOOD_CELLS)
				continue;
			double donationQuantity = donation.getQuantity();

			switch (donation.getDonationType()) {
			case IDonationTypes.PLATELETS:
				if (donationQuantity < IDonationTypes.PLATELETS_DEFAULT_QUANTITY)
					donation.setQuantity(donationQuantity * IDonationTypes.PLATELETS_DEFAULT_QUANTITY);
				break;
			case IDonationTypes.WHITE_BLOOD_CELLS:
				if (donationQuantity < IDonationTypes.WHITE_BLOOD_CELLS_DEFAULT_QUANTITY)
					donation.setQuantity(donationQuantity * IDonationTypes.WHITE_BLOOD_CELLS_DEFAULT_QUANTITY);
				break;
			case IDonationTypes.RED_BLOOD_CELLS:
				if (donationQuantity < IDonationTypes.RED_BLOOD_CELLS_DEFAULT_QUANTITY)
					donation.setQuantity(donationQuantity * IDonationTypes.RED_BLOOD_CELLS_DEFAULT_QUANTITY);
				break;
			default:
				break;
			}

			MyApp.getDbAdapter().updateDonation(donation);

		}		
	}
	
	private String parseLink(String link){
		if(!link.startsWith("http://") && !link.startsWith("https://")){
			// repairs links missing the colon, otherwise adds the scheme
			if(link.startsWith("http")){
				link = link.replaceFirst("http//", "http://");
				return link;
			}
			return "http://" + link;
		}else 
			return link;
	}
	

}
