/*
 * Checks the navigation drawer of HomeActivity: every row opens its screen in content_frame with
 * the right toolbar title or the toolbar spinner, header rows can't be chosen, and Back walks the
 * back stack. DRAWER lists the rows in drawer order, so its indices are the positions that
 * TestSupport.openEntry clicks, and its length must match the adapter's count. The same table
 * drives a rotation test, which checks that the open entry and the back stack survive the activity
 * being recreated.
 */
package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.teldatra.apps.krwiodawcy.entities.TransportDiscount;

import com.teldatra.apps.krwiodawcy.fragments.AboutFragment;
import com.teldatra.apps.krwiodawcy.fragments.Discualifications;
import com.teldatra.apps.krwiodawcy.fragments.DonationListFragment;
import com.teldatra.apps.krwiodawcy.fragments.DonationStationsFragment;
import com.teldatra.apps.krwiodawcy.fragments.DropboxExportFragment;
import com.teldatra.apps.krwiodawcy.fragments.HelpSomeoneListFragment;
import com.teldatra.apps.krwiodawcy.fragments.HemobloginPlotFragment;
import com.teldatra.apps.krwiodawcy.fragments.Honours;
import com.teldatra.apps.krwiodawcy.fragments.KrwiodawstwoFragment;
import com.teldatra.apps.krwiodawcy.fragments.OKrwiodawstwieFragment;
import com.teldatra.apps.krwiodawcy.fragments.OtherShelterListFragment;
import com.teldatra.apps.krwiodawcy.fragments.OthersFragment;
import com.teldatra.apps.krwiodawcy.fragments.PressurePlotFragment;
import com.teldatra.apps.krwiodawcy.fragments.ProcedureFragment;
import com.teldatra.apps.krwiodawcy.fragments.SettingsCommonFragment;
import com.teldatra.apps.krwiodawcy.fragments.ShelterListFragment;
import com.teldatra.apps.krwiodawcy.fragments.ShopsFragment;
import com.teldatra.apps.krwiodawcy.fragments.SummaryFragment;
import com.teldatra.apps.krwiodawcy.fragments.TaxDiscount;
import com.teldatra.apps.krwiodawcy.fragments.TransportDiscountFragment;
import com.teldatra.apps.krwiodawcy.fragments.WeightPlotFragment;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Screens that show the toolbar spinner in place of a title. */
    private static final int SPINNER = 0;

    /** The drawer in order: screen and title; null marks a header row. */
    private static final Object[][] DRAWER = {
            {SummaryFragment.class, R.string.summary}, {DonationListFragment.class, R.string.donationList},
            {PressurePlotFragment.class, R.string.pressureChart}, {HemobloginPlotFragment.class, R.string.hemoglobinPlotTitle},
            {WeightPlotFragment.class, R.string.weightChart}, {null, R.string.informationsHeader},
            {KrwiodawstwoFragment.class, R.string.informationsAboutDonations},
            {Discualifications.class, R.string.informationsDiscualifications},
            {OKrwiodawstwieFragment.class, R.string.informationsBloodDonations},
            {ProcedureFragment.class, R.string.informationsBloodDonationsProcedures},
            {TaxDiscount.class, R.string.informationsTaxDiscount}, {Honours.class, R.string.informationsHonours},
            {TransportDiscountFragment.class, SPINNER}, {null, R.string.stationsHeader},
            {DonationStationsFragment.class, SPINNER}, {HelpSomeoneListFragment.class, R.string.helpSomeone},
            {null, R.string.discountHeader}, {ShelterListFragment.class, SPINNER},
            {OtherShelterListFragment.class, R.string.inneNoclegi}, {ShopsFragment.class, SPINNER},
            {OthersFragment.class, SPINNER}, {null, R.string.action_settings},
            {SettingsCommonFragment.class, R.string.settings_common}, {DropboxExportFragment.class, R.string.settings_backup},
            {AboutFragment.class, R.string.settings_about},
    };

    private static void assertShows(HomeActivity activity, Object[] entry) {
        // Waits 200 ms so that the fragment transaction and the toolbar changes from the click
        // have run before the checks.
        TestSupport.settle(200);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(entry[0], shown.getClass());
        // Requiring a resumed fragment catches a screen that was added but never brought to the
        // foreground.
        assertTrue(shown.isResumed());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // SPINNER is 0, which no string resource id can be, so it marks the screens whose toolbar
        // shows the spinner and a null title; TaxDiscount, for example, expects its
        // informationsTaxDiscount title and a hidden spinner.
        int title = (Integer) entry[1];
        assertEquals(title == SPINNER ? null : activity.getString(title), toolbar.getTitle());
        assertEquals(title == SPINNER, toolbar.findViewById(R.id.toolbarSpinner).getVisibility() == View.VISIBLE);
    }

    @Test
    public void drawerEntriesShowTheirScreensAndBackPopsThePrevious() {
        // The transport discount screen shows the first stored discount: a first start with the
        // server stores them.
        TransportDiscount discount = new TransportDiscount();
        discount.setPlace("PKP Intercity");
        discount.setDiscount("33%");
        MyApp.getDbAdapter().insertTransportDiscount(discount);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertShows(activity, DRAWER[0]);

        ListView drawer = (ListView) activity.findViewById(R.id.drawerMenu);
        // The adapter has exactly one row for each DRAWER entry, 25 in all, headers included.
        assertEquals(DRAWER.length, drawer.getAdapter().getCount());
        for (int i = 0; i < DRAWER.length; i++) {
            if (DRAWER[i][0] == null) {
                // Header rows, marked by a null screen, are disabled and skipped, so opening them
                // is never tried.
                assertFalse(drawer.getAdapter().isEnabled(i));
                continue;
            }
            assertTrue(drawer.getAdapter().isEnabled(i));
            // Entries are opened in drawer order on the same activity, each one adding to the back
            // stack, so the last one opened is AboutFragment.
            TestSupport.openEntry(activity, i, (Class) DRAWER[i][0]);
            assertShows(activity, DRAWER[i]);
        }

        // One Back pops About and shows the entry opened before it, DropboxExportFragment.
        activity.onBackPressed();
        TestSupport.settle(200);
        assertEquals(DropboxExportFragment.class.getName(), activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame).getClass().getName());
    }

    @Test
    public void rotationKeepsTheEntryAndBackOnTheFirstEntryLeaves() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.openEntry(controller.get(), 1, DonationListFragment.class);
        // Recreating the activity, as a rotation does, must keep the donation list on screen.
        HomeActivity activity = controller.recreate().get();
        assertShows(activity, DRAWER[1]);
        // The back stack holds two entries, the first screen and the donation list, so the first
        // screen is itself a stack entry.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Back from the list returns to the summary without finishing; a second Back, with only
        // the first entry left, finishes the activity.
        activity.onBackPressed();
        assertShows(activity, DRAWER[0]);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
