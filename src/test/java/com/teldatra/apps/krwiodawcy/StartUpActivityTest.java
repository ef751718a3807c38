/*
 * Covers a first start with no server running. GCM registration, reminder dates and one daily
 * alarm for AlarmReceiver are all set up. The activity still moves on to ChooseAppActivity with
 * gotData false and empty lists. The test then cancels that alarm, starts the server and
 * relaunches from the launcher intent. That launch must pass through StartUpActivity again,
 * download the lists, and leave no newly scheduled alarm.
 */
package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.teldatra.apps.krwiodawcy.notification.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import stubserver.DonorServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

    /**
     * The server stand-in is stopped on the first start: the downloads fail, the start goes on
     * without them, and the next launch, with the server up, goes through StartUpActivity again.
     */
    @Test
    public void firstStartWithoutServerSetsRemindersAndAlarmOnceAndDownloadsOnNextLaunch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The shadow records each alarm the app schedules, so the test can read its interval and
        // PendingIntent.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // The GCM id is stored asynchronously. After it appears, one more second of idling lets
        // the rest of the start-up work finish.
        TestSupport.waitFor(() -> !MyApp.getPrefs().getString(MyApp.PREFS_GCM_REGISTRATION_ID, "").isEmpty());
        TestSupport.settle(1000);
        // The stored id must equal what register() returns in this environment.
        assertEquals(GoogleCloudMessaging.getInstance(app).register(),
                MyApp.getPrefs().getString(MyApp.PREFS_GCM_REGISTRATION_ID, ""));
        assertNotNull(MyApp.getDbAdapter().getReminderDates());
        assertTrue(MyApp.isAlarmServiceStarted());
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Exactly one alarm, repeating every INTERVAL_DAY, whose saved intent targets
        // AlarmReceiver.
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());
        assertEquals(ChooseAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The failed downloads leave gotData false and both sampled lists empty.
        assertFalse(MyApp.getPrefs().getBoolean("gotData", false));
        assertTrue(MyApp.getDbAdapter().getAllDonationStations().isEmpty());
        assertTrue(MyApp.getDbAdapter().getAllTransportDiscount().isEmpty());

        // The next launch downloads the six lists and does not schedule a second alarm.
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(scheduled.get(0).operation);
        // The server starts only after the first launch, on the port taken from api.link.
        DonorServer server = TestSupport.startServer();
        try {
            // start builds the launcher's activity, and follow builds whatever that activity
            // started. launchUntilDownloaded retries the whole chain up to two more times if
            // gotData stays false.
            Activity next = TestSupport.launchUntilDownloaded(() -> TestSupport.follow(
                    TestSupport.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))));
            // Because gotData was false, the launcher's activity hands over to StartUpActivity
            // again.
            assertEquals(StartUpActivity.class, next.getClass());
            // The first alarm was cancelled, so an empty list means this second start scheduled
            // none.
            assertTrue(alarms.getScheduledAlarms().isEmpty());
        } finally {
            server.stop();
        }
    }
}
