/*
 * Builds the settings screen: each control loads its value from MyApp.getPrefs() in onCreateView
 * and writes any change straight back with commit. onClick switches between the online and offline
 * app modes and handles sign-in and sign-out, keeping the two button labels and the login button's
 * visibility in step with the stored flags. The blood group and default station are also copied
 * into fields when the view is built. On pause, checkSendGCMUpdate compares the stored values with
 * those copies and registers the push registration id again if either changed.
 */
package com.teldatra.apps.krwiodawcy.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.teldatra.apps.krwiodawcy.LoginActivity;
import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.entities.DonationStation;
import com.teldatra.apps.krwiodawcy.entities.IGender;
import com.teldatra.apps.krwiodawcy.entities.RequestUtils;
import com.teldatra.apps.krwiodawcy.gcm.GCMUtils;
import com.teldatra.apps.krwiodawcy.v3.R;

/**
 * The fragment itself handles clicks on the mode and login buttons, telling them apart by view id
 * in onClick.
 */
public class SettingsCommonFragment extends Fragment  implements View.OnClickListener{

	private Button changeAppBtn, logInOutBtn;
	private CheckBox nextPlateletesChb, nextRedBloodCellsChb, nextWhiteBloodCellsChb, nextBloodChb, nextPlasmaChb, checkNextDonationDateChb;
	private AutoCompleteTextView defualtDonationStationATV;
	/**
	 * Station id read when the view is built, or -1 if none is stored; checkSendGCMUpdate compares
	 * the newly chosen id against it.
	 */
	private long defaultDonationStation;
	private EditText remindBeforeET;
	private Spinner genderSpinner, bloodGroupSpinner, dateFormatSpinner;
	/**
	 * Blood group spinner position read when the view is built; checkSendGCMUpdate compares it
	 * with the stored value to detect a change.
	 */
	private int bloodGroup;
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
		// The toolbar belongs to the host activity, so the activity's layout must contain
		// R.id.toolbar.
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		setHasOptionsMenu(true);
		toolbar.setTitle(getString(R.string.settings_common));
		// Both snapshots are taken before any spinner listener is attached, so they keep the
		// values from before this visit.
		bloodGroup = MyApp.getPrefs().getInt("bloodGroup", 0);
		defaultDonationStation = MyApp.getPrefs().getLong("defualtDonationStation", -1L);

		MyApp.setVisibilityGoneForSpinner(toolbar);
		View rootView = inflater.inflate(R.layout.actvity_settings, container, false);


		// buttons
		changeAppBtn = (Button) rootView.findViewById(R.id.changeAppBtn);
		logInOutBtn = (Button) rootView.findViewById(R.id.logInOutBtn);
		changeAppBtn.setTypeface(MyApp.getFace());
		logInOutBtn.setTypeface(MyApp.getFace());
		// In offline mode the login button is hidden, so its label set just below only shows in
		// online mode.
		if (MyApp.getPrefs().getBoolean("onlineApp", false)) {
			changeAppBtn.setText(getString(R.string.app_version_online));
			logInOutBtn.setVisibility(View.VISIBLE);
		} else {
			changeAppBtn.setText(getString(R.string.app_version_offline));
			logInOutBtn.setVisibility(View.GONE);
		}
		// sprawdzenie czy zalogowany czy nie
		if (MyApp.getPrefs().getBoolean("userLoggedIn", false)) {
			logInOutBtn.setText(getString(R.string.sign_out));
		} else {
			logInOutBtn.setText(getString(R.string.sign_in));
		}
		changeAppBtn.setOnClickListener(this);
		logInOutBtn.setOnClickListener(this);

		// genderSpinner
		genderSpinner = (Spinner) rootView.findViewById(R.id.settingsGenderSpinner);
		// Gender is stored 1-based but spinner positions are 0-based: a stored 2 selects position
		// 1, and the listener adds 1 back when saving.
		genderSpinner.setSelection(MyApp.getPrefs().getInt("gender", IGender.MALE) - 1);
		genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				MyApp.getPrefs().edit().putInt("gender", position + 1).commit();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// notification checkboxes
		nextBloodChb = (CheckBox) rootView.findViewById(R.id.settingsNotifyBlood);
		nextBloodChb.setTypeface(MyApp.getFace());
		nextBloodChb.setChecked(MyApp.getPrefs().getBoolean("notifyBlood", true));

		nextPlasmaChb = (CheckBox) rootView.findViewById(R.id.settingsNotifyPlasma);
		nextPlasmaChb.setTypeface(MyApp.getFace());
		nextPlasmaChb.setChecked(MyApp.getPrefs().getBoolean("notifyPlasma", true));

		nextPlateletesChb = (CheckBox) rootView.findViewById(R.id.settingsNotifyPlatelets);
		nextPlateletesChb.setTypeface(MyApp.getFace());
		nextPlateletesChb.setChecked(MyApp.getPrefs().getBoolean("notifyPlateletes", true));

		nextWhiteBloodCellsChb = (CheckBox) rootView.findViewById(R.id.settingsNotifyWhiteBloodCells);
		nextWhiteBloodCellsChb.setTypeface(MyApp.getFace());
		nextWhiteBloodCellsChb.setChecked(MyApp.getPrefs().getBoolean("notifyWhiteBloodCells", true));

		nextRedBloodCellsChb = (CheckBox) rootView.findViewById(R.id.settingsNotifyRedBloodCells);
		nextRedBloodCellsChb.setTypeface(MyApp.getFace());
		nextRedBloodCellsChb.setChecked(MyApp.getPrefs().getBoolean("notifyRedBloodCells", true));

		// Each checkbox saves only its own key the moment it is toggled; nothing is batched or
		// saved when the screen closes.
		nextBloodChb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MyApp.getPrefs().edit().putBoolean("notifyBlood", isChecked).commit();
			}
		});

		nextPlasmaChb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MyApp.getPrefs().edit().putBoolean("notifyPlasma", isChecked).commit();
			}
		});

		nextPlateletesChb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MyApp.getPrefs().edit().putBoolean("notifyPlateletes", isChecked).commit();
			}
		});

		nextWhiteBloodCellsChb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MyApp.getPrefs().edit().putBoolean("notifyWhiteBloodCells", isChecked).commit();
			}
		});

		nextRedBloodCellsChb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MyApp.getPrefs().edit().putBoolean("notifyRedBloodCells", isChecked).commit();
			}
		});

		checkNextDonationDateChb = (CheckBox) rootView.findViewById(R.id.validateNextDonationDateCheckbox);
		checkNextDonationDateChb.setTypeface(MyApp.getFace());
		// Unlike the notification boxes, which default to true, this check defaults to off when
		// the key is absent.
		checkNextDonationDateChb.setChecked(MyApp.getPrefs().getBoolean("checkNextDonation", false));

		checkNextDonationDateChb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MyApp.getPrefs().edit().putBoolean("checkNextDonation", isChecked).commit();
			}
		});

		remindBeforeET = (EditText) rootView.findViewById(R.id.settingsRemindBeforeET);
		remindBeforeET.setTypeface(MyApp.getFace());
		// The int is turned into text by appending "", so a missing key shows as "0".
		remindBeforeET.setText(MyApp.getPrefs().getInt("remindBefore", 0) + "");

		remindBeforeET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is stored as 0 and any other text is parsed as a whole number, so
				// typing "14" stores 14.
				if (remindBeforeET.getText().toString() != null && remindBeforeET.getText().toString().length() > 0) {
					MyApp.getPrefs().edit().putInt("remindBefore", Integer.parseInt(remindBeforeET.getText().toString())).commit();
				} else {
					MyApp.getPrefs().edit().putInt("remindBefore", 0).commit();
				}
			}
		});

		// dateFormatSpinner
		dateFormatSpinner = (Spinner) rootView.findViewById(R.id.dateFormatSpinner);
		// The date format is stored as the 0-based spinner position itself, with no offset as
		// there is for gender.
		dateFormatSpinner.setSelection(MyApp.getPrefs().getInt("dateFormat", 0));
		dateFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				MyApp.getPrefs().edit().putInt("dateFormat", position).commit();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		bloodGroupSpinner = (Spinner) rootView.findViewById(R.id.settingsBloodGroupSpinner);
		bloodGroupSpinner.setSelection(bloodGroup);
		bloodGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				MyApp.getPrefs().edit().putInt("bloodGroup", position).commit();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		defualtDonationStationATV = (AutoCompleteTextView) rootView.findViewById(R.id.settingsDefaultDonationStationATV);
		defualtDonationStationATV.setTypeface(MyApp.getFace());
		defualtDonationStationATV.setHint(getString(R.string.choose));
		// Suggestions appear only after at least two characters are typed.
		defualtDonationStationATV.setThreshold(2);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.autocomplete_layout, R.id.textView1,
				MyApp.getDbAdapter().getAllDonationStations());
		defualtDonationStationATV.setAdapter(adapter);

		// Only a positive id is looked up. The text is written as "name, address", the same shape
		// checkSendGCMUpdate splits on a comma to find the id again.
		if (defaultDonationStation > 0) {
			DonationStation selStat = MyApp.getDbAdapter().getDonationStation(defaultDonationStation);
			defualtDonationStationATV.setText(selStat.getName() + ", " + selStat.getAddress());
		}

		return rootView;
	}

	@Override
	public void onClick(View v) {
		// One editor serves both branches and is committed after the switch.
		SharedPreferences.Editor editor = MyApp.getPrefs().edit();
		switch (v.getId()) {
		case R.id.changeAppBtn:
			boolean onlineApp = MyApp.getPrefs().getBoolean("onlineApp", false);
			// Switching mode in either direction clears the login flag and access token, so the
			// user starts out signed out.
			editor.remove("userLoggedIn");
			editor.remove("accessToken");
			if (onlineApp) {
				editor.putBoolean("onlineApp", false);
				changeAppBtn.setText(getString(R.string.app_version_offline));
				logInOutBtn.setVisibility(View.GONE);
			} else {
				editor.putBoolean("onlineApp", true);
				changeAppBtn.setText(getString(R.string.app_version_online));
				logInOutBtn.setVisibility(View.VISIBLE);
				// The login flag was just cleared, so entering online mode always shows the
				// sign-in label.
				logInOutBtn.setText(getString(R.string.sign_in));
			}
			break;
		case R.id.logInOutBtn:
			boolean signIn = MyApp.getPrefs().getBoolean("userLoggedIn", false);
			
			if (signIn) {				
				// Sign-out uses a fresh editor and commits it at once; the commit after the switch
				// then applies this editor again with nothing left to write.
				editor = MyApp.getPrefs().edit();
				editor.remove("userLoggedIn");
				editor.remove("accessToken");
				editor.commit();
				
				logInOutBtn.setText(getString(R.string.sign_in));
			} else {
				// The login itself happens in LoginActivity; onResume updates this button's label
				// when the user comes back.
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
			break;
		}
		editor.commit();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_menu, menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A sign-in in LoginActivity returns here without a new view, so the label is read again.
		logInOutBtn.setText(getString(MyApp.getPrefs().getBoolean("userLoggedIn", false) ? R.string.sign_out : R.string.sign_in));
	}

	@Override
	public void onPause() {
		super.onPause();
		checkSendGCMUpdate();
		// Passing 0 and 0 turns off the transition animation when the screen is left.
		getActivity().overridePendingTransition(0, 0);
	}

	/**
	 * Runs on every pause. If the blood group or default station now differs from the snapshot
	 * taken in onCreateView, it registers the push registration id again through RequestUtils.
	 */
	private void checkSendGCMUpdate() {
		boolean changedBloodGroup = (bloodGroup != MyApp.getPrefs().getInt("bloodGroup", 0)) ? true : false;
		boolean donationStationChanged = false;

		if (changedBloodGroup) {
			// Writes the spinner's current position, which the spinner listener has normally
			// already saved under the same key.
			MyApp.getPrefs().edit().putInt("bloodGroup", bloodGroupSpinner.getSelectedItemPosition()).commit();
		}

		if (defualtDonationStationATV.getText().toString() != null && defualtDonationStationATV.getText().toString().length() > 0) {
			// "Station A, Main 1" splits into "Station A" and "Main 1", and both are trimmed for
			// the lookup. Text without a comma is skipped and leaves the stored station as it was.
			// If the address itself contains commas, only the part before its first comma is used.
			String[] splittedName = defualtDonationStationATV.getText().toString().split(",");
			if (splittedName.length > 1) {
				long stationId = MyApp.getDbAdapter().getDonationStationIdByName(splittedName[0].trim(), splittedName[1].trim());
				// The id returned by the lookup is stored even when it matches the snapshot.
				MyApp.getPrefs().edit().putLong("defualtDonationStation", stationId).commit();
				if (stationId != defaultDonationStation) {
					donationStationChanged = true;
				} else {
					donationStationChanged = false;
				}
			}
		}

		// One re-registration covers both changes; if neither changed, no request is sent.
		if (donationStationChanged || changedBloodGroup) {
			GCMUtils gcmUtils = new GCMUtils(getActivity());
			RequestUtils.registerGcmUser(gcmUtils.getRegistrationId(getActivity().getApplicationContext()));
		}
	}
}
