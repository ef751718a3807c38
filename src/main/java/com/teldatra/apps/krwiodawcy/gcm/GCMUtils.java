package com.teldatra.apps.krwiodawcy.gcm;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.teldatra.apps.krwiodawcy.MyApp;

import java.io.IOException;

/**
 * Registers the device with GCM and keeps the registration id in the app preferences under
 * MyApp.PREFS_GCM_REGISTRATION_ID, where RegisterActivity and the /gcm/register request read it.
 */
public class GCMUtils {
	private static final String TAG = "GCMUtils";
	/**
	 * GCM sender id (the project number). This is a placeholder; the real number belongs to the
	 * server's GCM project.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private final Context context;

	public GCMUtils(Activity activity) {
		// The application context outlives the activity that starts the registration.
		this.context = activity.getApplicationContext();
	}

	/**
	 * register blocks on the network, so it runs in an AsyncTask. A failure leaves the kept id
	 * unchanged.
	 */
	public void registerDeviceToGCM() {
		new registerTask().execute();
	}

	/**
	 * Gives the kept registration id, or "" before the first successful registration.
	 */
	public String getRegistrationId(Context context) {
		return MyApp.getPrefs().getString(MyApp.PREFS_GCM_REGISTRATION_ID, "");
	}

	private class registerTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
				return gcm.register(SENDER_ID);
			} catch (IOException e) {
				Log.e(TAG, "GCM registration failed", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String registrationId) {
			super.onPostExecute(registrationId);
			if (registrationId != null && registrationId.length() > 0) {
				MyApp.getPrefs().edit().putString(MyApp.PREFS_GCM_REGISTRATION_ID, registrationId).commit();
			}
		}
	}
}
