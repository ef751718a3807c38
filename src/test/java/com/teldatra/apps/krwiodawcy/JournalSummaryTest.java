/*
 * Robolectric tests of the summary list, the first drawer entry, run with Polish qualifiers. The
 * tests store donations directly, rebuild the home screen, and compare row texts. In this way they
 * check the totals, the tax-relief row, the award progress, the yearly limits, the next-donation
 * dates and how disqualifications move those dates. Gender is changed through the "gender"
 * preference, and the helpers delete all donations first, so each case starts from an empty
 * journal.
 */
package com.teldatra.apps.krwiodawcy;

import static com.teldatra.apps.krwiodawcy.JournalTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.teldatra.apps.krwiodawcy.entities.SummaryItem;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The summary (SummaryFragment), the first drawer entry, and the rules under it: awards, limits, breaks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pl")
public class JournalSummaryTest {

    @Before
    public void setUp() {
        offlineWithStations();
    }

    private static ListView summary() {
        // A fresh home screen is built on each call, so the summary reflects whatever is stored at
        // that moment.
        return home(0).findViewById(R.id.listView);
    }

    private static String first(List<String> rows, String start) {
        for (String row : rows) {
            if (row.startsWith(start)) {
                return row;
            }
        }
        // The failure message lists every row, which shows what the summary actually contained.
        throw new AssertionError("no row " + start + " in " + rows);
    }

    /**
     * The calendar year of an instant in the default time zone.
     */
    private static int year(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR);
    }

    @Test
    public void showsTotalsAwardLastDonationNextDatesTaxAndDisqualification() {
        HomeActivity empty = home(0);
        assertEquals(View.GONE, empty.findViewById(R.id.listView).getVisibility());
        // With no donations the list is hidden and the empty-journal layout is shown.
        assertEquals("Nie masz jeszcze żadnej donacji ", texts(empty.findViewById(R.id.noResultLayout)));

        long[] dates = {day(-40), day(-10)};
        stored(1, dates[0], 600, null, 0, 0, 0);
        stored(0, dates[1], 450, "125/85", 13.8, 80.5, 2);
        List<String> rows = rows(summary());

        // Blood after blood at day −10 is due 56 days later, at day 46.
        assertEquals("Krew pełna " + text(day(46)) + " ( 46 dni )", first(rows, "Krew pełna 20"));
        // Plasma after the blood donation at day −10 is due 30 days later, at day 20, which is
        // later than the 14 days after the plasma donation at day −40.
        assertEquals("Osocze " + text(day(20)) + " ( 20 dni )", first(rows, "Osocze 20"));
        // The tax relief row of the last donation's year (shown for the year before until April).
        int year = year(dates[1]);
        // Relief is 13% of the volume in that year, rounded. When both donations fall in the same
        // year: 1050 × 0.13 = 136.5, which rounds to 137.
        long tax = Math.round((450 + (year(dates[0]) == year ? 600 : 0)) * 0.13);
        // "648 ml" is 450 + 600 × 0.33, the plasma converted to whole blood.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Rodzaj Krew pełna", "Data " + text(dates[1]),
                "Ciśnienie 125/85 mmHg", "Hemoglobina 13,8 g/dl", "Waga 80,5 kg", "Ulga podatkowa za rok " + year + " " + tax + " zł",
                "Razem w przeliczeniu na krew pełną 648 ml", "Krew pełna 450 ml", "Osocze 600 ml")));
        assertEquals("Do odznaki Zasłużonego Honorowego Dawcy Krwi III stopnia", rows.get(rows.size() - 1));

        stored(5, day(-2), 60, null, 0, 0, 0);
        rows = rows(summary());
        // Unit 0 shows the period in days.
        assertTrue(rows.containsAll(Arrays.asList("Rodzaj Dyskwalifikacja", "Czas dyskwalifikacji 60 dni")));
        // The 60-day disqualification from day −2 ends at day 58, which is later than the blood
        // date of day 46, so that date moves.
        assertEquals("Krew pełna " + text(day(58)) + " ( 58 dni )", first(rows, "Krew pełna 20"));
    }

    /** The award row: thresholds 6000/12000/18000 ml for men, 5000/10000/15000 for women. */
    private static String award(int gender, double blood, double platelets) {
        // Every call wipes the journal, so the four cases do not add up.
        MyApp.getDbAdapter().deleteAllDonations();
        MyApp.getPrefs().edit().putInt("gender", gender).commit();
        stored(2, date("2024-02-01"), platelets, null, 0, 0, 0);
        stored(0, date("2024-03-01"), blood, null, 0, 0, 0);
        ListView list = summary();
        SummaryItem award = (SummaryItem) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        // The double value is the percentage toward the next threshold. For example, 5999 of 6000
        // gives 99.98333…, and 6000 of 12000 gives 50.0.
        return award.getDescription().replace("Do odznaki Zasłużonego Honorowego Dawcy Krwi ", "") + " " + award.getDoubleValue();
    }

    @Test
    public void awardsAndYearlyLimitsFollowTheGender() {
        // Gender 1 uses the 6000/12000 thresholds and gender 2 uses the 5000/10000 thresholds.
        assertEquals("III stopnia 99.98333333333333", award(1, 5999, 0));
        assertEquals("II stopnia 50.0", award(1, 6000, 0));
        assertEquals("III stopnia 99.98", award(2, 4999, 0));
        // Platelets count twice towards the whole-blood total: 4500 + 2 x 250 = 5000.
        assertEquals("II stopnia 50.0", award(2, 4500, 250));

        // Four plasma donations this year: the limit for a woman, not yet for a man.
        MyApp.getDbAdapter().deleteAllDonations();
        Calendar january = Calendar.getInstance();
        january.set(Calendar.MONTH, Calendar.JANUARY);
        for (int dayOfMonth = 2; dayOfMonth <= 5; dayOfMonth++) {
            january.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The last award call left gender 2 set, and these four plasma donations fall in the
            // current year.
            stored(1, january.getTimeInMillis(), 650, null, 0, 0, 0);
        }
        String limit = "W tym roku nie możesz już oddać";
        List<String> rows = rows(summary());
        assertEquals("Osocze " + limit, first(rows, "Osocze"));
        assertFalse(first(rows, "Płytki krwi").contains(limit));
        MyApp.getPrefs().edit().putInt("gender", 1).commit();
        // With gender 1 the same four donations no longer reach the plasma limit.
        assertFalse(first(rows(summary()), "Osocze").contains(limit));
    }

    /** The reminders after one donation, by gender, type and quantity. */
    private static String after(int gender, int type, double quantity) {
        // The journal is wiped and the gender set before the one donation is stored, so its
        // reminders are computed for that gender.
        MyApp.getDbAdapter().deleteAllDonations();
        MyApp.getPrefs().edit().putInt("gender", gender).commit();
        stored(type, date("2024-03-01"), quantity, null, 0, 0, 0);
        return next();
    }

    @Test
    public void doubleDonationThresholdsAndGenderSetTheBreaks() {
        // Order: blood, plasma, platelets, white cells, red cells. Type 0 at 450 ml uses the
        // single-donation breaks.
        assertEquals("2024-04-26 2024-03-31 2024-04-01 2024-04-26 2024-04-26", after(1, 0, 450));
        // Above 450 ml, gender 1 waits four months for platelets and three months for red cells.
        assertEquals("2024-04-26 2024-03-31 2024-07-01 2024-04-26 2024-06-01", after(1, 0, 451));
        // Gender 2 at 451 ml keeps the one-month platelet break but still gets the three-month
        // red-cell break.
        assertEquals("2024-04-26 2024-03-31 2024-04-01 2024-04-26 2024-06-01", after(2, 0, 451));
        assertEquals("2024-04-26 2024-04-26 2024-04-26 2024-04-26 2024-04-26", after(1, 4, 600));
        // Type 4 above 600 ml pushes every date six months later for gender 1. At 600 ml or less
        // it is 56 days.
        assertEquals("2024-09-01 2024-09-01 2024-09-01 2024-09-01 2024-09-01", after(1, 4, 601));
        // Gender 2 with type 4 at 600 ml waits 84 days: 2024-03-01 plus 84 is 2024-05-24.
        assertEquals("2024-05-24 2024-05-24 2024-05-24 2024-05-24 2024-05-24", after(2, 4, 600));
        // Type 2 sets every date 28 days on, and type 1 sets every date 14 days on.
        assertEquals("2024-03-29 2024-03-29 2024-03-29 2024-03-29 2024-03-29", after(1, 2, 250));
        assertEquals("2024-03-15 2024-03-15 2024-03-15 2024-03-15 2024-03-15", after(1, 1, 650));

        // A disqualification moves only the dates that end before it does; a donation during it
        // does not bring them back before its end.
        after(1, 0, 450);
        stored(5, date("2024-03-08"), 30, null, 0, 0, 0);
        // The 30-day disqualification from 2024-03-08 ends 2024-04-07. This moves plasma (03-31)
        // and platelets (04-01) but leaves the 04-26 dates alone.
        assertEquals("2024-04-26 2024-04-07 2024-04-07 2024-04-26 2024-04-26", next());
        // A 90-day disqualification from 2024-03-01 ends 2024-05-30.
        assertEquals("2024-05-30 2024-05-30 2024-05-30 2024-05-30 2024-05-30", after(1, 5, 90));
        stored(1, date("2024-03-05"), 650, null, 0, 0, 0);
        // Plasma on 2024-03-05 would be due 03-19, but that is inside the disqualification, so
        // every date stays at 05-30.
        assertEquals("2024-05-30 2024-05-30 2024-05-30 2024-05-30 2024-05-30", next());
    }

    @Test
    public void rowsReusedWhileScrollingShowTheirOwnValues() {
        stored(1, day(-40), 600, null, 0, 0, 0);
        stored(0, day(-10), 450, "125/85", 13.8, 80.5, 2);
        ListView list = summary();
        View reused = null;
        // Scrolling up from the award row, one row view passes from row to row.
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            View fresh = list.getAdapter().getView(i, null, list);
            // Each row is built twice: once fresh and once into the view left over from the row
            // below. A row that fails to reset text or background from the previous row shows up
            // as a mismatch.
            reused = list.getAdapter().getView(i, reused, list);
            assertEquals(texts(fresh), texts(reused));
            assertEquals(fresh.findViewById(R.id.contentSpraw).getBackground() == null,
                    reused.findViewById(R.id.contentSpraw).getBackground() == null);
        }
    }
}
