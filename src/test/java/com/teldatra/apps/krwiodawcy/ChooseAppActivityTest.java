/*
 * Checks that the choice screen's two buttons open different activities and record the choice in
 * the app preferences; the second click, on a fresh activity, overwrites onlineApp while
 * userChoose stays set.
 */
package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseAppActivityTest {

    private String choose(int button) {
        ChooseAppActivity activity = Robolectric.buildActivity(ChooseAppActivity.class).setup().get();
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void onlineOpensLoginAndOfflineOpensGcmStore() {
        assertEquals(LoginActivity.class.getName(), choose(R.id.online_select));
        assertTrue(MyApp.getPrefs().getBoolean("onlineApp", false));
        assertTrue(MyApp.getPrefs().getBoolean("userChoose", false));

        assertEquals(GcmStoreActivity.class.getName(), choose(R.id.offline_select));
        // With a default of true, this passes only if the offline choice really stored false
        // rather than leaving the key unset.
        assertFalse(MyApp.getPrefs().getBoolean("onlineApp", true));
        assertTrue(MyApp.getPrefs().getBoolean("userChoose", false));
    }
}
