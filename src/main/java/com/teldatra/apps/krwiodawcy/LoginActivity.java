/*
 * Signs a user in against a remote API and then downloads the user's donations before opening the
 * home screen. A login tap checks both fields and posts the trimmed credentials. If the reply's
 * error flag is false, the returned API key and a logged-in flag go into preferences and
 * syncDonations runs. syncDonations posts an authorized request, rebuilds Donation objects from
 * the reply, writes them to the local database, sets up reminders and records the sync time. Both
 * requests disable the form and show a progress wheel while running.
 */
package com.teldatra.apps.krwiodawcy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.entities.RequestUtils;
import com.teldatra.apps.krwiodawcy.v3.R;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText passwordET;
    private EditText loginET;
    private Button loginBtn;
    private Button registerBtn;
    private TextView errorMsg;
    private ProgressWheel pb;
    private String response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loginET = (EditText) findViewById(R.id.loginET);
        passwordET = (EditText) findViewById(R.id.passwordET);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        registerBtn = (Button) findViewById(R.id.registerBtn);
        errorMsg = (TextView) findViewById(R.id.errorMsg);
        pb = (ProgressWheel) findViewById(R.id.progress_wheel);

        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                // validateForm returns true when a field is empty, so the request is sent only
                // when both fields have text.
                if (!validateForm()) {
                    RequestParams params = new RequestParams();
                    params.add("username", loginET.getText().toString().trim());
                    params.add("password", passwordET.getText().toString().trim());
                    RequestUtils.post("/login", params, new TextHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The inputs stay disabled while the request runs, so a second login
                            // cannot be sent during it; onFinish enables them again after either
                            // outcome.
                            errorMsg.setVisibility(View.GONE);
                            pb.setVisibility(View.VISIBLE);
                            loginET.setEnabled(false);
                            passwordET.setEnabled(false);
                            loginBtn.setEnabled(false);
                            registerBtn.setEnabled(false);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            errorMsg.setVisibility(View.VISIBLE);
                            errorMsg.setText(getString(R.string.undefinedError));
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                JSONObject responseObject = new JSONObject(responseString);
                                // The server reports a refused login as a true error flag inside a
                                // successful HTTP reply, and the response field then holds a
                                // message that is shown as is.
                                boolean error = responseObject.getBoolean("error");
                                if (!error) {
                                    JSONObject token = responseObject.getJSONObject("response");
                                    // The key and the logged-in flag are each committed on their
                                    // own, both before the donation sync starts.
                                    MyApp.getPrefs().edit().putString("accessToken", token.getString("apiKey")).commit();
                                    MyApp.getPrefs().edit().putBoolean("userLoggedIn", true).commit();
                                    syncDonations();
                                } else {
                                    errorMsg.setVisibility(View.VISIBLE);
                                    errorMsg.setText(responseObject.getString("response"));
                                }
                            } catch (JSONException e) {
                                // Reached when the reply is not JSON or lacks the error or
                                // response fields.
                                errorMsg.setVisibility(View.VISIBLE);
                                errorMsg.setText(getString(R.string.undefinedError));
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            pb.setVisibility(View.GONE);
                            loginET.setEnabled(true);
                            passwordET.setEnabled(true);
                            loginBtn.setEnabled(true);
                            registerBtn.setEnabled(true);
                        }
                    });
                }

                break;
            case R.id.registerBtn:
                Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                // Finishing here means going back from the register screen does not return to this
                // one.
                finish();
                break;
        }
    }


    /**
     * Sends 0 as lastModificationDate along with the Authorization header. On success, all
     * donations in the reply go to insertAllDonationsFromBackup in one call. Then reminders are
     * set up, lastSyncTime is stored as the current time in milliseconds, and HomeActivity
     * replaces this screen. A true error flag, an HTTP failure or any exception while parsing or
     * storing shows the generic error and keeps the user on this screen.
     */
    private void syncDonations() {
        Map<String, String> accessToken = new HashMap<String, String>();
        accessToken.put("Authorization", MyApp.getAccessToken());
        RequestParams params = new RequestParams();
        params.put("lastModificationDate", 0);
        RequestUtils.post("/donations/sync/new", accessToken, params, new TextHttpResponseHandler() {


            @Override
            public void onStart() {
                super.onStart();
                errorMsg.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);
                loginET.setEnabled(false);
                passwordET.setEnabled(false);
                loginBtn.setEnabled(false);
                registerBtn.setEnabled(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject response = new JSONObject(responseString);
                    boolean error = response.getBoolean("error");
                    if (!error) {
                        JSONArray donationListArray = response.getJSONArray("response");
                        List<Donation> donationList = new ArrayList<Donation>();
                        // Each array element becomes one Donation through its JSON constructor; an
                        // empty array gives an empty list.
                        for (int i = 0; i < donationListArray.length(); i++) {
                            JSONObject donationJson = donationListArray.getJSONObject(i);
                            donationList.add(new Donation(donationJson));
                        }
                        MyApp.getDbAdapter().insertAllDonationsFromBackup(donationList);
                        MyApp.setupReminders();
                        MyApp.getPrefs().edit().putLong("lastSyncTime", Calendar.getInstance().getTimeInMillis()).commit();
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        // Finishing removes the login screen, so back from the home screen does
                        // not return to it.
                        finish();
                    } else {
                        errorMsg.setVisibility(View.VISIBLE);
                        errorMsg.setText(getString(R.string.undefinedError));
                    }

                } catch (Exception e) {
                    // The catch takes any Exception, not just JSONException, so failures in the
                    // Donation constructor or the database also end in the error text.
                    Log.i("INFO", e.getLocalizedMessage());
                    errorMsg.setVisibility(View.VISIBLE);
                    errorMsg.setText(getString(R.string.undefinedError));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                errorMsg.setVisibility(View.VISIBLE);
                errorMsg.setText(R.string.undefinedError);
            }

            @Override
            public void onFinish() {
                // Runs after success or failure and restores the form.
                super.onFinish();
                pb.setVisibility(View.GONE);
                loginET.setEnabled(true);
                passwordET.setEnabled(true);
                loginBtn.setEnabled(true);
                registerBtn.setEnabled(true);
            }
        });
    }

    /**
     * Checks both fields without stopping at the first, so each empty field gets its own error
     * mark. Returns true when at least one field is empty and false when both have text.
     */
    private boolean validateForm() {
        boolean error = false;
        String login = loginET.getText().toString();
        String password = passwordET.getText().toString();

        if (!MyApp.checkStringIsNotEmpty(login)) {
            error = true;
            loginET.setError(getString(R.string.empty));
        }
        if (!MyApp.checkStringIsNotEmpty(password)) {
            error = true;
            passwordET.setError(getString(R.string.empty));
        }

        return error;
    }
}
