/*
 * Drives DropboxExportFragment through HomeActivity's drawer. It covers local export to a dated
 * JSON file, local import from a picked file, Dropbox linking, export and import, and how failed
 * imports and exports are reported. openBackup must run first, because click and visibility read
 * the activity it stores. Each test seeds donations, acts through button clicks, then checks the
 * written file, the latest toast, the donation table, the reminder dates and whether HomeActivity
 * is started again.
 */
package com.teldatra.apps.krwiodawcy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldatra.apps.krwiodawcy.EDonationListEnum;
import com.teldatra.apps.krwiodawcy.HomeActivity;
import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.TestSupport;
import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DropboxExportFragmentTest {

    /**
     * Kept so the Dropbox tests can pause and resume the same activity around linking.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /**
     * Sets only date and quantity, then refreshes the reminders so getReminderDates reflects this
     * donation. Returns the new row id.
     */
    private static long donate(long date, double quantity) {
        Donation d = new Donation();
        d.setDonationDate(date);
        d.setQuantity(quantity);
        long id = MyApp.getDbAdapter().insertDonation(d);
        // As the app does after a new donation; the summary screen shows these reminders.
        MyApp.setupReminders();
        return id;
    }

    /**
     * The rows as the backup query returns them, in the order the assertions index.
     */
    private static List<Donation> donations() {
        return MyApp.getDbAdapter().getAllDonationsToBackup(EDonationListEnum.ALL);
    }

    /** Opens the drawer's backup entry in HomeActivity, as a user does. */
    private void openBackup() {
        // setup() takes the activity through create, start and resume, so its drawer list is
        // filled.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        String name = home.getString(R.string.settings_backup);
        // Finds the entry by its label instead of a fixed position.
        int position = 0;
        while (!name.equals(home.getItemsList().get(position).getName())) {
            position++;
        }
        TestSupport.openEntry(home, position, DropboxExportFragment.class);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void exportWritesEveryDonationAsJsonToDatedFile() throws Exception {
        // 1400000000000 is the older date, so in a newest-first export it must come second.
        donate(1400000000000L, 450);
        donate(1410000000000L, 450);
        openBackup();

        click(R.id.exportBtn);

        // Local backups go in Krwiodawcy on external storage. The name is data_backup_, then
        // today's date as formatLongDateToString gives it with false, then .json.
        File file = new File(Environment.getExternalStorageDirectory(), "Krwiodawcy/data_backup_"
                + MyApp.formatLongDateToString(System.currentTimeMillis(), false) + ".json");
        List<Donation> saved = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8), new TypeToken<ArrayList<Donation>>() { }.getType());
        assertEquals(2, saved.size());
        // Newest first: the later date leads.
        assertEquals(1410000000000L, saved.get(0).getDonationDate());
        assertEquals(1400000000000L, saved.get(1).getDonationDate());
    }

    @Test
    public void importListsBackupsByDateAndReplacesDonations() {
        openBackup();
        // No backup folder yet.
        click(R.id.importBtn);
        // With no backup folder, import shows noBackupData instead of a file dialog.
        assertEquals(home.getString(R.string.noBackupData), ShadowToast.getTextOfLatestToast());

        // The export holds only this donation. The table is then cleared and a newer row added, so
        // a correct import must bring back this id and drop the newer row.
        long kept = donate(1400000000000L, 450);
        click(R.id.exportBtn);
        MyApp.getDbAdapter().deleteAllDonations();
        donate(1420000000000L, 200);
        // Read from the newer 1420000000000 donation, to compare with after the restore.
        long reminderBefore = MyApp.getDbAdapter().getReminderDates().getNextBlood();

        click(R.id.importBtn);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's content view is the list of backup files.
        ListView files = (ListView) shadowOf(dialog).getView();
        // Rows show the date part and .json, without the data_backup_ prefix.
        assertEquals(MyApp.formatLongDateToString(System.currentTimeMillis(), false) + ".json",
                files.getAdapter().getItem(0));
        // Row 0 is the only backup, the one written earlier today.
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);

        List<Donation> now = donations();
        // Import replaces the table: one row, carrying its exported id.
        assertEquals(1, now.size());
        assertEquals(kept, now.get(0).getId());
        // Recomputed from the restored, older donation.
        assertTrue(MyApp.getDbAdapter().getReminderDates().getNextBlood() < reminderBefore);
        assertEquals(home.getString(R.string.importDone), ShadowToast.getTextOfLatestToast());
        // A successful import starts HomeActivity afresh.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dropboxLinksThenExportsAndImports() {
        long first = donate(1400000000000L, 450);
        openBackup();
        // Unlinked, so only the link button shows.
        assertEquals(View.VISIBLE, visibility(R.id.assignDropboxBtn));
        assertEquals(View.GONE, visibility(R.id.exportDropboxBtn));
        assertEquals(View.GONE, visibility(R.id.importDropboxBtn));

        click(R.id.assignDropboxBtn);
        // The real sign-in is a screen of its own: the activity is paused and resumed around it.
        controller.pause().resume();
        // Once linked, the link button hides and the export and import buttons appear.
        assertEquals(View.GONE, visibility(R.id.assignDropboxBtn));
        assertEquals(View.VISIBLE, visibility(R.id.exportDropboxBtn));
        assertEquals(View.VISIBLE, visibility(R.id.importDropboxBtn));

        click(R.id.exportDropboxBtn);
        // The Dropbox copy is expected under the app's files directory as
        // dropbox/data_backup.json: one fixed name with no date.
        File stored = new File(home.getFilesDir(), "dropbox/data_backup.json");
        // Export runs in the background; the progress bar going away marks its end.
        TestSupport.waitFor(() -> visibility(R.id.progressBar1) == View.GONE);
        assertEquals(home.getString(R.string.backupDone), ShadowToast.getTextOfLatestToast());
        assertTrue(stored.isFile());

        MyApp.getDbAdapter().deleteAllDonations();
        donate(1420000000000L, 200);
        long reminderBefore = MyApp.getDbAdapter().getReminderDates().getNextBlood();
        click(R.id.importDropboxBtn);
        // peek leaves the intent queued, so the next line can still take it.
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // As with the local import, only the exported row remains.
        List<Donation> now = donations();
        assertEquals(1, now.size());
        assertEquals(first, now.get(0).getId());
        // Recomputed from the restored, older donation.
        assertTrue(MyApp.getDbAdapter().getReminderDates().getNextBlood() < reminderBefore);
    }

    /** Picks the backup file whose name ends with that part in the import dialog. */
    private void importLocal(String datePart) {
        click(R.id.importBtn);
        ListView files = (ListView) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView();
        int position = 0;
        while (!datePart.equals(files.getAdapter().getItem(position))) {
            position++;
        }
        files.performItemClick(files.getAdapter().getView(position, null, files), position, 0);
    }

    @Test
    public void failedBackupsAreReportedAndKeepTheDonations() throws Exception {
        long kept = donate(1400000000000L, 450);
        openBackup();
        File dir = new File(Environment.getExternalStorageDirectory(), "Krwiodawcy");
        // Creates the backup folder so the hand-written files below get listed.
        dir.mkdirs();
        // A list that breaks off after its first donation.
        Files.write(new File(dir, "data_backup_broken.json").toPath(),
                "[{\"id\":7,\"donationDate\":1410000000000},null]".getBytes(StandardCharsets.UTF_8));
        // The null entry must fail the whole file: noBackupData, no restart, and the kept row
        // untouched.
        importLocal("broken.json");
        assertEquals(home.getString(R.string.noBackupData), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(1, donations().size());
        assertEquals(kept, donations().get(0).getId());

        // A backup written with an empty comment as null.
        Files.write(new File(dir, "data_backup_comment.json").toPath(),
                "[{\"id\":7,\"donationDate\":1410000000000,\"comment\":null}]".getBytes(StandardCharsets.UTF_8));
        importLocal("comment.json");
        assertEquals(home.getString(R.string.importDone), ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The id written in the file is kept, and a null comment comes back as an empty string.
        assertEquals(7, donations().get(0).getId());
        assertEquals("", donations().get(0).getComment());

        // Links Dropbox in this test so that its import button shows.
        click(R.id.assignDropboxBtn);
        controller.pause().resume();
        // No Dropbox export was made in this test, so the import finds nothing. The expected
        // result is noBackupData, options still shown, no restart, and the row with id 7 kept.
        click(R.id.importDropboxBtn);
        TestSupport.waitFor(() -> visibility(R.id.progressBar1) == View.GONE);
        assertEquals(home.getString(R.string.noBackupData), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.dropboxOptionsLayoutId));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(7, donations().get(0).getId());

        // The Dropbox folder can't be made: a file stands in its place.
        assertTrue(new File(home.getFilesDir(), "dropbox").createNewFile());
        click(R.id.exportDropboxBtn);
        TestSupport.waitFor(() -> visibility(R.id.progressBar1) == View.GONE);
        // The blocked folder turns the export into the exportError toast.
        assertEquals(home.getString(R.string.exportError), ShadowToast.getTextOfLatestToast());
    }
}
