/*
 * Static helpers shared by the journal tests. They put the app into offline mode with two
 * stations, store donations straight into the database, and recompute reminders the way a save
 * would. They also drive the form and the home screen as a user would: typing, choosing spinner
 * positions, picking dates, pressing save, and clicking popup items. Results are flattened into
 * strings: a donation row, the five reminder dates, or every visible text in a view tree. After
 * each UI action idle() runs the main looper's queued tasks, so posted callbacks have finished
 * before a test reads anything.
 */
package com.teldatra.apps.krwiodawcy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.entities.DonationStation;
import com.teldatra.apps.krwiodawcy.entities.ReminderDates;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The offline journal as a user meets it: the form, the home screen's entries, the popups. */
final class JournalTestSupport {

    private JournalTestSupport() {
    }

    /** Offline mode chosen, reference data present, two stations as the server would send them. */
    static void offlineWithStations() {
        // committed synchronously so the next activity built already sees offline mode.
        MyApp.getPrefs().edit().putBoolean("userChoose", true).putBoolean("onlineApp", false)
                .putBoolean("gotData", true).commit();
        List<DonationStation> stations = new ArrayList<>();
        // Station ids follow insertion order, 1 then 2, which are the place values the tests
        // store. The split pattern escapes "|" because split takes a regular expression.
        for (String nameAddress : new String[] {"Regionalne Centrum Krwiodawstwa|ul. Lipowa 12 Warszawa",
                "Oddział Terenowy Wola|ul. Jaworowa 7 Warszawa"}) {
            DonationStation s = new DonationStation();
            s.setId(stations.size() + 1);
            s.setName(nameAddress.split("\\|")[0]);
            s.setAddress(nameAddress.split("\\|")[1]);
            s.setRegion("mazowieckie");
            stations.add(s);
        }
        MyApp.getDbAdapter().insertAllDonationStations(stations);
    }

    /**
     * Adds whole days to the current day, then fixes the hour at 12, so the instant sits mid-day
     * on that date.
     */
    static long day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, fromToday);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTimeInMillis();
    }

    static long date(String yyyyMMdd) {
        return MyApp.formatStringTimeToLong(yyyyMMdd);
    }

    static String text(long millis) {
        return MyApp.formatLongDateToString(millis, false);
    }

    /** A stored donation with its reminders, as an earlier save leaves them. */
    static long stored(int type, long date, double quantity, String pressure, double hemoglobin, double weight, long place) {
        Donation d = new Donation();
        d.setDonationType(type);
        d.setDonationDate(date);
        d.setQuantity(quantity);
        d.setPressure(pressure);
        d.setHemoglobin(hemoglobin);
        d.setWeight(weight);
        d.setPlace(place);
        long id = MyApp.getDbAdapter().insertDonation(d);
        MyApp.setupReminders();
        return id;
    }

    static List<Donation> donations() {
        return MyApp.getDbAdapter().getAllDonations(EDonationListEnum.ALL);
    }

    /** type date quantity pressure hemoglobin weight place comment disqualification unit */
    static String row(Donation d) {
        return d.getDonationType() + " " + text(d.getDonationDate()) + " " + d.getQuantity() + " " + d.getPressure() + " "
                + d.getHemoglobin() + " " + d.getWeight() + " " + d.getPlace() + " " + d.getComment() + " " + d.getDisqualificationType();
    }

    /** Next blood, plasma, platelets, white and red cells. */
    static String next() {
        ReminderDates r = MyApp.getDbAdapter().getReminderDates();
        return text(r.getNextBlood()) + " " + text(r.getNextPlasma()) + " " + text(r.getNextPlatelets()) + " "
                + text(r.getNextWhiteBloodCells()) + " " + text(r.getNextRedBloodCells());
    }

    static AddDonationActivity form(Intent intent) {
        // The window-focus step is applied on top of setup before the form is returned.
        return Robolectric.buildActivity(AddDonationActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /** The date button's picker: sets the day (month 1-based) and presses OK. */
    static void pickDate(Activity form, int year, int month, int dayOfMonth) {
        // idle() after the click lets the dialog show; idle() after OK lets the date listener
        // update the form.
        form.findViewById(R.id.donationDateBtn).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so 1-based March (3) becomes 2.
        picker.updateDate(year, month - 1, dayOfMonth);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void type(Activity form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    static void select(Activity form, int spinnerId, int position) {
        ((Spinner) form.findViewById(spinnerId)).setSelection(position);
        // Idling lets the selection callback run before the caller checks the layout.
        idle();
    }

    /**
     * Texts of the given views in argument order, joined by " | ".
     */
    static String shown(Activity form, int... ids) {
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(shown.length() > 0 ? " | " : "").append(((TextView) form.findViewById(id)).getText());
        }
        return shown.toString();
    }

    static String error(Activity form, int id) {
        // String.valueOf turns a missing error into "null", which the tests compare against.
        return String.valueOf(((TextView) form.findViewById(id)).getError());
    }

    static void save(Activity form) {
        // Saving is the action_add_donation menu item, not a button.
        shadowOf(form).clickMenuItem(R.id.action_add_donation);
        idle();
    }

    /** The home screen with the drawer entry at that position chosen. */
    static HomeActivity home(int drawerPosition) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup content = home.findViewById(R.id.content_frame);
        // The home screen fills its content frame asynchronously, so position 0 is ready only once
        // a child appears.
        TestSupport.waitFor(() -> content.getChildCount() > 0);
        if (drawerPosition > 0) {
            // Positions above 0 open the fragment class that the drawer item at that position
            // names.
            TestSupport.openEntry(home, drawerPosition,
                    home.getItemsList().get(drawerPosition).getDestinationFragment().getClass());
        }
        return home;
    }

    /** Every text shown in a view tree. */
    static String texts(View view) {
        // Hidden views and their children add nothing. Views that are neither TextViews nor groups
        // also add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Runs of whitespace collapse to one space, and each text ends with a space, so
            // adjacent texts stay separated.
            return ((TextView) view).getText().toString().replaceAll("\\s+", " ") + " ";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh, without a reused view, and trimmed of the trailing
            // space.
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    /** The "more" button of the list's first row, then the popup item with that title. */
    static void popupOnFirstRow(ListView list, String title) {
        // Uses the first child view of the list, so the list must already be laid out.
        list.getChildAt(0).findViewById(R.id.listViewMoreActionIB).performClick();
        idle();
        clickPopupItem(title);
    }

    /** The item starting with that text in the popup (menu or drop-down) on screen. */
    static void clickPopupItem(String title) {
        // The most recently added window is taken as the popup on screen.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView menu = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Items match by prefix of their string form, so "Oddział" picks the full station
            // entry.
            if (String.valueOf(menu.getAdapter().getItem(i)).startsWith(title)) {
                // The click passes no view; the position doubles as the id.
                menu.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    /**
     * Depth-first search that returns the first ListView found, or null if there is none.
     */
    private static ListView findList(View view) {
        ListView found = view instanceof ListView ? (ListView) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = findList(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    static void idle() {
        // Runs every task already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
