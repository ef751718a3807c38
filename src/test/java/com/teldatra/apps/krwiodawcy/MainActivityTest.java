/*
 * Checks which screen MainActivity opens on launch. Each case writes four preference flags, runs
 * the activity through its full setup and reads the class of the first activity it started.
 */
package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private String routeOf(boolean gotData, boolean userChoose, boolean onlineApp, boolean loggedIn) {
        // commit() writes synchronously, so the flags are stored before the activity built on the
        // next line reads them.
        MyApp.getPrefs().edit().putBoolean("gotData", gotData).putBoolean("userChoose", userChoose)
                .putBoolean("onlineApp", onlineApp).putBoolean("userLoggedIn", loggedIn).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity takes the recorded intent off the queue, so each call of routeOf
        // sees only its own activity's start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void routesByDataChoiceAndLogin() {
        // With gotData false the start-up screen comes first, even though userChoose is set.
        assertEquals(StartUpActivity.class.getName(), routeOf(false, true, false, false));
        // Data is present but no app type has been chosen, so the choice screen is shown.
        assertEquals(ChooseAppActivity.class.getName(), routeOf(true, false, false, false));
        assertEquals(HomeActivity.class.getName(), routeOf(true, true, false, false));
        assertEquals(HomeActivity.class.getName(), routeOf(true, true, true, true));
        // Online without a login is the one case that goes to the login screen. Online with a
        // login goes home, as offline does.
        assertEquals(LoginActivity.class.getName(), routeOf(true, true, true, false));
    }
}
