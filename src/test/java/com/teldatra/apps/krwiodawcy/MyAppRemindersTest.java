package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.assertEquals;

import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.entities.ReminderDates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** MyApp.setupReminders on the app's own database: breaks by type, double donations, disqualifications. */
@RunWith(RobolectricTestRunner.class)
public class MyAppRemindersTest {

    private static final int DAY = Calendar.DAY_OF_MONTH, WEEK = Calendar.WEEK_OF_YEAR, MONTH = Calendar.MONTH;

    private static long date(int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2015, month, day, 12, 0);
        return c.getTimeInMillis();
    }

    private static long plus(long from, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        c.add(field, amount);
        return c.getTimeInMillis();
    }

    /** Stores one donation (type 5: a disqualification of quantity units) and recomputes the reminders. */
    private static ReminderDates add(int type, double quantity, long when, int disqualificationType) {
        Donation d = new Donation();
        d.setDonationType(type);
        d.setQuantity(quantity);
        d.setDonationDate(when);
        d.setDisqualificationType(disqualificationType);
        MyApp.getDbAdapter().insertDonation(d);
        MyApp.setupReminders();
        return MyApp.getDbAdapter().getReminderDates();
    }

    /** Blood, plasma, platelets, white cells, red cells. */
    private static void assertDates(ReminderDates r, long blood, long plasma, long platelets, long white, long red) {
        assertEquals(blood, r.getNextBlood());
        assertEquals(plasma, r.getNextPlasma());
        assertEquals(platelets, r.getNextPlatelets());
        assertEquals(white, r.getNextWhiteBloodCells());
        assertEquals(red, r.getNextRedBloodCells());
    }

    /** Each case alone in the journal: quantity at the threshold is single, above it double. */
    private static ReminderDates only(int type, double quantity, long when) {
        MyApp.getDbAdapter().deleteAllDonations();
        return add(type, quantity, when, 0);
    }

    @Test
    public void singleAndDoubleDonationByTypeAndGender() {
        long t = date(Calendar.MARCH, 1);
        long w8 = plus(t, WEEK, 8), w2 = plus(t, WEEK, 2), w4 = plus(t, WEEK, 4), d30 = plus(t, DAY, 30);

        ReminderDates r = only(0, 450, t);
        assertEquals(0, r.getDonationType());
        assertDates(r, w8, d30, plus(t, MONTH, 1), w8, w8);
        assertDates(only(0, 451, t), w8, d30, plus(t, MONTH, 4), w8, plus(t, MONTH, 3));
        assertDates(only(1, 650, t), w2, w2, w2, w2, w2);
        assertDates(only(2, 250, t), w4, w4, w4, w4, w4);
        assertDates(only(3, 200, t), w4, w4, w4, w4, w4);
        // Double plasma, platelets and white cells have no own break: the blood break applies.
        assertDates(only(1, 651, t), w8, d30, plus(t, MONTH, 1), w8, w8);
        assertDates(only(2, 251, t), w8, d30, plus(t, MONTH, 1), w8, w8);
        assertDates(only(3, 201, t), w8, d30, plus(t, MONTH, 1), w8, w8);
        assertDates(only(4, 600, t), w8, w8, w8, w8, w8);
        long m6 = plus(t, MONTH, 6);
        assertDates(only(4, 601, t), m6, m6, m6, m6, m6);

        MyApp.getPrefs().edit().putInt(MyApp.PREFS_GENDER, 2).commit();
        long w12 = plus(t, WEEK, 12);
        assertDates(only(4, 600, t), w12, w12, w12, w12, w12);
        assertDates(only(0, 451, t), w8, d30, plus(t, MONTH, 1), w8, plus(t, MONTH, 3));
    }

    @Test
    public void disqualificationSetsItsEndAndKeepsLaterDates() {
        long t = date(Calendar.MARCH, 1);
        // Alone: every component waits until the end (3 months from the start, unit 2 = months).
        ReminderDates r = add(5, 3, t, 2);
        long end = plus(t, MONTH, 3);
        assertEquals(5, r.getDonationType());
        assertDates(r, end, end, end, end, end);

        // After a blood donation, a two-week disqualification (unit 1 = weeks) moves only the
        // dates that it outlasts.
        long blood = date(Calendar.JULY, 1);
        add(0, 450, blood, 0);
        long disqEnd = plus(date(Calendar.JULY, 20), WEEK, 2);
        long w8 = plus(blood, WEEK, 8);
        r = add(5, 2, date(Calendar.JULY, 20), 1);
        assertEquals(5, r.getDonationType());
        assertDates(r, w8, disqEnd, disqEnd, w8, w8);
    }

    @Test
    public void earlierDisqualificationWinsOverEarlierComputedDates() {
        long t = date(Calendar.MARCH, 1);
        long end = plus(t, MONTH, 3);
        add(5, 3, t, 2);
        // Plasma on 5 March would allow everything on 19 March; the disqualification ends 1 June.
        ReminderDates r = add(1, 600, date(Calendar.MARCH, 5), 0);
        assertEquals(0, r.getDonationType());
        assertDates(r, end, end, end, end, end);

        // Dates that end after the disqualification keep their own value.
        end = plus(date(Calendar.JUNE, 10), WEEK, 5);
        add(5, 5, date(Calendar.JUNE, 10), 1);
        long blood = date(Calendar.JUNE, 12);
        r = add(0, 450, blood, 0);
        long w8 = plus(blood, WEEK, 8);
        assertDates(r, w8, end, end, w8, w8);
    }
}
