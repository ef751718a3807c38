/*
 * Checks a fresh install's first start against the stub server. The start must fill the local
 * database with each of the six downloaded lists, and then open ChooseAppActivity. One known entry
 * is sampled from each list.
 */
package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.teldatra.apps.krwiodawcy.entities.DatabaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineStartUpTest extends OnlineTestBase {

    @Test
    public void firstStartDownloadsTheSixListsAndGoesToTheChoice() {
        // firstStart relaunches until gotData is set and every list count matches, so the reads
        // below do not race the downloads.
        StartUpActivity startUp = TestSupport.firstStart();
        assertEquals(ChooseAppActivity.class.getName(),
                shadowOf(startUp).getNextStartedActivity().getComponent().getClassName());
        final DatabaseAdapter db = MyApp.getDbAdapter();
        assertTrue(db.getAllDonationStations().contains("Regionalne Centrum Krwiodawstwa Kraków, ul. Modrzewiowa 3 Kraków"));
        // Station id 1 has six opening-hours rows in the stub data.
        assertEquals(6, db.getAllOpenHoursByDonationStation(1).size());
        assertEquals("Schronisko na Hali Jaworowej", db.getShelter(1).getName());
        assertEquals("Hostel Pod Lipami", db.getOtherShelterById(1).getName());
        assertEquals("Kino Muza", db.getOtherById(2).getName());
        assertEquals("Księgarnia Pod Kasztanem", db.getShop(1).getName());
        assertEquals("Kraków", db.getAllTransportDiscount().get(1).getPlace());
    }
}
