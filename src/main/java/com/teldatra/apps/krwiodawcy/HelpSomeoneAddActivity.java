/*
 * Collects a request for blood donors and posts it to the server at /help_someone/add. The form
 * has a title, a content text, an end date, a blood group and an optional donation station. The
 * end date lives only as the text of a static button. A static date-picker fragment both parses
 * that text, in the format chosen by the dateFormat preference, and rewrites it. The add menu
 * action validates the title and content first and sends only when both are filled. A success
 * reply from the server closes the screen, while an error reply shows the server's message.
 */
package com.teldatra.apps.krwiodawcy;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.teldatra.apps.krwiodawcy.entities.RequestUtils;
import com.teldatra.apps.krwiodawcy.v3.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HelpSomeoneAddActivity extends BaseActivity {

	static final String[] from = { "donationPlace" };
	static final int[] to = { android.R.id.text1 };

	private AutoCompleteTextView helpSomeonePlaceId;
	/**
	 * Static so that the static DatePickerFragment can read and write the chosen date; it holds
	 * the view of the latest created instance.
	 */
	private static Button helpSomeoneEndDateBtn;
	private EditText helpSomeoneTitleET;
	private EditText helpSomeoneContentET;
	private Spinner helpSomeoneBloodTypeSpinner;

	@SuppressLint("ValidFragment")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(getString(R.string.helpSomeone));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_action_back));

		helpSomeoneEndDateBtn = (Button) findViewById(R.id.helpSomeoneEndDate);
		Calendar now = Calendar.getInstance();
		// Starts as today's date, in the same text format the picker and sendHelpSomeone parse
		// back.
		helpSomeoneEndDateBtn.setText(MyApp.formatLongDateToString(now.getTimeInMillis(), false));
		helpSomeoneTitleET = (EditText) findViewById(R.id.helpSomeoneTitleET);
		helpSomeoneContentET = (EditText) findViewById(R.id.helpSomeoneContentET);
		helpSomeoneBloodTypeSpinner = (Spinner) findViewById(R.id.donationHelpBloodType);
		helpSomeonePlaceId = (AutoCompleteTextView) findViewById(R.id.helpSomeonePlaceId);
		
		helpSomeoneEndDateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setupDateButton(helpSomeoneEndDateBtn);
			}
		});

		helpSomeonePlaceId.setTypeface(MyApp.getFace());
		helpSomeonePlaceId.setHint(getString(R.string.choose));
		helpSomeonePlaceId.setThreshold(2);
		helpSomeonePlaceId.setTypeface(MyApp.getFace());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.autocomplete_layout,
				R.id.textView1, getDbAdapter().getAllDonationStations());
		helpSomeonePlaceId.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.add_donation_menu, menu);
		MenuItemCompat.setShowAsAction(menu.getItem(0), MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				Intent i = new Intent(this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
				break;
			case R.id.action_add_donation:
				// validateForm returns true when there are errors, so the request is sent only on
				// false.
				boolean errors = validateForm();
				if (!errors) {
					sendHelpSomeone();
				}
		}
		return true;
	}

	/**
	 * Errors are cleared first so that an earlier message does not remain once a field is filled.
	 * The content is checked only when the title is present, so two empty fields show an error on
	 * the title alone.
	 */
	private boolean validateForm() {
		boolean errors = true;
		helpSomeoneTitleET.setError(null);
		helpSomeoneContentET.setError(null);

		String title = helpSomeoneTitleET.getText().toString();
		String content = helpSomeoneContentET.getText().toString();
		if (title != null && title.length() > 0) {
			if (content != null && content.length() > 0) {
				errors = false;
			} else {
				helpSomeoneContentET.setError(getString(R.string.empty));
			}
		} else {
			helpSomeoneTitleET.setError(getString(R.string.empty));
		}

		return errors;
	}

	private void sendHelpSomeone() {

		RequestParams params = new RequestParams();
		params.put("title", "" + helpSomeoneTitleET.getText().toString());
		params.put("content", "" + helpSomeoneContentET.getText().toString());
		// The end date is sent as the long value parsed back from the button's text, not as the
		// displayed string.
		params.put("dateEnd", MyApp.formatStringTimeToLong(helpSomeoneEndDateBtn.getText().toString()));
		params.put("bloodGroup", "" + helpSomeoneBloodTypeSpinner.getSelectedItemPosition());
		if (helpSomeonePlaceId.getText().toString() != null && helpSomeonePlaceId.getText().toString().length() > 0) {
			// station entries are shown as "name, city"
			String[] splittedName = helpSomeonePlaceId.getText().toString().split(",");
			// A station is found only when the text has a comma; free text without one, like empty
			// text, sends -1 as "no station".
			if (splittedName.length > 1) {
				long stationId = getDbAdapter().getDonationStationIdByName(splittedName[0].trim(), splittedName[1].trim());
				params.put("donationPlace", stationId);
			} else {
				params.put("donationPlace", -1);
			}
		}else{
			params.put("donationPlace", -1);
		}

		RequestUtils.post("/help_someone/add", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A failed request is only logged; the form stays filled and the user gets no
				// message.
				Log.i("INFO", String.valueOf(errorResponse));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// The server reports application errors inside a successful reply through an
					// "error" flag; on true its "response" text is shown as is.
					boolean error = response.getBoolean("error");
					if (!error) {
						Toast.makeText(getApplicationContext(), getString(R.string.success), Toast.LENGTH_LONG).show();
						onBackPressed();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), response.getString("response"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_add_donation_help;
	}

	public void setupDateButton(Button button) {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// With format 0 the text is year-month-day, otherwise day-month-year. The month is
			// reduced by one because DatePickerDialog counts months from zero, so for text a-b-c
			// with format 0 the dialog opens on year a, month index b-1 and day c.
			String[] splittedText = helpSomeoneEndDateBtn.getText().toString().split("-");

			DatePickerDialog dialog;

			// date format 0 is year-month-day, otherwise day-month-year
			if ((MyApp.getPrefs().getInt("dateFormat", 0)) == 0)
				dialog = new DatePickerDialog(getActivity(), this, Integer.parseInt(splittedText[0]),
						Integer.parseInt(splittedText[1]) - 1, Integer.parseInt(splittedText[2]));
			else
				dialog = new DatePickerDialog(getActivity(), this, Integer.parseInt(splittedText[2]),
						Integer.parseInt(splittedText[1]) - 1, Integer.parseInt(splittedText[0]));

			return dialog;
		}

		/**
		 * Rebuilds the text in the same format that onCreateDialog parses, adding the month back
		 * by one. Month and day both go through getPrular; the year is written as is.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			String dataText;
			if ((MyApp.getPrefs().getInt("dateFormat", 0)) == 0)
				dataText = year + "-" + MyApp.getPrular(month + 1) + "-" + MyApp.getPrular(day);
			else
				dataText = MyApp.getPrular(day) + "-" + MyApp.getPrular(month + 1) + "-" + year;
			helpSomeoneEndDateBtn.setText(dataText);
		}
	}

}
