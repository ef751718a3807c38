/*
 * Checks SettingsCommonFragment inside HomeActivity. Its controls must show the values stored in
 * MyApp's preferences and write each change back at once, and the summary and donation list must
 * follow those values. A DonorServer is started before and stopped after each test. The test reads
 * from it the GCM re-registration sent once blood group or default station change and the screen
 * is left. The helpers open a drawer entry and wait for its fragment, flatten a view tree to text,
 * and read or set controls by id on the fragment's root view.
 */
package com.teldatra.apps.krwiodawcy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.HomeActivity;
import com.teldatra.apps.krwiodawcy.LoginActivity;
import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.TestSupport;
import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import stubserver.DonorServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsCommonFragmentTest {

    private DonorServer server;
    private HomeActivity home;
    /**
     * The same preferences the app reads, so the test seeds and checks them directly.
     */
    private final SharedPreferences prefs = MyApp.getPrefs();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Picks a drawer entry and waits until its fragment is on screen. */
    private View open(int position, Class<? extends Fragment> shown) {
        Fragment f = TestSupport.openEntry(home, position, shown);
        TestSupport.waitFor(() -> f.isResumed() && f.getView() != null);
        TestSupport.settle(200);
        return f.getView();
    }

    /**
     * Flattens a view tree to text, each TextView's text followed by |. A check for "|x|" then
     * matches a whole text, never a part of one. Views that are neither text nor group add
     * nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ListView) { // every row, also those below the screen
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                all.append(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * Setting the selection alone does not run the spinner's listener. Idling the main looper runs
     * the queued callback, so the preference is written before the test reads it.
     */
    private static void select(View root, int spinnerId, int position) {
        ((Spinner) root.findViewById(spinnerId)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(View root, int id) {
        return ((CheckBox) root.findViewById(id)).isChecked();
    }

    private static int selected(View root, int spinnerId) {
        return ((Spinner) root.findViewById(spinnerId)).getSelectedItemPosition();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowAndSaveWhatTheAppReads() {
        long first = TestSupport.station("RCKiK Warszawa", "ul. Saska 63/75");
        long second = TestSupport.station("RCKiK Kraków", "ul. Rzeźnicza 11");
        Calendar date = Calendar.getInstance();
        // Twelve 450 ml donations, 8 weeks apart from 7 March 2015: 12 × 450 = 5400 ml in all.
        date.set(2015, Calendar.MARCH, 7, 12, 0);
        for (int i = 0; i < 12; i++, date.add(Calendar.WEEK_OF_YEAR, 8)) {
            Donation donation = new Donation();
            donation.setDonationDate(date.getTimeInMillis());
            donation.setQuantity(450);
            MyApp.getDbAdapter().insertDonation(donation);
        }
        MyApp.setupReminders();
        // gender 2 and bloodGroup 3 are stored values. The spinner positions checked below show
        // how each one maps.
        prefs.edit().putInt("gender", 2).putInt("bloodGroup", 3).putBoolean("notifyPlasma", false)
                .putInt("remindBefore", 5).putBoolean("checkNextDonation", true).putInt("dateFormat", 1)
                .putLong("defualtDonationStation", first).putString("gcmRegistrationId", "gcm-1").commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        View settings = open(22, SettingsCommonFragment.class);
        // Stored gender 2 shows at position 1, so the position is the stored value minus one.
        // Blood group and date format show their stored value as the position.
        assertEquals(1, selected(settings, R.id.settingsGenderSpinner));
        assertEquals(3, selected(settings, R.id.settingsBloodGroupSpinner));
        assertEquals(1, selected(settings, R.id.dateFormatSpinner));
        // The notify flags left unset show as checked; only plasma was stored as false.
        assertTrue(checked(settings, R.id.settingsNotifyBlood) && checked(settings, R.id.settingsNotifyPlatelets)
                && checked(settings, R.id.settingsNotifyWhiteBloodCells) && checked(settings, R.id.settingsNotifyRedBloodCells));
        assertFalse(checked(settings, R.id.settingsNotifyPlasma));
        assertTrue(checked(settings, R.id.validateNextDonationDateCheckbox));
        assertEquals("5", text(settings, R.id.settingsRemindBeforeET));
        // The default station shows as name, comma, address.
        assertEquals("RCKiK Warszawa, ul. Saska 63/75", text(settings, R.id.settingsDefaultDonationStationATV));
        // The layout's toolbar and backup buttons belong to SettingsActivity only.
        assertFalse(settings.findViewById(R.id.toolbar).isShown() || settings.findViewById(R.id.exportBtn).isShown());

        // Gender position 0 is stored as 1, the reverse of the mapping above.
        select(settings, R.id.settingsGenderSpinner, 0);
        select(settings, R.id.dateFormatSpinner, 0);
        settings.findViewById(R.id.settingsNotifyPlasma).performClick();
        settings.findViewById(R.id.settingsNotifyBlood).performClick();
        settings.findViewById(R.id.validateNextDonationDateCheckbox).performClick();
        ((EditText) settings.findViewById(R.id.settingsRemindBeforeET)).setText("2");
        // Each change is in the preferences before the screen is left. The remind-before text "2"
        // is stored as the int 2.
        assertEquals(1, prefs.getInt("gender", 0));
        assertEquals(0, prefs.getInt("dateFormat", -1));
        assertTrue(prefs.getBoolean("notifyPlasma", false));
        assertFalse(prefs.getBoolean("notifyBlood", true));
        assertFalse(prefs.getBoolean("checkNextDonation", true));
        assertEquals(2, prefs.getInt("remindBefore", 0));

        // 5400 ml: a man's award of the III degree (for a woman it would be the II degree).
        assertTrue(texts(open(0, SummaryFragment.class)).contains("|" + home.getString(R.string.summaryAwardText, "III") + "|"));
        // With date format 0 now chosen, the list shows the first donation as 2015-03-07.
        assertTrue(texts(open(1, DonationListFragment.class)).contains("|2015-03-07|"));
        // Neither the gender nor the others re-register the GCM id.
        assertTrue(server.gcmRegistrations().isEmpty());

        // Reopening the screen reads the saved values back.
        settings = open(22, SettingsCommonFragment.class);
        assertEquals(0, selected(settings, R.id.settingsGenderSpinner));
        assertFalse(checked(settings, R.id.settingsNotifyBlood));
        // Blood group position 5, which is sent unchanged below.
        select(settings, R.id.settingsBloodGroupSpinner, 5);
        ((TextView) settings.findViewById(R.id.settingsDefaultDonationStationATV)).setText("RCKiK Kraków, ul. Rzeźnicza 11");
        // Leaving the screen is what sends the re-registration. It arrives asynchronously, hence
        // the wait.
        open(0, SummaryFragment.class);
        TestSupport.waitFor(() -> !server.gcmRegistrations().isEmpty());
        DonorServer.GcmRegistration sent = server.gcmRegistrations().get(0);
        assertEquals("gcm-1", sent.gcmRegId);
        assertEquals(5, sent.bloodGroup);
        // The station text is matched back to the second station's id, which is both sent and
        // saved.
        assertEquals(second, sent.donationStation);
        assertEquals(second, prefs.getLong("defualtDonationStation", -1));
    }

    @Test
    public void modeAndSignInButtonsDoWhatTheirCodeSays() {
        // Starts offline, so the sign-in button is hidden.
        prefs.edit().putBoolean("onlineApp", false).commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        View settings = open(22, SettingsCommonFragment.class);
        Button mode = (Button) settings.findViewById(R.id.changeAppBtn);
        Button logInOut = (Button) settings.findViewById(R.id.logInOutBtn);
        assertEquals(home.getString(R.string.app_version_offline), mode.getText().toString());
        assertEquals(View.GONE, logInOut.getVisibility());

        // Switches to online and saves the flag at once. The button appears, reading sign in.
        mode.performClick();
        assertTrue(prefs.getBoolean("onlineApp", false));
        assertEquals(home.getString(R.string.app_version_online), mode.getText().toString());
        assertEquals(View.VISIBLE, logInOut.getVisibility());
        assertEquals(home.getString(R.string.sign_in), logInOut.getText().toString());
        logInOut.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Signed in (as LoginActivity leaves it): back on this screen, the button signs out.
        prefs.edit().putBoolean("userLoggedIn", true).putString("accessToken", "key").commit();
        // Pausing and resuming makes the fragment read the login flags again.
        controller.pause().resume();
        assertEquals(home.getString(R.string.sign_out), logInOut.getText().toString());
        logInOut.performClick();
        // Sign out removes both keys rather than setting them to false.
        assertFalse(prefs.contains("userLoggedIn") || prefs.contains("accessToken"));
        assertEquals(home.getString(R.string.sign_in), logInOut.getText().toString());

        prefs.edit().putBoolean("userLoggedIn", true).putString("accessToken", "key").commit();
        // Going back offline also signs out and hides the button.
        mode.performClick();
        assertFalse(prefs.getBoolean("onlineApp", true));
        assertFalse(prefs.contains("userLoggedIn") || prefs.contains("accessToken"));
        assertEquals(View.GONE, logInOut.getVisibility());
    }
}
