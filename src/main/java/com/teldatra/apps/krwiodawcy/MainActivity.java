/*
 * Startup router: reads four boolean flags from the app preferences and opens exactly one next
 * screen, then closes itself. Without "gotData" it goes to the startup screen, and without
 * "userChoose" to the app chooser. Offline mode, or online mode with a login, goes home, and
 * online mode without a login goes to the login screen.
 */
package com.teldatra.apps.krwiodawcy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teldatra.apps.krwiodawcy.v3.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);
		
		Intent intent;
		
		boolean gotData = MyApp.getPrefs().getBoolean("gotData", false);
		
		if(gotData) {
			boolean userChoose = MyApp.getPrefs().getBoolean("userChoose", false);
			boolean onlineApp = MyApp.getPrefs().getBoolean("onlineApp", false);
			boolean userLoggedIn = MyApp.getPrefs().getBoolean("userLoggedIn", false);
			
			// Example: userChoose=true, onlineApp=true, userLoggedIn=false skips this branch and
			// matches the next one, so the login screen opens.
			if((userChoose && !onlineApp) || (userChoose && onlineApp && userLoggedIn)) {
				intent = new Intent(getApplicationContext(),HomeActivity.class);
			} else if(userChoose && onlineApp && !userLoggedIn) {
				intent = new Intent(getApplicationContext(),LoginActivity.class);
			} else {
				intent = new Intent(getApplicationContext(),ChooseAppActivity.class);
			}
		} else {
			intent = new Intent(getApplicationContext(),StartUpActivity.class);
		}
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		// Finishing keeps this router off the back stack.
		finish();
	}
}
