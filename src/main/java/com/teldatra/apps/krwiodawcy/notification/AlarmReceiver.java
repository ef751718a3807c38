package com.teldatra.apps.krwiodawcy.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.util.Calendar;

/**
 * Daily alarm that starts ShedulingService while holding a wake lock. ShedulingService releases it
 * through completeWakefulIntent.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {
	/**
	 * Hour of the day at which the reminders are checked.
	 */
	private static final int ALARM_HOUR = 9;

	public AlarmReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, ShedulingService.class);
		startWakefulService(context, service);
	}

	/**
	 * Schedules the broadcast once a day from the next 9:00. ShedulingService compares dates by
	 * day only, so one run a day is enough. The alarm does not survive a reboot.
	 */
	public void setAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

		Calendar now = Calendar.getInstance();
		Calendar firstRun = Calendar.getInstance();
		firstRun.set(Calendar.HOUR_OF_DAY, ALARM_HOUR);
		firstRun.set(Calendar.MINUTE, 0);
		firstRun.set(Calendar.SECOND, 0);
		firstRun.set(Calendar.MILLISECOND, 0);
		// Past 9:00 today the first run is tomorrow.
		if (!firstRun.after(now)) {
			firstRun.add(Calendar.DATE, 1);
		}

		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstRun.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, alarmIntent);
	}
}
