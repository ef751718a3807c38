/*
 * Checks the DatabaseAdapter queries behind the summary totals, the filtered donation list and the
 * station list. Each test writes rows through helpers that return the inserted id, so assertions
 * compare ids and their order rather than whole objects. Rows passed to deleteDonation are
 * expected to vanish from every sum, list and latest-donation lookup. Stations are expected to
 * count as open only inside today's hours.
 */
package com.teldatra.apps.krwiodawcy.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.teldatra.apps.krwiodawcy.EDonationListEnum;
import com.teldatra.apps.krwiodawcy.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The queries behind the summary, the donation list and the station list, on MyApp's database. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {

    private final DatabaseAdapter db = MyApp.getDbAdapter();

    /**
     * Gives epoch milliseconds in the default time zone. clear() zeroes seconds and milliseconds,
     * so equal arguments always give equal values. The month is zero-based: at(2015,
     * Calendar.JANUARY, 1, 0, 0) is the local midnight that opens 2015.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    /**
     * Inserts one donation and returns the row id from insertDonation. A zero hemoglobin or weight
     * and a null pressure count as not recorded for the list filters.
     */
    private long donation(int type, double quantity, long when, double hemoglobin, String pressure, double weight) {
        Donation d = new Donation();
        d.setDonationType(type);
        d.setQuantity(quantity);
        d.setDonationDate(when);
        d.setHemoglobin(hemoglobin);
        d.setPressure(pressure);
        d.setWeight(weight);
        return db.insertDonation(d);
    }

    /**
     * Keeps the list's order, so comparing with Arrays.asList also checks the sort.
     */
    private static List<Long> ids(List<Donation> donations) {
        List<Long> ids = new ArrayList<>();
        for (Donation d : donations) {
            ids.add(d.getId());
        }
        return ids;
    }

    @Test
    public void sumsByTypeAndYearLeaveOutHiddenRows() {
        // The first minute of 2015 and, on the next line, its last minute both belong to 2015. The
        // two rows after them sit one minute outside it.
        donation(0, 450, at(2015, Calendar.JANUARY, 1, 0, 0), 0, null, 0);
        donation(0, 500, at(2015, Calendar.DECEMBER, 31, 23, 59), 0, null, 0);
        donation(0, 450, at(2014, Calendar.DECEMBER, 31, 23, 59), 0, null, 0);
        donation(0, 450, at(2016, Calendar.JANUARY, 1, 0, 0), 0, null, 0);
        // Inserted and deleted at once, so its 1000 ml must show in no total.
        db.deleteDonation(donation(0, 1000, at(2015, Calendar.MAY, 5, 10, 0), 0, null, 0));
        donation(1, 600, at(2015, Calendar.MAY, 6, 10, 0), 0, null, 0);
        donation(2, 250, at(2015, Calendar.MAY, 7, 10, 0), 0, null, 0);
        donation(3, 200, at(2015, Calendar.MAY, 8, 10, 0), 0, null, 0);
        donation(4, 600, at(2015, Calendar.MAY, 9, 10, 0), 0, null, 0);
        donation(5, 3, at(2015, Calendar.MAY, 10, 10, 0), 0, null, 0);

        // Type 0 over all years: 450 + 500 + 450 + 450 = 1850. Counting the deleted row would give
        // 2850.
        assertEquals(1850, db.getBloodDonationsQuantity(), 0);
        assertEquals(600, db.getPlasmaDonationsQuantity(), 0);
        assertEquals(250, db.getPlateletsDonationsQuantity(), 0);
        assertEquals(200, db.getWhiteBloodCellsDonationsQuantity(), 0);
        assertEquals(600, db.getRedBloodCellsDonationsQuantity(), 0);
        // 2015: both blood donations at the year's edges and the four components, no disqualification.
        assertEquals(450 + 500 + 600 + 250 + 200 + 600, db.getDonationInYear(2015), 0);
        // Only the blood donation of 31 December 2014 at 23:59.
        assertEquals(450, db.getDonationInYear(2014), 0);
        // A year with no rows sums to 0 rather than failing.
        assertEquals(0, db.getDonationInYear(2013), 0);
    }

    @Test
    public void listFiltersKeepVisibleRowsNewestFirst() {
        // Each visible row records exactly one measurement, so each filter should return a single
        // id. The deleted row has all three and must match none.
        long hemoglobin = donation(0, 450, at(2015, Calendar.MARCH, 1, 10, 0), 14.5, null, 0);
        long pressure = donation(0, 450, at(2015, Calendar.MAY, 1, 10, 0), 0, "120/80", 0);
        // An empty pressure string is expected to count as unrecorded, like null.
        long emptyPressure = donation(0, 450, at(2015, Calendar.JULY, 1, 10, 0), 0, "", 0);
        long weight = donation(0, 450, at(2015, Calendar.SEPTEMBER, 1, 10, 0), 0, null, 80);
        db.deleteDonation(donation(0, 450, at(2015, Calendar.OCTOBER, 1, 10, 0), 15, "130/85", 75));

        // ALL lists newest first: September, July, May, March.
        assertEquals(Arrays.asList(weight, emptyPressure, pressure, hemoglobin), ids(db.getAllDonations(EDonationListEnum.ALL)));
        assertEquals(Arrays.asList(hemoglobin), ids(db.getAllDonations(EDonationListEnum.ONLY_HEMOGLOBIN)));
        assertEquals(Arrays.asList(pressure), ids(db.getAllDonations(EDonationListEnum.ONLY_PRESSURE)));
        assertEquals(Arrays.asList(weight), ids(db.getAllDonations(EDonationListEnum.ONLY_WEIGHT)));
        // The deleted October row is newer, but it must be skipped.
        assertEquals(weight, db.getLastDonation().getId());
    }

    /**
     * Inserts a station with a fixed address and region. When day is 0 or more, it also adds one
     * opening-hours row for that day; -1 leaves the station without hours. Open and close are
     * stamped on 5 January 2015, so the open check must depend only on the time of day.
     */
    private long station(String name, int regionId, double latitude, double longitude, int day, int fromHour, int toHour, int toMinute) {
        DonationStation s = new DonationStation();
        s.setName(name);
        s.setAddress("ul. Testowa 1");
        s.setRegion("region");
        s.setRegionId(regionId);
        s.setLatitude(latitude);
        s.setLongtitude(longitude);
        long id = db.insertDonationStation(s);
        if (day >= 0) {
            OpenHour hours = new OpenHour();
            hours.setDay(day);
            hours.setOpenHour(at(2015, Calendar.JANUARY, 5, fromHour, 0));
            hours.setCloseHour(at(2015, Calendar.JANUARY, 5, toHour, toMinute));
            db.insertOpenHours(Arrays.asList(hours), id);
        }
        return id;
    }

    @Test
    public void stationIsOpenByTodaysHours() {
        Calendar now = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting one gives 0 to 6, the
        // numbering these hours rows use.
        int today = now.get(Calendar.DAY_OF_WEEK) - 1;
        int hour = now.get(Calendar.HOUR_OF_DAY);
        long allDay = station("B all day", 2, 52.23, 21.01, today, 0, 23, 59);
        // The modulo wraps Saturday, 6, round to Sunday, 0, so this day is never today.
        long tomorrow = station("A tomorrow", 2, 50.06, 19.94, (today + 1) % 7, 0, 23, 59);
        // Hours today that do not hold the present hour.
        long notNow = hour >= 1 ? station("C over", 1, 54.35, 18.65, today, 0, hour - 1, 59)
                : station("C later", 1, 54.35, 18.65, today, 1, 23, 59);
        // With no hours row at all, the station must read as closed.
        long noHours = station("D none", 3, 51.11, 17.03, -1, 0, 0, 0);

        assertTrue(db.checkDonationStationIsOpen(allDay));
        assertFalse(db.checkDonationStationIsOpen(tomorrow));
        assertFalse(db.checkDonationStationIsOpen(notNow));
        assertFalse(db.checkDonationStationIsOpen(noHours));

        // Same coordinates as the all-day station, so its distance comes out near 0 metres.
        Location warsaw = new Location("");
        warsaw.setLatitude(52.23);
        warsaw.setLongitude(21.01);
        List<DonationStation> open = db.getAllDonationStations(true, warsaw);
        assertEquals(1, open.size());
        assertEquals(allDay, open.get(0).getId());
        assertEquals(0, open.get(0).getDistanceTo(), 1);

        List<DonationStation> all = db.getAllDonationStations(false, warsaw);
        List<Long> order = new ArrayList<>();
        for (DonationStation s : all) {
            order.add(s.getId());
        }
        // The expected order fits region id, then name: region 1, then A before B in region 2,
        // then region 3. Distance plays no part: the station about 252 km away precedes the one at
        // 0.
        assertEquals(Arrays.asList(notNow, tomorrow, allDay, noHours), order);
        // getDistanceTo is in metres. Index 1 is the station at 50.06, 19.94, about 252 km from
        // the query point, give or take 5 km.
        assertEquals(252, all.get(1).getDistanceTo() / 1000, 5);
    }
}
