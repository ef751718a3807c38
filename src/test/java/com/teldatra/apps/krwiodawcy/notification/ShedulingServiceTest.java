/*
 * Checks the daily reminder alarm and the notification ShedulingService posts when it fires.
 * StartUpActivity schedules the alarm. fire() delivers it to the receiver, runs the started
 * service's work on the test thread and returns the posted text, or null. A DonorServer runs
 * around each test.
 */
package com.teldatra.apps.krwiodawcy.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.StartUpActivity;
import com.teldatra.apps.krwiodawcy.TestSupport;
import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import stubserver.DonorServer;

@RunWith(RobolectricTestRunner.class)
public class ShedulingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private DonorServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Fires the alarm as Android does; the receiver starts the service, whose work is run here. */
    private String fire() {
        // Cleared first so a notification from an earlier fire is never read as this one's.
        notifications.cancelAll();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Delivers the alarm's broadcast to the receiver, which starts the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ShedulingService.class.getName(), started.getComponent().getClassName());
        // onHandleIntent is called directly so the service's work finishes before the notification
        // is read.
        Robolectric.buildIntentService(ShedulingService.class, started).create().get().onHandleIntent(started);
        Notification posted = shadowOf(notifications).getNotification(ShedulingService.NOTIFICATION_ID);
        // Null when nothing was posted under NOTIFICATION_ID.
        return posted == null ? null : posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void alarmOfFirstStartPostsTheReminderOfEachEnabledType() {
        Robolectric.buildActivity(StartUpActivity.class).setup();
        // The first start schedules an alarm at 9:00, later than now, repeating once a day.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(at.after(Calendar.getInstance()));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // A man's blood donation: blood, white and red cells are allowed again after 8 weeks, which
        // is 3 days from now; the reminder comes 3 days before.
        MyApp.getPrefs().edit().putInt("remindBefore", 3).commit();
        Donation donation = new Donation();
        Calendar date = Calendar.getInstance();
        // 3 - 56 puts the donation 53 days ago. The 56-day gap then ends in 3 days, equal to
        // remindBefore, so the reminder is due today.
        date.add(Calendar.DATE, 3 - 56);
        donation.setDonationDate(date.getTimeInMillis());
        donation.setQuantity(450);
        MyApp.getDbAdapter().insertDonation(donation);
        MyApp.setupReminders();

        // All three are posted under one id, so the last one stays.
        assertEquals(app.getString(R.string.whiteBloodCellsNotificationText, 3), fire());
        // Turning off the type just shown lets the one posted before it stay.
        MyApp.getPrefs().edit().putBoolean("notifyWhiteBloodCells", false).commit();
        assertEquals(app.getString(R.string.redBloodCellsNotificationText, 3), fire());
        MyApp.getPrefs().edit().putBoolean("notifyRedBloodCells", false).commit();
        assertEquals(app.getString(R.string.bloodNotificationText, 3), fire());
        MyApp.getPrefs().edit().putBoolean("notifyBlood", false).commit();
        // With those three off, nothing is posted for this donation.
        assertNull(fire());
    }

    @Test
    public void noReminderDatesPostNothing() {
        // Sets the alarm with no donation inserted in this test, so there are no reminder dates to
        // act on.
        new AlarmReceiver().setAlarm(app);
        assertNull(fire());
    }
}
