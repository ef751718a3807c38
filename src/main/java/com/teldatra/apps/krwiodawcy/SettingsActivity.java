/*
 * Shows and edits the user's stored settings, reading the starting values from MyApp's shared
 * preferences in onCreate. Most controls write their preference back at once through listeners.
 * The blood group and the default donation station are written only when checkSendGCMUpdate runs
 * from onBackPressed, which the action-bar home button also reaches. The import button lists
 * backup files under destPath in a dialog, and the Dropbox button opens DropboxExport. The
 * bloodGroup and defaultDonationStation fields keep the values loaded in onCreate, and
 * checkSendGCMUpdate compares the screen against them.
 */
package com.teldatra.apps.krwiodawcy;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.teldatra.apps.krwiodawcy.entities.DonationStation;
import com.teldatra.apps.krwiodawcy.entities.IGender;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.io.File;
import java.util.Calendar;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private Spinner bloodGroupSpinner;
	private Spinner genderSpinner;
	private Button exportBtn;
	private Button importBtn;
	private Button dropboxBtn;
	/**
	 * Folder scanned for backup files: the external storage root, a slash, then the app name
	 * string.
	 */
	private String destPath;
	/**
	 * Blood group position as stored when the screen opened; checkSendGCMUpdate compares the
	 * spinner position against it before saving.
	 */
	private int bloodGroup;
	/**
	 * Station id as stored when the screen opened, or -1 when none is set; it prefills the field
	 * and is the baseline for change detection.
	 */
	private long defaultDonationStation;
	private AutoCompleteTextView defualtDonationStationATV;
	private CheckBox nextBloodChb;
	private CheckBox nextPlasmaChb;
	private CheckBox nextPlateletesChb;
	private CheckBox nextWhiteBloodCellsChb;
	private CheckBox nextRedBloodCellsChb;
	private CheckBox checkNextDonationDateChb;

	private EditText remindBeforeET;
	private Spinner dateFormatSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.destPath = Environment.getExternalStorageDirectory() + "/"
				+ getString(R.string.app_name);
		this.bloodGroup = MyApp.getPrefs().getInt("bloodGroup", 0);
		this.defaultDonationStation = MyApp.getPrefs().getLong(
				"defualtDonationStation", -1L);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_home_icon);

		// genderSpinner
		genderSpinner = (Spinner) findViewById(R.id.settingsGenderSpinner);
		// Gender is stored as the spinner position plus one, so the stored value is shifted down
		// by one for the selection; for example, a stored 2 selects position 1, and picking
		// position 1 stores 2 again.
		genderSpinner.setSelection(MyApp.getPrefs().getInt("gender", IGender.MALE) - 1);
		genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				MyApp.getPrefs().edit().putInt("gender", position + 1).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// bloodGroupSpinner
		bloodGroupSpinner = (Spinner) findViewById(R.id.settingsBloodGroupSpinner);
		// No listener saves this spinner; the chosen position is written only in
		// checkSendGCMUpdate.
		bloodGroupSpinner.setSelection(bloodGroup);
		// defualtDonationStationATV
		defualtDonationStationATV = (AutoCompleteTextView) findViewById(R.id.settingsDefaultDonationStationATV);
		defualtDonationStationATV.setTypeface(MyApp.getFace());
		defualtDonationStationATV.setHint(getString(R.string.choose));
		// Suggestions appear only after two characters are typed.
		defualtDonationStationATV.setThreshold(2);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.autocomplete_layout,
				R.id.textView1, getDbAdapter().getAllDonationStations());
		defualtDonationStationATV.setAdapter(adapter);
		// Only positive ids are looked up, so the -1 default leaves the field empty with its hint.
		// The text is built as name, comma, address because checkSendGCMUpdate splits on that
		// comma to find the id again.
		if (defaultDonationStation > 0) {
			DonationStation selStat = getDbAdapter().getDonationStation(
					defaultDonationStation);
			defualtDonationStationATV.setText(selStat.getName() + ", "
					+ selStat.getAddress());
		}
		exportBtn = (Button) findViewById(R.id.exportBtn);
		exportBtn.setTypeface(MyApp.getFace());
		importBtn = (Button) findViewById(R.id.importBtn);
		importBtn.setTypeface(MyApp.getFace());
		dropboxBtn = (Button) findViewById(R.id.exportDropboxBtn);
		dropboxBtn.setTypeface(MyApp.getFace());

		// Each notification checkbox is set from its own boolean key, defaulting to unchecked. Its
		// listener is attached only afterwards, so this initial setChecked writes nothing back.
		nextBloodChb = (CheckBox) findViewById(R.id.settingsNotifyBlood);
		nextBloodChb.setTypeface(MyApp.getFace());
		nextBloodChb.setChecked(MyApp.getPrefs().getBoolean("notifyBlood",
				false));
		nextPlasmaChb = (CheckBox) findViewById(R.id.settingsNotifyPlasma);
		nextPlasmaChb.setTypeface(MyApp.getFace());
		nextPlasmaChb.setChecked(MyApp.getPrefs().getBoolean("notifyPlasma",
				false));
		nextPlateletesChb = (CheckBox) findViewById(R.id.settingsNotifyPlatelets);
		nextPlateletesChb.setTypeface(MyApp.getFace());
		nextPlateletesChb.setChecked(MyApp.getPrefs().getBoolean(
				"notifyPlateletes", false));
		nextWhiteBloodCellsChb = (CheckBox) findViewById(R.id.settingsNotifyWhiteBloodCells);
		nextWhiteBloodCellsChb.setTypeface(MyApp.getFace());
		nextWhiteBloodCellsChb.setChecked(MyApp.getPrefs().getBoolean(
				"notifyWhiteBloodCells", false));
		nextRedBloodCellsChb = (CheckBox) findViewById(R.id.settingsNotifyRedBloodCells);
		nextRedBloodCellsChb.setTypeface(MyApp.getFace());
		nextRedBloodCellsChb.setChecked(MyApp.getPrefs().getBoolean(
				"notifyRedBloodCells", false));

		// Every toggle is committed at once under the same key the box was read from.
		nextBloodChb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				MyApp.getPrefs().edit().putBoolean("notifyBlood", isChecked)
						.commit();
			}

		});
		nextPlasmaChb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						MyApp.getPrefs().edit()
								.putBoolean("notifyPlasma", isChecked).commit();
					}

				});
		nextPlateletesChb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						MyApp.getPrefs().edit()
								.putBoolean("notifyPlateletes", isChecked)
								.commit();
					}

				});
		nextWhiteBloodCellsChb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						MyApp.getPrefs().edit()
								.putBoolean("notifyWhiteBloodCells", isChecked)
								.commit();
					}

				});
		nextRedBloodCellsChb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						MyApp.getPrefs().edit()
								.putBoolean("notifyRedBloodCells", isChecked)
								.commit();
					}

				});

		checkNextDonationDateChb = (CheckBox) findViewById(R.id.validateNextDonationDateCheckbox);
		checkNextDonationDateChb.setTypeface(MyApp.getFace());
		checkNextDonationDateChb.setChecked(MyApp.getPrefs().getBoolean(
				"checkNextDonation", false));
		checkNextDonationDateChb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						MyApp.getPrefs().edit()
								.putBoolean("checkNextDonation", isChecked)
								.commit();
					}

				});
		remindBeforeET = (EditText) findViewById(R.id.settingsRemindBeforeET);
		remindBeforeET.setTypeface(MyApp.getFace());

		// The stored int is shown as text, so the default of 0 appears as "0".
		remindBeforeET.setText("" + MyApp.getPrefs().getInt("remindBefore", 0));
		remindBeforeET.addTextChangedListener(new TextWatcher() {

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
				// The text is parsed and committed on every edit, and an empty field stores 0;
				// clearing the field and then typing 5 stores 0 and then 5.
				if (remindBeforeET.getText().toString() != null
						&& remindBeforeET.getText().toString().length() > 0) {
					MyApp.getPrefs()
							.edit()
							.putInt(
									"remindBefore",
									Integer.parseInt(remindBeforeET.getText()
											.toString())).commit();
				} else {
					MyApp.getPrefs().edit().putInt("remindBefore", 0).commit();
				}
			}
		});

		// dateFormatSpinner
		dateFormatSpinner = (Spinner) findViewById(R.id.dateFormatSpinner);
		// Unlike gender, the date format is stored as the raw 0-based spinner position.
		dateFormatSpinner.setSelection(MyApp.getPrefs().getInt("dateFormat", 0));
		dateFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				MyApp.getPrefs().edit().putInt("dateFormat", position).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		exportBtn.setOnClickListener(this);
		importBtn.setOnClickListener(this);
		dropboxBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.importBtn:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog alert = builder.create();
			ListView fileListView = new ListView(getApplicationContext());
			fileListView.setBackgroundColor(getResources().getColor(
					android.R.color.white));
			// File.list() returns null when the folder is missing or is not a directory; the
			// resulting exception falls into the catch below, which shows the no-backup message.
			File file = new File(destPath);
			try {
				int i = 0;
				file.list();
				String[] fileNamesSpecial = new String[file.list().length];
				for (String fileName : file.list()) {
					Calendar createTime = Calendar.getInstance();
					// File names are expected as prefix_millis.csv. The second
					// underscore-separated piece has the four characters of ".csv" cut off and is
					// parsed as epoch milliseconds; for example, backup_1400000000000.csv gives
					// 1400000000000. A name with no underscore or with a non-numeric time throws
					// and ends in the same toast.
					String fileNameSplitted = fileName.split("_")[1];
					createTime.setTimeInMillis(Long.parseLong(fileNameSplitted
							.substring(0,
									fileNameSplitted.length()
											- ".csv".length())));
					// The dialog shows a formatted creation date for each file rather than its
					// name.
					fileNamesSpecial[i] = MyApp.formatLongDateToString(
							createTime.getTimeInMillis(), true);
					i++;
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getApplicationContext(),
						R.layout.custom_listview_textview, fileNamesSpecial);
				fileListView.setAdapter(adapter);
				fileListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

							}
						});
				alert.setView(fileListView);
				alert.show();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.noBackupData), Toast.LENGTH_LONG)
						.show();
			}
			break;

		case R.id.exportDropboxBtn:
			// Dropbox export runs as a separate screen.
			Intent dropboxIntent = new Intent(this, DropboxExport.class);
			startActivity(dropboxIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.actvity_settings;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing 0, 0 turns off the transition animation when leaving this screen.
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes through onBackPressed, so the blood group and station are saved the same way
		// as with the back key; every item is reported as handled.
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
	public void onBackPressed() {
		// This runs before super.onBackPressed, so the values are read from the views and stored
		// before the activity finishes.
		checkSendGCMUpdate();
		super.onBackPressed();
	}

	/**
	 * Saves the blood group and default station, which have no change listeners, and shows a long
	 * toast when either differs from the value loaded in onCreate.
	 */
	private void checkSendGCMUpdate() {
		boolean changedBloodGroup = false;
		boolean donationStationChanged = false;

		if (bloodGroup != bloodGroupSpinner.getSelectedItemPosition()) {
			changedBloodGroup = true;
		}
		if (changedBloodGroup) {
			MyApp.getPrefs()
					.edit()
					.putInt("bloodGroup",
							bloodGroupSpinner.getSelectedItemPosition())
					.commit();
		}
		// The station text is split on commas, and only the first two pieces, trimmed, are used as
		// name and address; for example, "Center, Main St 1" looks up ("Center", "Main St 1").
		// Text with no comma stores nothing and leaves the change flag false.
		if (defualtDonationStationATV.getText().toString() != null
				&& defualtDonationStationATV.getText().toString().length() > 0) {
			String[] splittedName = defualtDonationStationATV.getText()
					.toString().split(",");
			if (splittedName.length > 1) {
				long stationId = MyApp.getDbAdapter()
						.getDonationStationIdByName(splittedName[0].trim(),
								splittedName[1].trim());
				// The looked-up id is stored even when it is unchanged; the flag compares it
				// against the id read in onCreate.
				MyApp.getPrefs().edit()
						.putLong("defualtDonationStation", stationId).commit();
				if (stationId != defaultDonationStation) {
					donationStationChanged = true;
				} else {
					donationStationChanged = false;
				}
			}
		}
		if (donationStationChanged || changedBloodGroup) {
			Toast.makeText(getApplicationContext(), "Zmienily sie wartosci",
					Toast.LENGTH_LONG).show();
		}
	}
}
