/*
 * Drives the help-request screens against the test server. A request posted straight to the server
 * shows in Home's list, and tapping its row opens the details with a map marker. The add form then
 * sends a new request with the chosen blood type, station and end date, and a refresh lists it.
 * openHelpList stores the activity and the list fragment in fields that openAddForm uses, so it
 * must be called first. The second test checks that an empty title or content is marked and that
 * nothing reaches the server.
 */
package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.fragments.HelpSomeoneListFragment;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class OnlineHelpSomeoneTest extends OnlineTestBase {

    /**
     * Set by openHelpList and read by openAddForm.
     */
    private HomeActivity home;
    private Fragment listFragment;

    /** "Pomóż komuś" from Home's drawer; waits for the server's list. */
    private ListView openHelpList(int rows) {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        listFragment = TestSupport.openEntry(home, 15, HelpSomeoneListFragment.class);
        final ListView list = (ListView) listFragment.getView().findViewById(R.id.listView);
        // The adapter is only set once the server has answered. Waiting for the exact count also
        // covers the zero-row case, where the adapter appears with no rows.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return laidOut(list);
    }

    private HelpSomeoneAddActivity openAddForm() {
        listFragment.getView().findViewById(R.id.OkBt).performClick();
        // peek leaves the intent in place for TestSupport.follow to take and start.
        assertEquals(HelpSomeoneAddActivity.class.getName(),
                shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
        return (HelpSomeoneAddActivity) TestSupport.follow(home);
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsRequestsARowOpensItsDetailsAndTheFormAddsOne() throws Exception {
        TestSupport.firstStart();
        // dateEnd is in milliseconds. bloodGroup 7 and donationPlace 3 are checked below as "0
        // Rh-" and the Kraków centre.
        post("/help_someone/add", null, "title=Pilnie+potrzebna+krew&content=Dla+Jana&dateEnd=1893455999000&bloodGroup=7&donationPlace=3");

        final ListView list = openHelpList(1);
        assertEquals("Pilnie potrzebna krew", text(list.getChildAt(0), R.id.adapterNameTV));
        assertEquals("0 Rh-", text(list.getChildAt(0), R.id.adapterDistanceTV));
        // The expected text is built with the app's own formatter, so the test does not fix a date
        // format.
        assertEquals(MyApp.formatLongDateToString(1893455999000L, false), text(list.getChildAt(0), R.id.adapterSubnameTV));

        // Row 0 is the only request, and tapping it starts the details activity on Home.
        list.performItemClick(list.getChildAt(0), 0, 0);
        HelpSomeoneDetailsActivity details = (HelpSomeoneDetailsActivity) TestSupport.follow(home);
        assertEquals("Regionalne Centrum Krwiodawstwa Kraków", text(details.getWindow().getDecorView(), R.id.detailsNameTV));
        assertEquals("0 Rh-", text(details.getWindow().getDecorView(), R.id.detailsStatusTV));
        Fragment map = details.getSupportFragmentManager().findFragmentById(R.id.detailsMap);
        // Here the map fragment's view is a TextView that carries the marker's coordinates as
        // text.
        assertTrue(((TextView) map.getView()).getText().toString().contains("Znacznik: 50.061400, 19.936600"));

        final HelpSomeoneAddActivity add = openAddForm();
        ((EditText) add.findViewById(R.id.helpSomeoneTitleET)).setText("Szukam dawcy płytek");
        ((EditText) add.findViewById(R.id.helpSomeoneContentET)).setText("Szpital dziecięcy");
        ((Spinner) add.findViewById(R.id.donationHelpBloodType)).setSelection(2);
        ((TextView) add.findViewById(R.id.helpSomeonePlaceId)).setText("Oddział Terenowy Katowice, "
                + MyApp.getDbAdapter().getDonationStation(4).getAddress());
        // The end date is set only through a date picker, which opens on a click. settle lets the
        // dialog appear before it is fetched.
        add.findViewById(R.id.helpSomeoneEndDate).performClick();
        TestSupport.settle(100);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2030, Calendar.JUNE, 15);
        // The positive button applies the date set on the line above to the form.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(100);
        shadowOf(add).clickMenuItem(R.id.action_add_donation);
        // Waiting for the form to finish comes before the toast and the server are read.
        TestSupport.waitFor(() -> add.isFinishing());
        assertEquals(add.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // Index 1 is the request sent by the form. Index 0 is the one posted at the start of the
        // test.
        assertEquals(2, server.helpRequests().get(1).bloodType);
        assertEquals(4, server.helpRequests().get(1).donationPlace);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(server.helpRequests().get(1).dateEnd);
        // The server receives the last minute of the chosen day, 23:59 in local time.
        assertEquals("2030-06-15 23:59", String.format("%tF %<tR", end));

        // Refresh reloads the list from the server. A count of 2 shows that the new request is
        // listed.
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void anEmptyTitleOrContentIsMarkedAndNothingIsSent() {
        // No request is posted in this test, so the list opens empty.
        openHelpList(0);
        HelpSomeoneAddActivity add = openAddForm();
        EditText title = (EditText) add.findViewById(R.id.helpSomeoneTitleET);
        EditText content = (EditText) add.findViewById(R.id.helpSomeoneContentET);
        content.setText("Treść");
        shadowOf(add).clickMenuItem(R.id.action_add_donation);
        // The title error appears on the first save, while the content is filled.
        assertEquals(add.getString(R.string.empty), title.getError());

        title.setText("Tytuł");
        content.setText("");
        shadowOf(add).clickMenuItem(R.id.action_add_donation);
        assertEquals(add.getString(R.string.empty), content.getError());
        // Half a second is allowed for any post to arrive. The server must still hold no requests.
        TestSupport.settle(500);
        assertEquals(0, server.helpRequests().size());
    }
}
