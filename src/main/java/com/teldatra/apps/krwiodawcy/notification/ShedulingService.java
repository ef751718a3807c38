/*
 * Handles the intent delivered through AlarmReceiver and posts reminders for upcoming donations.
 * onHandleIntent reads the stored next dates and the remindBefore preference and shifts today
 * forward by that many days. For each of the five donation types whose notify preference is on, it
 * posts a notification when that type's next date falls on the shifted day. sendNotification
 * builds a notification that opens HomeActivity. The receiver's wake lock is released at the end
 * whether or not any reminder fired.
 */
package com.teldatra.apps.krwiodawcy.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.teldatra.apps.krwiodawcy.HomeActivity;
import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.entities.ReminderDates;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.util.Calendar;

public class ShedulingService extends IntentService {
	/**
	 * Every reminder is posted under this one id. When several types match in the same run, each
	 * notify replaces the previous one and only the last message stays visible.
	 */
	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;

	// Must create a default constructor
	public ShedulingService() {
		super("SchedulingService");
	}

	// The IntentService calls this method from the default worker thread with
	// the intent that started the service. When this method returns, IntentService stops the service, as appropriate.
	@Override
	protected void onHandleIntent(Intent intent) {
		ReminderDates reminderDates = MyApp.getDbAdapter().getReminderDates();
		if (reminderDates != null) {
			Calendar now = Calendar.getInstance();
			Calendar nextDate;
			// Days of advance warning; with the default 0, the check looks for dates that fall
			// today.
			int daysBefore = MyApp.getPrefs().getInt("remindBefore", 0);
			String msg;
			// Moving now, rather than each date, lets one shifted day serve all five checks. For
			// remindBefore 3 on the 10th, a next date on the 13th matches and the message reports
			// 3 days.
			now.add(Calendar.DATE, daysBefore);

			// Each block reads its own preference, which defaults to true when unset. It then
			// rebuilds nextDate from the stored millisecond value before comparing.
			if (MyApp.getPrefs().getBoolean("notifyBlood", true)) {
				nextDate = Calendar.getInstance();
				nextDate.setTimeInMillis(reminderDates.getNextBlood());
				if (dateEquals(now, nextDate)) {
					// Zero or a negative setting uses the same-day text, so the count is only
					// formatted into the message when it is positive.
					if (daysBefore <= 0) {
						msg = getString(R.string.bloodNotificationTextToday);
					}
					else {
						msg = String.format(getString(R.string.bloodNotificationText), daysBefore);
					}
					sendNotification(msg);
				}
			}

			if (MyApp.getPrefs().getBoolean("notifyPlasma", true)) {
				nextDate = Calendar.getInstance();
				nextDate.setTimeInMillis(reminderDates.getNextPlasma());
				if (dateEquals(now, nextDate)) {
					if (daysBefore <= 0) {
						msg = getString(R.string.plasmaNotificationTextToday);
					}
					else {
						msg = String.format(getString(R.string.plasmaNotificationText), daysBefore);
					}
					sendNotification(msg);
				}
			}

			if (MyApp.getPrefs().getBoolean("notifyPlateletes", true)) {

				nextDate = Calendar.getInstance();
				nextDate.setTimeInMillis(reminderDates.getNextPlatelets());
				if (dateEquals(now, nextDate)) {
					if (daysBefore <= 0) {
						msg = getString(R.string.plateletesNotificationTextToday);
					}
					else {
						msg = String.format(getString(R.string.plateletesNotificationText), daysBefore);
					}
					sendNotification(msg);
				}
			}

			if (MyApp.getPrefs().getBoolean("notifyRedBloodCells", true)) {
				nextDate = Calendar.getInstance();
				nextDate.setTimeInMillis(reminderDates.getNextRedBloodCells());
				if (dateEquals(now, nextDate)) {
					if (daysBefore <= 0) {
						msg = getString(R.string.redBloodCellsNotificationTextToday);
					}
					else {
						msg = String.format(getString(R.string.redBloodCellsNotificationText), daysBefore);
					}
					sendNotification(msg);
				}
			}

			if (MyApp.getPrefs().getBoolean("notifyWhiteBloodCells", true)) {
				nextDate = Calendar.getInstance();
				nextDate.setTimeInMillis(reminderDates.getNextWhiteBloodCells());
				if (dateEquals(now, nextDate)) {
					if (daysBefore <= 0) {
						msg = getString(R.string.whiteBloodCellsNotificationTextToday);
					}
					else {
						msg = String.format(getString(R.string.whiteBloodCellsNotificationText), daysBefore);
					}
					sendNotification(msg);
				}
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		AlarmReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Matches on calendar year, month and day only, so the time of day in either value is ignored.
	 * Both calendars come from Calendar.getInstance and so use the default time zone.
	 */
	private boolean dateEquals(Calendar now, Calendar nextDate) {
		return now.get(Calendar.YEAR) == nextDate.get(Calendar.YEAR) && now.get(Calendar.MONTH) == nextDate.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) == nextDate.get(Calendar.DAY_OF_MONTH);
	}

	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		// Tapping the notification opens HomeActivity, and the auto-cancel settings below remove
		// the notification once it is tapped.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class), 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_home_icon).setContentTitle(getString(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg);

		mBuilder.setContentIntent(contentIntent);
		mBuilder.setAutoCancel(true);
		mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
