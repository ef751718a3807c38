/*
 * Robolectric tests of AddDonationActivity, driven through the JournalTestSupport helpers. Each
 * test fills fields, picks dates through the real date dialog, chooses spinner positions and
 * presses the save menu item. It then reads the stored donations through row(), the five reminder
 * dates through next(), and field errors and toasts. Every test starts from offline mode with two
 * stations stored, ids 1 and 2. Forms are built either from the intent a home screen starts or
 * from an empty intent, which opens a blank add form.
 */
package com.teldatra.apps.krwiodawcy;

import static com.teldatra.apps.krwiodawcy.JournalTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.teldatra.apps.krwiodawcy.v3.R.id.*;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The donation form (AddDonationActivity): add, refusals, disqualification, edit, reminders. */
@RunWith(RobolectricTestRunner.class)
public class JournalFormTest {

    /**
     * The error text the form sets on a required field that is left empty.
     */
    private static final String EMPTY = "To pole nie może być puste";

    @Before
    public void setUp() {
        offlineWithStations();
    }

    /** Presses the add button of the summary (0) or of the list (1) and opens the form it starts. */
    private static AddDonationActivity addFrom(int drawerPosition) {
        HomeActivity home = home(drawerPosition);
        home.findViewById(OkBt).performClick();
        return form(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void addsTwoDonationsOfDifferentTypes() {
        AddDonationActivity form = addFrom(0);
        pickDate(form, 2024, 3, 1);
        type(form, pressureFirstValueET, "120");
        type(form, pressureSecondValueET, "80");
        type(form, hemoglobinValueET, "14.2");
        type(form, weightValueET, "72.5");
        AutoCompleteTextView station = form.findViewById(donationPlaceATV);
        station.requestFocus();
        station.setText("Oddz");
        // Filtering the station suggestions runs asynchronously. The test waits until "Oddz" has
        // narrowed the adapter to the one matching station.
        TestSupport.waitFor(() -> station.getAdapter().getCount() == 1);
        station.showDropDown(); // Robolectric leaves the window's visibility GONE, which holds it back
        clickPopupItem("Oddział");
        type(form, donationCommentET, "bez kolejki");
        // Quantity shows 450.0 without being typed, so that is the default for type 0. The station
        // field shows the name and address joined by a comma.
        assertEquals("2024-03-01 | 450.0 | Oddział Terenowy Wola, ul. Jaworowa 7 Warszawa",
                shown(form, donationDateBtn, donationQuantityET, donationPlaceATV));
        save(form);

        assertEquals("Donacja została dodana", ShadowToast.getTextOfLatestToast());
        // A successful add starts HomeActivity and finishes the form.
        assertEquals(HomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
        // Place 2 is the second station inserted by offlineWithStations. The trailing 0 is the
        // disqualification unit.
        assertEquals("0 2024-03-01 450.0 120/80 14.2 72.5 2 bez kolejki 0", row(donations().get(0)));

        form = addFrom(1);
        // Spinner position 1 stores type 1, and its default quantity is 650.0. Empty pressure
        // fields store null, while empty hemoglobin and weight store 0.0. get(0) is the 2024-03-20
        // donation, which shows the list is ordered newest first.
        select(form, donationTypeSpinner, 1);
        pickDate(form, 2024, 3, 20);
        save(form);
        assertEquals(2, donations().size());
        assertEquals("1 2024-03-20 650.0 null 0.0 0.0 0  0", row(donations().get(0)));
    }

    @Test
    public void refusesEmptyQuantityHalfPressureAndTooEarlyDate() {
        // An empty intent opens the form in add mode with no donation loaded.
        AddDonationActivity form = form(new Intent());
        type(form, donationQuantityET, "");
        save(form);
        assertEquals(EMPTY, error(form, donationQuantityET));
        type(form, donationQuantityET, ".");
        type(form, weightValueET, "72,5");
        save(form);
        // Both "." and "72,5" get the digits-only error, so a comma is not accepted as a decimal
        // separator.
        assertEquals("Wpisz tylko cyfry Wpisz tylko cyfry", error(form, donationQuantityET) + " " + error(form, weightValueET));
        type(form, weightValueET, "");

        type(form, donationQuantityET, "450");
        type(form, pressureFirstValueET, "120");
        save(form);
        // The quantity error reads "null" because it is cleared once the value is valid. A
        // pressure with only its first half filled flags the second field as empty.
        assertEquals("null " + EMPTY, error(form, donationQuantityET) + " " + error(form, pressureSecondValueET));
        type(form, pressureFirstValueET, "");
        type(form, pressureSecondValueET, "80");
        save(form);
        assertEquals(EMPTY, error(form, pressureFirstValueET));
        assertTrue(donations().isEmpty());
        // Every refused save leaves the form open and stores nothing.
        assertFalse(form.isFinishing());

        // With the check on, blood after blood on 2024-03-01 is allowed from 2024-04-26.
        stored(0, date("2024-03-01"), 450, null, 0, 0, 0);
        // The check is switched on after the form was built, and it still applies, so it is read
        // when the form is saved. 2024-03-01 plus 56 days gives 2024-04-26.
        MyApp.getPrefs().edit().putBoolean("checkNextDonation", true).commit();
        type(form, pressureSecondValueET, "");
        pickDate(form, 2024, 4, 25);
        save(form);
        assertEquals("Krew pełna – kolejna donacja możliwa od 2024-04-26", ShadowToast.getTextOfLatestToast());
        // The refused save stored nothing, so only the pre-stored donation remains.
        assertEquals(1, donations().size());
        pickDate(form, 2024, 4, 26);
        save(form);
        assertEquals(2, donations().size());
    }

    @Test
    public void disqualificationIsStoredAndMovesTheNextDates() {
        stored(0, date("2024-03-01"), 450, null, 0, 0, 0);
        AddDonationActivity form = form(new Intent());
        // Position 5 is disqualification: the period fields replace the quantity field.
        select(form, donationTypeSpinner, 5);
        assertEquals(View.VISIBLE, form.findViewById(donationDisqualificationLayout).getVisibility());
        assertEquals(View.GONE, form.findViewById(donationQuantityLayout).getVisibility());
        pickDate(form, 2024, 3, 8);
        type(form, donationDisqualificationPeriodET, "1.2.3");
        save(form);
        // "1.2.3" is refused and nothing new is stored; the one row is the donation stored before
        // the form opened.
        assertEquals("Wpisz tylko cyfry", error(form, donationDisqualificationPeriodET));
        assertEquals(1, donations().size());

        type(form, donationDisqualificationPeriodET, "3");
        select(form, donationDisqualificationTimeSpinner, 2);
        save(form);
        // A disqualification stores its period in the quantity column (3.0) and its time unit in
        // the disqualification column (2). Every reminder moves to 2024-03-08 plus 3 months, which
        // is 2024-06-08.
        assertEquals("5 2024-03-08 3.0 null 0.0 0.0 0  2", row(donations().get(0)));
        assertEquals("2024-06-08 2024-06-08 2024-06-08 2024-06-08 2024-06-08", next());
    }

    @Test
    public void editFromTheListPopupChangesThatRow() {
        long id = stored(0, date("2024-03-01"), 450, "120/80", 14.2, 72.5, 1);
        // The edit form's intent is read from the application's record of started activities, not
        // from the home activity's.
        popupOnFirstRow((ListView) home(1).findViewById(listView), "Edytuj");
        AddDonationActivity form = form(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The edit form loads every stored value. The pressure "120/80" is split into its two
        // fields, and place 1 shows the first station.
        assertEquals("2024-03-01 | 450.0 | 120 | 80 | 14.2 | 72.5 | Regionalne Centrum Krwiodawstwa, ul. Lipowa 12 Warszawa",
                shown(form, donationDateBtn, donationQuantityET, pressureFirstValueET, pressureSecondValueET,
                        hemoglobinValueET, weightValueET, donationPlaceATV));
        select(form, donationTypeSpinner, 5);
        assertEquals(View.VISIBLE, form.findViewById(donationDisqualificationLayout).getVisibility());
        assertEquals(View.GONE, form.findViewById(donationQuantityLayout).getVisibility());
        // Switching back to type 0 brings the quantity field back.
        select(form, donationTypeSpinner, 0);
        assertEquals(View.VISIBLE, form.findViewById(donationQuantityLayout).getVisibility());

        type(form, donationQuantityET, "500");
        pickDate(form, 2024, 3, 2);
        save(form);
        assertEquals("Donacja została zmieniona", ShadowToast.getTextOfLatestToast());
        assertEquals(1, donations().size());
        // The same id now holds the new date and quantity. Pressure, hemoglobin, weight and place
        // are unchanged, and the comment is stored as an empty string.
        assertEquals("0 2024-03-02 500.0 120/80 14.2 72.5 1  0", row(MyApp.getDbAdapter().getDonation(id)));
        // The reminders follow the edited date: 2024-03-02 plus 56 days is 2024-04-27.
        assertEquals("2024-04-27", text(MyApp.getDbAdapter().getReminderDates().getNextBlood()));
    }

    @Test
    public void eachSaveRecomputesTheRemindersFromTheLatestDonation() {
        AddDonationActivity form = form(new Intent());
        pickDate(form, 2024, 3, 1);
        save(form);
        // After whole blood on 2024-03-01 the reminders are: blood plus 56 days, plasma plus 30
        // days, platelets plus one month, and white and red cells plus 56 days.
        assertEquals("2024-04-26 2024-03-31 2024-04-01 2024-04-26 2024-04-26", next());

        // A later plasma donation moves them; an older one saved afterwards does not.
        form = form(new Intent());
        select(form, donationTypeSpinner, 1);
        pickDate(form, 2024, 3, 10);
        save(form);
        // Plasma on 2024-03-10 sets all five reminders to 14 days later.
        assertEquals("2024-03-24 2024-03-24 2024-03-24 2024-03-24 2024-03-24", next());
        form = form(new Intent());
        pickDate(form, 2024, 2, 1);
        save(form);
        // A whole-blood donation dated before the plasma one changes nothing, so the reminders are
        // computed from the donation with the latest date, not the one saved last.
        assertEquals("2024-03-24 2024-03-24 2024-03-24 2024-03-24 2024-03-24", next());
    }
}
