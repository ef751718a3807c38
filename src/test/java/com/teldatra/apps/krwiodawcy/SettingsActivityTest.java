/*
 * Tests SettingsActivity on local data only. Values shown on open come from shared preferences and
 * from stations inserted into the database. Most edits are written to preferences at once, but
 * blood group and default station are written only on leaving through the toolbar's home item. The
 * second test clicks the export, import and Dropbox buttons and checks what each one produces, or
 * that it produces nothing.
 */
package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * MyApp.getPrefs() is read when the test instance is built. The JUnit runner builds a new
     * instance for each test method.
     */
    private final SharedPreferences prefs = MyApp.getPrefs();

    @Test
    public void opensAndSavesTheSettings() {
        // station returns the new row id, and the preferences store that id as the default
        // station.
        long first = TestSupport.station("RCKiK Warszawa", "ul. Saska 63/75");
        long second = TestSupport.station("RCKiK Kraków", "ul. Rzeźnicza 11");
        // commit() writes synchronously, so the activity's onCreate reads these values.
        prefs.edit().putInt("gender", 2).putInt("bloodGroup", 3).putBoolean("notifyPlasma", true)
                .putInt("remindBefore", 4).putInt("dateFormat", 1).putLong("defualtDonationStation", first).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(settings.findViewById(R.id.toolbar).isShown());
        // The gender spinner shows stored value minus one: stored 2 appears at position 1, and
        // selecting position 0 below stores 1. Blood group and date format show their stored value
        // as the position.
        assertEquals(1, ((Spinner) settings.findViewById(R.id.settingsGenderSpinner)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) settings.findViewById(R.id.settingsBloodGroupSpinner)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) settings.findViewById(R.id.dateFormatSpinner)).getSelectedItemPosition());
        assertTrue(((CheckBox) settings.findViewById(R.id.settingsNotifyPlasma)).isChecked());
        assertEquals("4", ((EditText) settings.findViewById(R.id.settingsRemindBeforeET)).getText().toString());
        TextView stationField = (TextView) settings.findViewById(R.id.settingsDefaultDonationStationATV);
        // The station field shows the name and address joined by ", ".
        assertEquals("RCKiK Warszawa, ul. Saska 63/75", stationField.getText().toString());

        ((Spinner) settings.findViewById(R.id.settingsGenderSpinner)).setSelection(0);
        ((Spinner) settings.findViewById(R.id.dateFormatSpinner)).setSelection(2);
        ((Spinner) settings.findViewById(R.id.settingsBloodGroupSpinner)).setSelection(6);
        // Idling delivers the spinner selection callbacks queued on the main looper, so the
        // assertions below see their writes.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.settingsNotifyPlasma).performClick();
        // This click flips checkNextDonation from its false default to true.
        settings.findViewById(R.id.validateNextDonationDateCheckbox).performClick();
        ((EditText) settings.findViewById(R.id.settingsRemindBeforeET)).setText("1");
        // This text is matched back to the second station's id when the activity is left.
        stationField.setText("RCKiK Kraków, ul. Rzeźnicza 11");
        assertEquals(1, prefs.getInt("gender", 0));
        assertEquals(2, prefs.getInt("dateFormat", 0));
        assertFalse(prefs.getBoolean("notifyPlasma", true));
        assertTrue(prefs.getBoolean("checkNextDonation", false));
        assertEquals(1, prefs.getInt("remindBefore", 0));
        // The blood group and the station are saved on leaving (the toolbar's home button).
        assertEquals(3, prefs.getInt("bloodGroup", 0));
        // The home item saves the deferred values, finishes the activity and shows a toast.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
        assertEquals(6, prefs.getInt("bloodGroup", 0));
        assertEquals(second, prefs.getLong("defualtDonationStation", -1));
        assertEquals("Zmienily sie wartosci", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupButtonsDoWhatTheirCodeSays() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View export = settings.findViewById(R.id.exportBtn);
        assertTrue(export.isShown());
        export.performClick(); // it has no action of its own
        // No started activity and no toast show that the export click had no effect.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.importBtn).performClick();
        // With no backup folder on external storage, import shows the noBackupData toast.
        assertEquals(settings.getString(R.string.noBackupData), ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStorageDirectory(), settings.getString(R.string.app_name));
        folder.mkdirs();
        // The number after the underscore is read as milliseconds. The dialog lists it as
        // formatLongDateToString(1400000000000L, true) returns it.
        new File(folder, "backupData_1400000000000.csv").createNewFile();
        settings.findViewById(R.id.importBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView files = (ListView) shadowOf(dialog).getView();
        assertEquals(MyApp.formatLongDateToString(1400000000000L, true), files.getAdapter().getItem(0));

        settings.findViewById(R.id.exportDropboxBtn).performClick();
        // The Dropbox button only starts DropboxExport, and the test checks nothing beyond that
        // intent.
        assertEquals(DropboxExport.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
