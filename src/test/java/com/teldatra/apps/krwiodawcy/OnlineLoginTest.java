/*
 * Tests online sign-in from the app-choice screen against the test server. Good credentials store
 * a token, bring in the account's donations and open Home. An empty field is marked locally and
 * sends nothing, and a wrong password shows the server's own message. A failing sync after sign-in
 * shows a general error and keeps the screen open. openLogin and logIn drive the screens for all
 * three tests.
 */
package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineLoginTest extends OnlineTestBase {

    private LoginActivity openLogin() {
        ChooseAppActivity choose = Robolectric.buildActivity(ChooseAppActivity.class).setup().get();
        choose.findViewById(R.id.online_select).performClick();
        // peek leaves the intent in place for TestSupport.follow to start LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(choose).peekNextStartedActivity().getComponent().getClassName());
        return (LoginActivity) TestSupport.follow(choose);
    }

    private void logIn(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.loginET)).setText(username);
        ((EditText) login.findViewById(R.id.passwordET)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void goodCredentialsStoreTheTokenBringTheDonationsAndOpenHome() throws Exception {
        // The token from registration acts as the account's first install, and the donation below
        // is posted with it.
        String firstInstallKey = registerAccount("anna", "tajne1");
        // donationId=5 must come back as local id 5 once the app signs in.
        post("/donations", firstInstallKey, "donationId=5&donationDate=1700000000000&hemoglobin=14.2&pressure=120/80"
                + "&quantity=450&weight=62&donationType=0&place=1&comment=Pierwsza&creationDate=1700000000000"
                + "&modificationDate=1700000000000&disqualificationType=0");

        final LoginActivity login = openLogin();
        // The trailing space in the password must not stop the sign-in.
        logIn(login, "anna", "tajne1 ");
        TestSupport.waitFor(() -> login.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MyApp.isAppOnline());
        // An error value of false shows that the token the app stored is accepted by the server.
        assertEquals(false, post("/donations/sync/new", MyApp.getAccessToken(), "lastModificationDate=0").getBoolean("error"));
        List<Donation> donations = MyApp.getDbAdapter().getAllDonations(EDonationListEnum.ALL);
        assertEquals(1, donations.size());
        assertEquals(5, donations.get(0).getId());
        assertEquals("Pierwsza", donations.get(0).getComment());
        // Pressure is kept as the text that was sent.
        assertEquals("120/80", donations.get(0).getPressure());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndAnEmptyFieldSendsNothing() throws Exception {
        registerAccount("anna", "tajne1");
        LoginActivity login = openLogin();
        final TextView errorMsg = (TextView) login.findViewById(R.id.errorMsg);

        logIn(login, "anna", "");
        assertEquals(login.getString(R.string.empty), ((EditText) login.findViewById(R.id.passwordET)).getError());
        // A login made only of a space is marked as empty, just like a blank password.
        logIn(login, " ", "tajne1");
        assertEquals(login.getString(R.string.empty), ((EditText) login.findViewById(R.id.loginET)).getError());
        TestSupport.settle(500);
        // After the pause the error view is still hidden, so neither attempt got an answer from
        // the server.
        assertEquals(View.GONE, errorMsg.getVisibility());

        logIn(login, "anna", "zle");
        TestSupport.waitFor(() -> errorMsg.getVisibility() == View.VISIBLE);
        assertEquals("Nieprawidłowa nazwa użytkownika lub hasło", errorMsg.getText().toString());
        // No token is stored after a rejected sign-in.
        assertNull(MyApp.getAccessToken());
    }

    @Test
    public void aSyncErrorAfterSignInIsShown() throws Exception {
        failTheSync();
        LoginActivity login = openLogin();
        final TextView errorMsg = (TextView) login.findViewById(R.id.errorMsg);
        logIn(login, "anna", "tajne1");
        TestSupport.waitFor(() -> errorMsg.getVisibility() == View.VISIBLE);
        // The failed sync shows the general undefinedError text rather than a server message. The
        // screen stays open and does not go on to Home.
        assertEquals(login.getString(R.string.undefinedError), errorMsg.getText().toString());
        assertFalse(login.isFinishing());
    }
}
