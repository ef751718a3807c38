package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

    /** No server stand-in runs here: the downloads fail, the start goes on without them. */
    @Test
    public void firstStartWithoutServerRegistersSetsRemindersAndAlarmOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        TestSupport.waitFor(() -> !MyApp.getPrefs().getString(MyApp.PREFS_GCM_REGISTRATION_ID, "").isEmpty());
        assertEquals(GoogleCloudMessaging.getInstance(app).register(),
                MyApp.getPrefs().getString(MyApp.PREFS_GCM_REGISTRATION_ID, ""));
        assertNotNull(MyApp.getDbAdapter().getReminderDates());
        assertTrue(MyApp.isAlarmServiceStarted());
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());
        assertEquals(ChooseAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A later start that downloads again does not schedule a second alarm.
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(scheduled.get(0).operation);
        MyApp.getPrefs().edit().putBoolean("gotData", false).commit();
        Robolectric.buildActivity(StartUpActivity.class).setup();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
