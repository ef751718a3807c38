/*
 * Checks that the donation journal keeps the app's database and the test server's account in step.
 * Local saves, edits and deletes are sent to the server, and the sync that runs when the journal
 * opens brings in donations made on another install. The @Before step marks the app as set up,
 * online and logged in, with a token from a newly registered account. This way each test starts
 * with a server account already in place. Two tests hold a lock while opening the journal, to
 * control when the sync's answer is handled.
 */
package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.fragments.DonationListFragment;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OnlineJournalTest extends OnlineTestBase {

    @Before
    public void signIn() throws Exception {
        // The four flags send the app straight to Home in online mode. The access token comes from
        // registerAccount, so server calls are made under "ola".
        MyApp.getPrefs().edit().putBoolean("gotData", true).putBoolean("userChoose", true).putBoolean("onlineApp", true)
                .putBoolean("userLoggedIn", true).putString("accessToken", registerAccount("ola", "haslo1")).commit();
    }

    /**
     * The same helper creates or edits a donation, depending on the intent's extras. Saving goes
     * through the menu item, not through a button.
     */
    private void save(Intent intent, String comment) {
        AddDonationActivity add = Robolectric.buildActivity(AddDonationActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.donationCommentET)).setText(comment);
        shadowOf(add).clickMenuItem(R.id.action_add_donation);
    }

    private ListView openJournal() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return (ListView) TestSupport.openEntry(home, 1, DonationListFragment.class).getView().findViewById(R.id.listView);
    }

    @Test
    public void addedEditedAndDeletedDonationsReachTheServer() {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddDonationActivity.class);
        save(add, "Nowa");
        TestSupport.waitFor(() -> server.donations("ola").size() == 1);
        // This is the only local donation. Its local id must be the appId the server stored.
        long id = MyApp.getDbAdapter().getAllDonations(EDonationListEnum.ALL).get(0).getId();
        assertEquals(id, server.donations("ola").get(0).appId);
        assertEquals("Nowa", server.donations("ola").get(0).comment);

        // A copy of the add intent with edit and the donation's id reopens the saved donation
        // instead of creating a new one.
        save(new Intent(add).putExtra("edit", true).putExtra("donationId", id), "Zmieniona");
        TestSupport.waitFor(() -> "Zmieniona".equals(server.donations("ola").get(0).comment));

        ListView list = laidOut(openJournal());
        JournalTestSupport.popupOnFirstRow(list, "Usuń");
        // A delete reaches the server as visible 0 on the same record. The record stays in the
        // list and is not removed.
        TestSupport.waitFor(() -> server.donations("ola").get(0).visible == 0);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void syncBringsDonationsAddedOrChangedElsewhereAndReportsTheNewLocalIds() throws Exception {
        Donation old = new Donation();
        old.setComment("Stara");
        // This date is older than the server copies posted below, so their values must win during
        // the sync.
        old.setModificationDate(1600000000000L);
        long oldId = MyApp.getDbAdapter().insertDonation(old);
        String donation = "&donationDate=1700000000000&hemoglobin=13.8&pressure=null&quantity=650&weight=70"
                + "&donationType=1&place=0&creationDate=1700000000000&modificationDate=1700000000000&disqualificationType=0";
        // the same account on a second install: one new donation, and a newer copy of the old one
        post("/donations", MyApp.getAccessToken(), "donationId=0&comment=Z+drugiego+telefonu" + donation);
        // Posting with donationId equal to oldId stands for the same donation changed on another
        // install. donationId=0 above marks a new one.
        post("/donations", MyApp.getAccessToken(), "donationId=" + oldId + "&comment=Poprawiona" + donation);

        final ListView list = openJournal();
        // Opening the journal runs the sync. Two rows show that the new donation was added and
        // that the old one was updated, not duplicated.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Poprawiona", MyApp.getDbAdapter().getDonation(oldId).getComment());
        // The new donation takes the next local id after the old one.
        final Donation added = MyApp.getDbAdapter().getDonation(oldId + 1);
        assertEquals("Z drugiego telefonu", added.getComment());
        assertEquals(1, added.getDonationType());
        // The text "null" sent for pressure is stored as a real null.
        assertNull(added.getPressure());
        // The app reports the local id it gave the new donation, and the server keeps it as appId.
        TestSupport.waitFor(() -> server.donations("ola").get(0).appId == added.getId());
    }

    @Test
    public void syncAnsweredAfterTheUserLeftIsStillApplied() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The stand-in answers only once the user has left the journal.
        synchronized (server) {
            TestSupport.openEntry(controller.get(), 1, DonationListFragment.class);
            controller.pause().stop().destroy();
        }
        // A positive lastSyncTime shows that the answer was still applied after the activity was
        // destroyed.
        TestSupport.waitFor(() -> MyApp.getPrefs().getLong("lastSyncTime", 0) > 0);
    }

    @Test
    public void aSyncErrorKeepsTheLastSyncTime() throws Exception {
        failTheSync();
        final ListView list;
        final Object before;
        synchronized (this) {
            list = openJournal();
            before = list.getAdapter();
        }
        // A new adapter shows that the failed sync has finished. Only after that is the stored
        // time checked.
        TestSupport.waitFor(() -> list.getAdapter() != before);
        // It is still 0: a failed sync does not record a sync time.
        assertEquals(0, MyApp.getPrefs().getLong("lastSyncTime", 0));
    }
}
