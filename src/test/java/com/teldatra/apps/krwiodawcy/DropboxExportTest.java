/*
 * Checks the Dropbox backup screen, from linking an account through export and import, and the
 * messages shown when a backup fails. Export and import run while progressBar1 is visible, so each
 * step waits for the bar to hide, or for the next activity, before checking the toast. The export
 * leaves dropbox/backupData.csv in the app's files folder, where the test looks for it and where a
 * plain file named dropbox blocks it.
 */
package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DropboxExportTest {

    private DropboxExport screen;

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void settingsDropboxScreenLinksExportsAndImports() {
        // The two donations differ in every field the round trip must keep: the older first one
        // has hemoglobin and pressure, and the newer second one has a type and no pressure.
        Donation withPressure = new Donation();
        withPressure.setDonationDate(1400000000000L);
        withPressure.setQuantity(450);
        withPressure.setHemoglobin(14.5);
        withPressure.setPressure("120/80");
        long first = MyApp.getDbAdapter().insertDonation(withPressure);
        Donation plain = new Donation();
        plain.setDonationDate(1410000000000L);
        plain.setQuantity(200);
        plain.setDonationType(2);
        long second = MyApp.getDbAdapter().insertDonation(plain);

        // The screen is reached through the settings button, so it gets exactly the intent that
        // settings starts.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.exportDropboxBtn).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        ActivityController<DropboxExport> controller =
                Robolectric.buildActivity(DropboxExport.class, started).setup();
        screen = controller.get();
        // Before linking, only the link button is offered, and export stays hidden.
        assertEquals(View.VISIBLE, visibility(R.id.assignDropboxBtn));
        assertEquals(View.GONE, visibility(R.id.exportDropboxBtn));

        screen.findViewById(R.id.assignDropboxBtn).performClick();
        // The real sign-in is a screen of its own: the activity is paused and resumed around it.
        controller.pause().resume();
        assertEquals(View.GONE, visibility(R.id.assignDropboxBtn));
        assertEquals(View.VISIBLE, visibility(R.id.exportDropboxBtn));
        assertEquals(View.VISIBLE, visibility(R.id.importDropboxBtn));

        screen.findViewById(R.id.exportDropboxBtn).performClick();
        TestSupport.waitFor(() -> visibility(R.id.progressBar1) == View.GONE);
        assertEquals(screen.getString(R.string.backupDone), ShadowToast.getTextOfLatestToast());
        assertEquals(true, new File(screen.getFilesDir(), "dropbox/backupData.csv").isFile());

        // The table is emptied and one blank donation added, so a correct import must replace what
        // is stored rather than add to it: two rows, not three.
        MyApp.getDbAdapter().deleteAllDonations();
        MyApp.getDbAdapter().insertDonation(new Donation());
        screen.findViewById(R.id.importDropboxBtn).performClick();
        // A finished import opens HomeActivity, so the test waits for that instead of the progress
        // bar.
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(screen.getString(R.string.importDone), ShadowToast.getTextOfLatestToast());

        // Rows come back newest first, so the second donation is at index 0 with its original id.
        // Its missing pressure comes back as an empty string, and the first donation keeps its
        // pressure and hemoglobin exactly.
        List<Donation> now = MyApp.getDbAdapter().getAllDonations(EDonationListEnum.ALL);
        assertEquals(2, now.size());
        assertEquals(second, now.get(0).getId());
        assertEquals(2, now.get(0).getDonationType());
        assertEquals(200, now.get(0).getQuantity(), 0);
        assertEquals("", now.get(0).getPressure());
        assertEquals(first, now.get(1).getId());
        assertEquals("120/80", now.get(1).getPressure());
        assertEquals(14.5, now.get(1).getHemoglobin(), 0);
    }

    @Test
    public void failedDropboxBackupsAreReported() throws Exception {
        MyApp.getDbAdapter().insertDonation(new Donation());
        // The screen is built here without the settings intent and linked the same way, with
        // nothing exported yet.
        ActivityController<DropboxExport> controller = Robolectric.buildActivity(DropboxExport.class).setup();
        screen = controller.get();
        screen.findViewById(R.id.assignDropboxBtn).performClick();
        controller.pause().resume();

        // An import before any export finds no backup: it shows noBackupData, opens no screen and
        // leaves the single stored donation in place.
        screen.findViewById(R.id.importDropboxBtn).performClick();
        TestSupport.waitFor(() -> visibility(R.id.progressBar1) == View.GONE);
        assertEquals(screen.getString(R.string.noBackupData), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(1, MyApp.getDbAdapter().getAllDonations(EDonationListEnum.ALL).size());

        // The Dropbox folder can't be made: a file stands in its place.
        new File(screen.getFilesDir(), "dropbox").createNewFile();
        screen.findViewById(R.id.exportDropboxBtn).performClick();
        TestSupport.waitFor(() -> visibility(R.id.progressBar1) == View.GONE);
        assertEquals(screen.getString(R.string.exportError), ShadowToast.getTextOfLatestToast());
    }
}
