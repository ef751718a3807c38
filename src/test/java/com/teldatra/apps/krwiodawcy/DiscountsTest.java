/*
 * Walks the four discount list screens and the transport discount screen as a user does. After a
 * first start that downloads the lists from the DonorServer, each screen is opened from the
 * drawer. Its rows are read through the list adapter and filtered with the toolbar spinner and the
 * search field, and a row is opened to check its details screen. The GPS fix is set in central
 * Warsaw before the start, so rows with coordinates show a distance from it and rows without show
 * none.
 */
package com.teldatra.apps.krwiodawcy;

import static com.teldatra.apps.krwiodawcy.GuideSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.teldatra.apps.krwiodawcy.fragments.OtherShelterListFragment;
import com.teldatra.apps.krwiodawcy.fragments.OthersFragment;
import com.teldatra.apps.krwiodawcy.fragments.ShelterListFragment;
import com.teldatra.apps.krwiodawcy.fragments.ShopsFragment;
import com.teldatra.apps.krwiodawcy.fragments.TransportDiscountFragment;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.DonorServer;

/** Shelters, other lodgings, shops, other discounts and transport discounts; the device is in Warsaw. */
@RunWith(RobolectricTestRunner.class)
public class DiscountsTest {
    private DonorServer server;
    private HomeActivity home;
    private ListView list;

    /**
     * The server and the fix must be in place before startAndOpenHome, because the first start
     * downloads the lists and the list screens use the last known location.
     */
    @Before
    public void start() {
        server = TestSupport.startServer();
        gps(true, 52.2297, 21.0122);
        home = startAndOpenHome();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The entry is the drawer position (17 to 20 for the discount lists), and all four list
     * screens keep their rows in a view with the same id, donationStationsLV.
     */
    private void open(int entry, Class<? extends Fragment> type) {
        list = (ListView) TestSupport.openEntry(home, entry, type).getView().findViewById(R.id.donationStationsLV);
    }

    /**
     * The text is set directly, with no key events, so the list has to react to the field's text
     * change alone.
     */
    private void search(String text) {
        menu(home, R.id.action_search_station);
        ((EditText) home.findViewById(R.id.searchContentET)).setText(text);
    }

    /**
     * Clicks a row through the list itself, with no row view, and returns the activity that the
     * click started from home; the index counts the rows as currently filtered.
     */
    private AppCompatActivity details(int row) {
        list.performItemClick(null, row, 0);
        return (AppCompatActivity) TestSupport.follow(home);
    }

    @Test
    public void sheltersFilterByRegionAndTextAndShowDiscountPhoneAndLink() {
        open(17, ShelterListFragment.class);
        assertEquals(Arrays.asList("Schronisko na Hali Jaworowej", "Schronisko na Przełęczy Bukowej",
                "Schronisko pod Kamienną Górą"), texts(list, R.id.adapterNameTV));
        // The first shelter has a website, and its row shows that link as the second line.
        assertEquals("https://hala-jaworowa.example", texts(list, R.id.adapterSubnameTV).get(0));
        select(home, 6);
        assertEquals(Arrays.asList("Schronisko na Hali Jaworowej", "Schronisko pod Kamienną Górą"),
                texts(list, R.id.adapterNameTV));
        // The result holds a shelter that the region filter had just hidden, so the text search
        // runs over all shelters rather than within the chosen region.
        search("Bukow");
        assertEquals(Arrays.asList("Schronisko na Przełęczy Bukowej"), texts(list, R.id.adapterNameTV));

        // Choosing the region again brings back its two rows, so row 0 opens the first of them.
        select(home, 6);
        AppCompatActivity details = details(0);
        assertEquals("Schronisko na Hali Jaworowej", details.getSupportActionBar().getTitle());
        assertEquals("małopolskie", text(details, R.id.detailsSubnameTV));
        assertEquals("Zniżka: 15% zniżki na nocleg", text(details, R.id.detailsDescriptionTV));
        assertEquals("tel:18 555 10 11", click(details, R.id.detailsCallBtn).getDataString());
        assertEquals("https://hala-jaworowa.example", click(details, R.id.detailsWebsiteBtn).getDataString());
        // Row 1 is then the shelter with no website, and its details screen hides the website
        // button.
        assertEquals(View.GONE, details(1).findViewById(R.id.detailsWebsiteBtn).getVisibility());
    }

    @Test
    public void otherLodgingsShowDistancesSearchAndDetailsWithMap() {
        open(18, OtherShelterListFragment.class);
        assertEquals("Inne noclegi", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.GONE, home.findViewById(R.id.toolbarSpinner).getVisibility());
        assertEquals(Arrays.asList("Dom Gościnny Śląska Chata", "Hostel Pod Lipami", "Pensjonat Wawelski Zaułek"),
                texts(list, R.id.adapterNameTV));
        // Distances are measured from the Warsaw fix. For the hostel at 52.24, 21.015 the gap is
        // 0.0103° of latitude (about 1.15 km) and 0.0028° of longitude (about 0.19 km at this
        // latitude), about 1.16 km, shown as 1 km 161 m.
        assertEquals(Arrays.asList("259 km 537 m", "1 km 161 m", "253 km 402 m"), texts(list, R.id.adapterDistanceTV));
        // The query matches the hostel only through its street, ul. Lipowa, and only when case is
        // ignored, so the search covers addresses as well as names.
        search("lipowa");
        assertEquals(Arrays.asList("Hostel Pod Lipami"), texts(list, R.id.adapterNameTV));

        AppCompatActivity details = details(0);
        assertEquals("Hostel Pod Lipami", details.getSupportActionBar().getTitle());
        assertEquals("ul. Lipowa 30 Warszawa", text(details, R.id.detailsSubnameTV));
        assertEquals("Zniżka: 10% zniżki na nocleg", text(details, R.id.detailsDescriptionTV));
        assertEquals("tel:22 555 20 21", click(details, R.id.detailsCallBtn).getDataString());
        assertEquals("google.navigation:q=52.24,21.015", click(details, R.id.detailsNavigationBtn).getDataString());
        // The details map is centred on the place at zoom 15, with one marker there, both given to
        // six decimals.
        assertTrue(map(details).contains("Środek: 52.240000, 21.015000, powiększenie 15.0\nZnacznik: 52.240000, 21.015000"));
    }

    @Test
    public void shopsFilterByTypeAndTextWithInternetShopsOfficeOnMap() {
        open(19, ShopsFragment.class);
        // internet shops show their link in place of an address; SportMax has its office's coordinates
        assertEquals(Arrays.asList("ul. Długa 18 Kraków", "http://herbaciarnia-lisc.example", "ul. Kasztanowa 4 Warszawa",
                "https://sportmax.example"), texts(list, R.id.adapterSubnameTV));
        assertEquals(Arrays.asList("251 km 722 m", null, "448 m", "279 km 348 m"), texts(list, R.id.adapterDistanceTV));
        // Position 2 keeps only the two internet shops, each with its own distance or none;
        // position 1 keeps the two shops that have a street address.
        select(home, 2);
        assertEquals(Arrays.asList("Herbaciarnia Liść online", "SportMax sklep internetowy"), texts(list, R.id.adapterNameTV));
        assertEquals(Arrays.asList(null, "279 km 348 m"), texts(list, R.id.adapterDistanceTV));
        select(home, 1);
        assertEquals(Arrays.asList("Apteka Zdrowie Plus", "Księgarnia Pod Kasztanem"), texts(list, R.id.adapterNameTV));
        // SportMax is found although position 1 had hidden it, in line with the shelters' search
        // ignoring the spinner.
        search("sport");
        assertEquals(Arrays.asList("279 km 348 m"), texts(list, R.id.adapterDistanceTV));

        AppCompatActivity details = details(0);
        assertEquals("SportMax sklep internetowy", details.getSupportActionBar().getTitle());
        assertEquals("https://sportmax.example", text(details, R.id.detailsSubnameTV));
        assertEquals("15% rabatu z kodem DAWCA15", text(details, R.id.detailsDescriptionTV));
        // Navigation and the map both use the office's coordinates, while the subtitle shows the
        // link.
        assertEquals("google.navigation:q=52.4064,16.9252", click(details, R.id.detailsNavigationBtn).getDataString());
        assertTrue(map(details).contains("Znacznik: 52.406400, 16.925200"));
    }

    @Test
    public void otherDiscountsFilterByTypeAndTextWithAddressWithoutCoordinates() {
        open(20, OthersFragment.class);
        assertEquals(Arrays.asList("Kino Muza", "Kurs językowy Lingwa online", "Pływalnia Miejska Fala", "Siłownia Atlas"),
                texts(list, R.id.adapterNameTV));
        // the gym's address has no coordinates, so it shows no distance
        assertEquals(Arrays.asList("252 km 769 m", null, "1 km 998 m", null), texts(list, R.id.adapterDistanceTV));
        // Position 1 keeps the three places with a street address, the gym among them, still
        // without a distance.
        select(home, 1);
        assertEquals(Arrays.asList("252 km 769 m", "1 km 998 m", null), texts(list, R.id.adapterDistanceTV));
        select(home, 2);
        assertEquals(Arrays.asList("https://lingwa.example"), texts(list, R.id.adapterSubnameTV));
        // Katowice occurs only in the gym's address, and position 2 had hidden the gym, so here
        // too the search covers addresses and every row.
        search("Katowice");
        assertEquals(Arrays.asList((String) null), texts(list, R.id.adapterDistanceTV));

        AppCompatActivity details = details(0);
        assertEquals("Siłownia Atlas", details.getSupportActionBar().getTitle());
        assertEquals("ul. Stalowa 15 Katowice", text(details, R.id.detailsSubnameTV));
        assertEquals("Karnet miesięczny 30 zł taniej", text(details, R.id.detailsDescriptionTV));
        assertEquals(View.GONE, details.findViewById(R.id.detailsMapView).getVisibility());
    }

    @Test
    public void transportDiscountShowsEachPlaceAndOpensItsSource() {
        // Entry 12 lists its places in the toolbar spinner rather than in a list; before any
        // choice the screen shows Katowice.
        TestSupport.openEntry(home, 12, TransportDiscountFragment.class);
        SpinnerAdapter places = ((Spinner) home.findViewById(R.id.toolbarSpinner)).getAdapter();
        assertEquals("Warszawa", places.getItem(2));
        assertEquals("Gdzie: Katowice", text(home, R.id.transportDiscountPlaceTV));
        // Spinner position 2 fills every field with the Warsaw discount, and each field carries
        // its label as a prefix.
        select(home, 2);
        assertEquals("Gdzie: Warszawa", text(home, R.id.transportDiscountPlaceTV));
        assertEquals("Kto może skorzystać: Zasłużeni Honorowi Dawcy Krwi", text(home, R.id.transportDiscountPermissionsTV));
        assertEquals("Wymagane dokumenty: Legitymacja Zasłużonego Honorowego Dawcy Krwi wraz z dokumentem tożsamości",
                text(home, R.id.transportDiscountDocumentsTV));
        assertEquals("Zniżka: Bezpłatne przejazdy komunikacją miejską", text(home, R.id.transportDiscountDiscountTV));
        Intent source = click(home, R.id.transportDiscountSourceBtn);
        assertEquals(Intent.ACTION_VIEW, source.getAction());
        assertEquals("https://komunikacja-warszawa.example/ulgi", source.getDataString());
    }
}
