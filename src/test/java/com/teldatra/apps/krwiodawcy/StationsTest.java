/*
 * Tests the donation-station list in Home's drawer and the station details screen, using lists
 * downloaded from the stub server. The clock is set to 16:00 before each test. openNow works out,
 * from the stub hours, which stations should count as open on the current day. Location, region,
 * text search and the open-only toggle are combined, and the tests check the list order, the
 * distances, and the intents from the details buttons.
 */
package com.teldatra.apps.krwiodawcy;

import static com.teldatra.apps.krwiodawcy.GuideSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.entities.ERegion;
import com.teldatra.apps.krwiodawcy.fragments.DonationStationsFragment;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.DonorServer;

/** The stations list and a station's details, on the lists the app downloaded at its first start. */
@RunWith(RobolectricTestRunner.class)
public class StationsTest {
    private static final String WARSZAWA = "Regionalne Centrum Krwiodawstwa Warszawa";
    private static final String WOLA = "Oddział Terenowy Warszawa Wola";
    private static final String KRAKOW = "Regionalne Centrum Krwiodawstwa Kraków";
    private static final String KATOWICE = "Oddział Terenowy Katowice";
    /**
     * This order is nearest first from the GPS point used in the first test.
     */
    private static final List<String> ALL = Arrays.asList(WOLA, WARSZAWA, KRAKOW, KATOWICE);

    private DonorServer server;
    private HomeActivity home;
    private ListView list;
    /**
     * day runs 1 to 5 for Monday to Friday, going by openNow and the bold-weekday check. Other
     * values mean a day with no hours.
     */
    private int day;

    @Before
    public void start() {
        server = TestSupport.startServer();
        // At 16:00 Warszawa (7-18) is open on weekdays and Katowice (10-18) on Tuesday and
        // Thursday; Wola (8-15) and Kraków (7:30-15:30) are closed.
        day = clockAt(16);
    }

    @After
    public void stop() {
        server.stop();
        restoreClock();
    }

    /**
     * For example, day 2 (Tuesday) gives Warszawa and Katowice, day 3 gives Warszawa only, and a
     * day outside 1 to 5 gives none. The result keeps the order of the arguments.
     */
    private List<String> openNow(String... stations) {
        List<String> open = new ArrayList<String>();
        for (String station : stations) {
            // && binds tighter than ||, so only Katowice needs an even weekday.
            if (day >= 1 && day <= 5 && (station.equals(WARSZAWA) || station.equals(KATOWICE) && day % 2 == 0)) {
                open.add(station);
            }
        }
        return open;
    }

    private void openList() {
        home = startAndOpenHome();
        // Drawer entry 14 opens DonationStationsFragment. openEntry waits until it sits in the
        // content frame.
        list = (ListView) TestSupport.openEntry(home, 14, DonationStationsFragment.class).getView().findViewById(R.id.donationStationsLV);
    }

    private List<String> names() {
        return texts(list, R.id.adapterNameTV);
    }

    @Test
    public void stationListFiltersByRegionTextAndOpenHoursNearestFirst() {
        // With a location fix at this point, the list is sorted nearest first, and Wola is 68 m
        // away.
        gps(true, 52.2370, 20.9600);
        openList();
        assertEquals(ALL, names());
        assertEquals("ul. Jaworowa 7 Warszawa", texts(list, R.id.adapterSubnameTV).get(0));
        // Distances under a kilometre show metres only. Longer ones show kilometres and metres.
        assertEquals(Arrays.asList("68 m", "3 km 657 m", "252 km 401 m", "257 km 682 m"), texts(list, R.id.adapterDistanceTV));

        // Region position 7 keeps the two Warszawa stations, and position 0 restores all four.
        select(home, 7);
        assertEquals(Arrays.asList(WOLA, WARSZAWA), names());
        select(home, 0);
        assertEquals(ALL, names());

        // Each press flips between open-only and all, and a toast names the new mode.
        menu(home, R.id.action_station_status);
        assertEquals("Tylko otwarte", ShadowToast.getTextOfLatestToast());
        assertEquals(openNow(WARSZAWA, KATOWICE), names());
        menu(home, R.id.action_station_status);
        assertEquals("Wszystkie", ShadowToast.getTextOfLatestToast());
        assertEquals(ALL, names());

        menu(home, R.id.action_search_station);
        EditText search = (EditText) home.findViewById(R.id.searchContentET);
        assertEquals(View.VISIBLE, search.getVisibility());
        // A lower-case query matches "Kraków", so the search ignores case.
        search.setText("kraków");
        assertEquals(Arrays.asList(KRAKOW), names());
        // Hiding the search field also drops its filter.
        menu(home, R.id.action_search_station);
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(ALL, names());

        // Position 1 is WARSZAWA, and its stationId extra is 1.
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DonationStationDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getLongExtra("stationId", -1));
    }

    @Test
    public void openToggleKeepsRegionAndSearchAndNoLocationFallsBackToWarsaw() {
        // Without a fix, the app shows the enableGps toast and measures from a Warsaw point:
        // Warszawa first, at 3 km 303 m.
        gps(false);
        openList();
        assertEquals(home.getString(R.string.enableGps), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(WARSZAWA, WOLA, KRAKOW, KATOWICE), names());
        assertEquals("3 km 303 m", texts(list, R.id.adapterDistanceTV).get(0));

        // Region 12 ("śląskie", as checked below) keeps only Katowice.
        select(home, 12);
        menu(home, R.id.action_station_status);
        assertEquals(openNow(KATOWICE), names());
        menu(home, R.id.action_search_station);
        ((EditText) home.findViewById(R.id.searchContentET)).setText("Warszawa");
        // The search results still pass through the open-only filter.
        assertEquals(openNow(WARSZAWA), names());
        menu(home, R.id.action_station_status);
        // Turning the toggle off keeps the search, so both Warszawa stations return.
        assertEquals(Arrays.asList(WARSZAWA, WOLA), names());
        // With the query deleted the toggle goes back to the region.
        ((EditText) home.findViewById(R.id.searchContentET)).setText("");
        // The first press turns open-only on and the second turns it off. With the query gone, the
        // list falls back to region 12.
        menu(home, R.id.action_station_status);
        menu(home, R.id.action_station_status);
        assertEquals(Arrays.asList(KATOWICE), names());
        assertEquals("śląskie", ERegion.getNameById(12));
        assertEquals("podkarpackie", ERegion.getNameById(9));
    }

    @Test
    public void stationDetailsShowHoursTodayColourButtonsAndMap() {
        openList();
        // indexOf is used because the order depends on whatever location state the list was opened
        // with.
        list.performItemClick(null, names().indexOf(WARSZAWA), 0);
        DonationStationDetailsActivity details = (DonationStationDetailsActivity) TestSupport.follow(home);
        assertEquals(WARSZAWA, details.getSupportActionBar().getTitle());
        assertEquals(WARSZAWA, text(details, R.id.detailsNameTV));
        assertEquals("ul. Lipowa 12 Warszawa, mazowieckie", text(details, R.id.detailsSubnameTV));

        boolean open = !openNow(WARSZAWA).isEmpty();
        // The toolbar colour follows the same open/closed rule as openNow.
        assertEquals(details.getResources().getColor(open ? R.color.station_open : R.color.station_closed),
                ((ColorDrawable) details.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(open ? "Otwarte (07:00-18:00)" : "Zamknięte", text(details, R.id.detailsDescriptionTV));
        // Clicking the description swaps today's status for the whole week's hours.
        details.findViewById(R.id.detailsDescriptionTV).performClick();
        String[] days = {"Poniedziałek", "Wtorek", "Środa", "Czwartek", "Piątek"};
        List<String> week = new ArrayList<String>();
        for (String name : days) {
            week.add(name + ": 07:00 - 18:00");
        }
        assertEquals(String.join("\n\n", week), text(details, R.id.detailsDescriptionTV).trim());
        List<String> bold = new ArrayList<String>();
        Spanned hours = (Spanned) ((TextView) details.findViewById(R.id.detailsDescriptionTV)).getText();
        // Only bold StyleSpans are collected. On a weekday that is today's line, and on other days
        // none.
        for (StyleSpan span : hours.getSpans(0, hours.length(), StyleSpan.class)) {
            if (span.getStyle() == Typeface.BOLD) {
                bold.add(hours.subSequence(hours.getSpanStart(span), hours.getSpanEnd(span)).toString());
            }
        }
        // For example, day 3 gives subList(2, 3), the Środa line.
        assertEquals(day >= 1 && day <= 5 ? week.subList(day - 1, day) : week.subList(0, 0), bold);

        Intent call = click(details, R.id.detailsCallBtn);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:22 555 01 10", call.getDataString());
        // The email button starts a chooser, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT.
        Intent email = click(details, R.id.detailsEmailBtn).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("rejestracja@rckik-warszawa.example.pl", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Intent web = click(details, R.id.detailsWebsiteBtn);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://rckik-warszawa.example", web.getDataString());
        assertEquals("google.navigation:q=52.2297,21.0122", click(details, R.id.detailsNavigationBtn).getDataString());
        // The map is checked through its text description: centre and marker at the station's
        // coordinates, zoom 15.
        assertTrue(map(details).contains("Środek: 52.229700, 21.012200, powiększenie 15.0\nZnacznik: 52.229700, 21.012200"));
    }
}
