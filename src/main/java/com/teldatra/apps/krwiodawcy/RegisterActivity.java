/*
 * Registration screen that checks the login and password, then builds request parameters from the
 * fields, both spinners and the donation-station autocomplete, and posts them to "/register".
 * While the request runs the inputs are locked and a progress wheel shows. On a reply whose
 * "error" flag is false, it stores the returned API key and the logged-in flag, uploads all local
 * donations, records the sync time and opens the home screen. Any other reply, a parse failure or
 * a network failure shows a message in errorMsg.
 */
package com.teldatra.apps.krwiodawcy;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.entities.RequestUtils;
import com.teldatra.apps.krwiodawcy.v3.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener
{
	private ProgressWheel progressWheel;

	private EditText loginET;
	private EditText passwordET;
	private AutoCompleteTextView donationPlaceATV;

	private TextView errorMsg;

	private Spinner bloodGroupSpinner;
	private Spinner genderSpinner;

	private Button registerBtn;

	private String response;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);

		loginET = (EditText) findViewById(R.id.loginET);
		passwordET = (EditText) findViewById(R.id.passwordET);
		registerBtn = (Button) findViewById(R.id.registerBtn);
		genderSpinner = (Spinner) findViewById(R.id.genderSpinner);
		bloodGroupSpinner = (Spinner) findViewById(R.id.bloodGroupSpinner);
		errorMsg = (TextView) findViewById(R.id.errorMsg);
		progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		donationPlaceATV = (AutoCompleteTextView) findViewById(R.id.donationPlaceATV);

		donationPlaceATV.setHint(getString(R.string.choose));
		// Suggestions start after two typed characters; the adapter is filled once, from every
		// donation station in the local database.
		donationPlaceATV.setThreshold(2);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.autocomplete_layout, R.id.textView1, MyApp.getDbAdapter().getAllDonationStations());
		donationPlaceATV.setAdapter(adapter);

		registerBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.registerBtn:
			// validateForm returns true when a field fails, so the request is built only when it
			// returns false.
			if (!validateForm())
			{
				RequestParams params = new RequestParams();

				params.put("username", loginET.getText().toString().trim());
				params.put("password", passwordET.getText().toString().trim());
				params.put("gcmRegId", MyApp.getPrefs().getString("gcmRegistrationId", null));
				// The blood group is sent and stored as the spinner position, not as a label, so
				// the spinner order must match what the server and other readers of the
				// "bloodGroup" preference expect.
				params.put("bloodGroup", "" + bloodGroupSpinner.getSelectedItemPosition());
				MyApp.getPrefs().edit().putInt("bloodGroup", bloodGroupSpinner.getSelectedItemPosition()).commit();
				if (donationPlaceATV.getText().toString() != null && donationPlaceATV.getText().toString().length() > 0)
				{

					// entries are shown as "name, city"
					String[] splittedName = donationPlaceATV.getText().toString().split(",");

					// Only the first two comma parts are used as name and city; text without a
					// comma sends no station and stores no default.
					if (splittedName.length > 1)
					{
						long stationId = MyApp.getDbAdapter().getDonationStationIdByName(splittedName[0].trim(), splittedName[1].trim());
						params.put("donationStation", stationId);

						MyApp.getPrefs().edit().putLong("defualtDonationStation", stationId).commit();
					}
				}else {
					// An empty field sends -1 to mark that no station was chosen.
					params.put("donationStation", -1);
				}
				
				// Position 0 sends "M" and any other position sends "K".
				if (genderSpinner.getSelectedItemPosition() == 0)
				{
					params.put("gender", "M");
				}
				else
				{
					params.put("gender", "K");
				}

				RequestUtils.post("/register", params, new TextHttpResponseHandler()
				{

					@Override
					public void onStart()
					{
						// Locks the login, password and button so the request cannot be sent twice
						// while it runs.
						super.onStart();
						errorMsg.setVisibility(View.GONE);
						progressWheel.setVisibility(View.VISIBLE);
						loginET.setEnabled(false);
						passwordET.setEnabled(false);
						registerBtn.setEnabled(false);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString)
					{
						try
						{
							JSONObject responseObject = new JSONObject(responseString);
							// A missing "error" key or non-JSON text throws and lands in the catch
							// below, which shows the generic error.
							boolean error = responseObject.getBoolean("error");
							if (!error)
							{
								JSONObject token = responseObject.getJSONObject("response");
								// The token is committed before syncDonations runs, because that
								// call builds its Authorization header from MyApp.getAccessToken.
								MyApp.getPrefs().edit().putString("accessToken", token.getString("apiKey")).commit();
								MyApp.getPrefs().edit().putBoolean("userLoggedIn", true).commit();

								syncDonations();

								MyApp.getPrefs().edit().putLong("lastSyncTime", Calendar.getInstance().getTimeInMillis()).commit();

								Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(intent);
								finish();
							}
							else
							{
								Log.i("INFO", "error w opdoiwedzi: " + responseString);
								errorMsg.setVisibility(View.VISIBLE);
								// On a server-side error, the "response" field is read as a plain
								// message string, not as an object.
								errorMsg.setText(responseObject.getString("response"));
							}
						}
						catch (Exception e)
						{
							Log.i("INFO", e.getLocalizedMessage());
							errorMsg.setVisibility(View.VISIBLE);
							errorMsg.setText(getString(R.string.undefinedError));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
					{
						Log.i("INFO", throwable.getLocalizedMessage());
						errorMsg.setVisibility(View.VISIBLE);
						errorMsg.setText(getString(R.string.undefinedError));
					}

					@Override
					public void onFinish()
					{
						// Runs after both success and failure, so the inputs are unlocked on every
						// outcome.
						super.onFinish();
						progressWheel.setVisibility(View.GONE);
						loginET.setEnabled(true);
						passwordET.setEnabled(true);
						registerBtn.setEnabled(true);
					}
				});
			}
			break;
		}
	}

	private boolean validateForm()
	{
		// Clears earlier error marks first, so only the current problems show. Example: login "ab"
		// with an empty password sets both errors and returns true.
		boolean error = false;
		loginET.setError(null);
		passwordET.setError(null);
		String login = loginET.getText().toString();
		String password = passwordET.getText().toString();

		if (!MyApp.checkStringIsNotEmpty(login))
		{
			error = true;
			loginET.setError(getString(R.string.empty));
		}
		else
		{
			// Minimum lengths are 3 for the login and 4 for the password; the same numbers go into
			// the minLength message.
			if (login.length() < 3)
			{
				error = true;
				loginET.setError(String.format(getString(R.string.minLength), 3));
			}
		}

		if (!MyApp.checkStringIsNotEmpty(password))
		{
			error = true;
			passwordET.setError(getString(R.string.empty));
		}
		else
		{
			if (password.length() < 4)
			{
				error = true;
				passwordET.setError(String.format(getString(R.string.minLength), 4));
			}
		}

		return error;
	}

	private void syncDonations() throws Exception
	{
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(MyApp.getDbAdapter().getAllDonationsToBackup(EDonationListEnum.ALL));

		RequestParams syncParams = new RequestParams();
		syncParams.put("jsonToSync", json);
		Map<String, String> authString = new HashMap<>();
		authString.put("Authorization", MyApp.getAccessToken());
		RequestUtils.post("/donations/sync/register", authString, syncParams, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{

			}
		});
	}

	private boolean validateEmail(String email)
	{
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	private class dataLoadTask2 extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			errorMsg.setVisibility(View.GONE);
			progressWheel.setVisibility(View.VISIBLE);
			loginET.setEnabled(false);
			passwordET.setEnabled(false);
			registerBtn.setEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... params)
		{

			try
			{
				syncDonations();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void results)
		{
			super.onPostExecute(results);
			progressWheel.setVisibility(View.GONE);
			loginET.setEnabled(true);
			passwordET.setEnabled(true);
			registerBtn.setEnabled(true);

			try
			{
				JSONObject object = new JSONObject(response);
				String status = object.getString("status");
				if (!MyApp.checkStringIsNotEmpty(status) || !status.equalsIgnoreCase("OK"))
				{
					errorMsg.setVisibility(View.VISIBLE);
					errorMsg.setText(object.getString("response"));
				}
			}
			catch (Exception e)
			{
				errorMsg.setVisibility(View.VISIBLE);
				errorMsg.setText(getString(R.string.undefinedError));
			}
		}
	}
}
