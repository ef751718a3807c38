/*
 * Drives registration through the real form against the DonorServer that OnlineTestBase starts
 * around each test. The first test makes a donation offline, registers a new name, and then checks
 * four things: the stored token, the upload of that donation with its local id and comment, the
 * GCM registration's blood group and station, and the jump to HomeActivity. The second test checks
 * that short fields are stopped on the device and that a taken name shows the server's own error
 * text.
 */
package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineRegisterTest extends OnlineTestBase {

    /** The login screen's register button opens the form. */
    private RegisterActivity openRegister() {
        // setup() takes the activity through create, start and resume, so its views exist. The
        // click only records the intent it starts, because Robolectric launches nothing by itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerBtn).performClick();
        // peekNextStartedActivity leaves the intent queued, so follow can still take it with
        // getNextStartedActivity and build the RegisterActivity.
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
        return (RegisterActivity) TestSupport.follow(login);
    }

    private void register(RegisterActivity register, String username, String password) {
        ((EditText) register.findViewById(R.id.loginET)).setText(username);
        ((EditText) register.findViewById(R.id.passwordET)).setText(password);
        // The click only starts the request. Callers idle the main looper themselves until its
        // asynchronous answer lands.
        register.findViewById(R.id.registerBtn).performClick();
    }

    @Test
    public void newNameStoresTheTokenUploadsTheJournalAndOpensHome() {
        // The lists must be downloaded first, so the station typed into the form below can be
        // matched to a downloaded station.
        TestSupport.firstStart();
        Donation donation = new Donation();
        donation.setComment("Offline");
        // The donation is saved while no account exists. Its row id is what the server must later
        // report as appId.
        long localId = MyApp.getDbAdapter().insertDonation(donation);

        final RegisterActivity form = openRegister();
        ((Spinner) form.findViewById(R.id.genderSpinner)).setSelection(1);
        ((Spinner) form.findViewById(R.id.bloodGroupSpinner)).setSelection(6);
        ((TextView) form.findViewById(R.id.donationPlaceATV)).setText("Regionalne Centrum Krwiodawstwa Kraków, ul. Modrzewiowa 3 Kraków");
        register(form, "jan", "haslo1");
        // waitFor keeps idling the main looper, so the loopj callbacks that end in finish() can
        // run.
        TestSupport.waitFor(() -> form.isFinishing());

        assertEquals(HomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(MyApp.getAccessToken());
        // The upload is checked only after the token assertion and is waited for on its own.
        TestSupport.waitFor(() -> server.donations("jan").size() == 1);
        assertEquals(localId, server.donations("jan").get(0).appId);
        assertEquals("Offline", server.donations("jan").get(0).comment);
        assertEquals(6, server.gcmRegistrations().get(0).bloodGroup);
        assertEquals(3, server.gcmRegistrations().get(0).donationStation);
    }

    @Test
    public void shortFieldsAreMarkedAndATakenNameShowsTheServersMessage() throws Exception {
        registerAccount("anna", "tajne1");
        RegisterActivity form = openRegister();
        final TextView errorMsg = (TextView) form.findViewById(R.id.errorMsg);

        // A two-letter name and a three-letter password each get a field error, and neither field
        // is accepted.
        register(form, "an", "abc");
        assertEquals("Wymagane co najmniej 3 znaki", ((EditText) form.findViewById(R.id.loginET)).getError());
        assertEquals("Wymagane co najmniej 4 znaki", ((EditText) form.findViewById(R.id.passwordET)).getError());
        // Idling for half a second would let a request answer if one had been sent. The token
        // still being null shows that no account was made.
        TestSupport.settle(500);
        assertNull(MyApp.getAccessToken());

        // The lengths are valid now, but registerAccount already took "anna", so the server's
        // message appears in errorMsg.
        register(form, "anna", "inne12");
        TestSupport.waitFor(() -> errorMsg.getVisibility() == View.VISIBLE);
        assertEquals("Użytkownik o tej nazwie już istnieje", errorMsg.getText().toString());
        assertNull(MyApp.getAccessToken());
    }
}
