/*
 * Shows a one-time settings form after GCM setup, taking a blood group and an optional default
 * donation station. On the button press it stores both in the app preferences, registers the
 * device's GCM registration id with the server, and replaces itself with HomeActivity.
 */
package com.teldatra.apps.krwiodawcy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.entities.RequestUtils;
import com.teldatra.apps.krwiodawcy.gcm.GCMUtils;
import com.teldatra.apps.krwiodawcy.v3.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class GcmStoreActivity extends Activity implements View.OnClickListener {

	private Button registerBtn;
	private Spinner bloodGroupSpinner;
	private AutoCompleteTextView donationPlaceATV;
	private TextView errorMsg;
	private String response;
	private ProgressWheel progressWheel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gcm_store);

		registerBtn = (Button) findViewById(R.id.loginBtn);
		bloodGroupSpinner = (Spinner) findViewById(R.id.bloodGroupSpinner);
		errorMsg = (TextView) findViewById(R.id.errorMsg);
		progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		donationPlaceATV = (AutoCompleteTextView) findViewById(R.id.donationPlaceATV);
		donationPlaceATV.setHint(getString(R.string.choose));
		// Suggestions appear only after two characters are typed; they come from the station names
		// held in the local database.
		donationPlaceATV.setThreshold(2);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.autocomplete_layout,
				R.id.textView1, MyApp.getDbAdapter().getAllDonationStations());
		donationPlaceATV.setAdapter(adapter);

		registerBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.loginBtn:
				saveData();
				break;
		}

	}

	private void saveData() {
		// The spinner position, not its label, is stored, so the spinner's item order is the value
		// encoding.
		MyApp.getPrefs().edit().putInt("bloodGroup", bloodGroupSpinner.getSelectedItemPosition()).commit();
		if(donationPlaceATV.getText().toString()!=null && donationPlaceATV.getText().toString().length()>0)
		{
			// station entries are shown as "name, city"
			String[] splittedName = donationPlaceATV.getText().toString().split(",");
			// Text without a comma matches no station and leaves any previously stored default
			// unchanged, unlike empty text, which resets it to -1.
			if(splittedName.length>1)
			{
				long stationId = MyApp.getDbAdapter().getDonationStationIdByName(splittedName[0].trim(), splittedName[1].trim());
				MyApp.getPrefs().edit().putLong("defualtDonationStation",stationId).commit();
			}
			
	
		}else{
			MyApp.getPrefs().edit().putLong("defualtDonationStation",-1).commit();
		}

		GCMUtils gcmUtils = new GCMUtils(this);
		// The registration runs on every save, using whatever id GCMUtils holds for this context
		// at that moment.
		RequestUtils.registerGcmUser(gcmUtils.getRegistrationId(getApplicationContext()));
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		// finish removes this form from the back stack, so Back from HomeActivity does not return
		// to it.
		finish();

	}

}
