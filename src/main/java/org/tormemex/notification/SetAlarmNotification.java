/*
 * A lazily created singleton that schedules MyAlarmService through AlarmManager.
 * cancelIfAnyAlarmStarted and startAlarmService build the same pending intent: a service intent
 * for MyAlarmService with request code 0 and flags 0. Calling cancel and then start, as
 * AppActivity does, therefore leaves at most one such alarm. Intent matching ignores extras, so a
 * different callFrom value does not make a separate alarm.
 */
package org.tormemex.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Arms the repeating alarm that starts MyAlarmService, first at 17:00, then every delay.
 */
public class SetAlarmNotification
{
	private static SetAlarmNotification instance;

	public static SetAlarmNotification getInstance()
	{
		if(instance == null)
		{
			instance = new SetAlarmNotification();
		}
		return instance;
	}

	public void cancelIfAnyAlarmStarted(Context context)
	{
		Intent alarmIntent = new Intent(context, MyAlarmService.class);
		PendingIntent.getService(context, 0, alarmIntent, 0).cancel();
	}

	public void startAlarmService(Context context, long delay, int callFrom)
	{
		Calendar now = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 17);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		// 17:00:00 today, or tomorrow when that is already past.
		if(calendar.before(now))
		{
			// At 18:30, today's 17:00 is already past, so the first trigger moves to 17:00
			// tomorrow. At 09:00 it stays today.
			calendar.add(Calendar.DATE, 1);
		}

		Intent alarmIntent = new Intent(context, MyAlarmService.class);
		alarmIntent.putExtra("notification_call_from", callFrom);
		// Request code 0, the same pending intent that cancelIfAnyAlarmStarted cancels.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, alarmIntent, 0);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts wall-clock time and wakes the device. With ONE_DAY_TIME as the delay,
		// the alarm repeats every 86,400,000 ms.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), delay, pendingIntent);
	}
}
