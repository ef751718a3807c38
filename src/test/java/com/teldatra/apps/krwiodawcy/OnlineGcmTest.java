/*
 * Follows one GCM registration id from a first start, through the offline setup and then through
 * the settings screen. After each step it waits until the test server from OnlineTestBase holds a
 * registration with that id, blood group and station. TestSupport moves from one started activity
 * to the next and waits for the posts, which run asynchronously.
 */
package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.fragments.SettingsCommonFragment;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OnlineGcmTest extends OnlineTestBase {

    /**
     * This is true once any stored registration matches all three values. The first registration
     * stays on the server, so the second wait passes only when the new group and station pair
     * arrives.
     */
    private boolean registered(String gcmId, int bloodGroup, long station) {
        return server.gcmRegistrations().stream().anyMatch(r -> r.gcmRegId.equals(gcmId)
                && r.bloodGroup == bloodGroup && r.donationStation == station);
    }

    @Test
    public void theKeptGcmIdReachesTheServerFromTheOfflineSetupAndFromTheSettings() {
        StartUpActivity startUp = TestSupport.firstStart();
        // The id is read right after the first start, so it is the one the server must later
        // receive.
        final String gcmId = MyApp.getPrefs().getString(MyApp.PREFS_GCM_REGISTRATION_ID, null);
        ChooseAppActivity choose = (ChooseAppActivity) TestSupport.follow(startUp);
        // Choosing the offline app leads to the GCM screen, not to the login screen.
        choose.findViewById(R.id.offline_select).performClick();
        GcmStoreActivity gcmStore = (GcmStoreActivity) TestSupport.follow(choose);
        ((Spinner) gcmStore.findViewById(R.id.bloodGroupSpinner)).setSelection(3);
        ((TextView) gcmStore.findViewById(R.id.donationPlaceATV)).setText("Oddział Terenowy Warszawa Wola, ul. Jaworowa 7 Warszawa");
        gcmStore.findViewById(R.id.loginBtn).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(gcmStore).getNextStartedActivity().getComponent().getClassName());
        // Spinner position 3 and the Wola station are expected on the server as blood group 3 and
        // station 2.
        TestSupport.waitFor(() -> registered(gcmId, 3, 2));

        // the settings: another blood group and station, sent when the screen is left
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Drawer entry 22 opens the common settings fragment inside Home.
        View settings = TestSupport.openEntry(home.get(), 22, SettingsCommonFragment.class).getView();
        ((Spinner) settings.findViewById(R.id.settingsBloodGroupSpinner)).setSelection(7);
        ((TextView) settings.findViewById(R.id.settingsDefaultDonationStationATV))
                .setText("Regionalne Centrum Krwiodawstwa Kraków, ul. Modrzewiowa 3 Kraków");
        TestSupport.settle(100);
        // The new group and station are sent when the screen is left, so the wait comes after
        // pause.
        home.pause();
        TestSupport.waitFor(() -> registered(gcmId, 7, 3));
    }
}
