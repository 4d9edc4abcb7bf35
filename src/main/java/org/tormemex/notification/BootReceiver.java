/*
 * Restarts the daily notification alarm whenever this receiver gets a broadcast, unless
 * notifications are turned off in the "prefs" file. The work is delegated to SetAlarmNotification:
 * any alarm already set is cancelled first, and a new one is then started with
 * Constants.ONE_DAY_TIME.
 */
package org.tormemex.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

import org.tormemex.phonatoregister.Constants;

public class BootReceiver extends BroadcastReceiver
{
	private Context 				mContext;
	private SharedPreferences		prefs;
	AlarmManager 					mAlarmManager;
	PendingIntent 					pendingIntent;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		mContext = context;
		prefs 	 = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		
		// in case of already disabled Notification so return.
		if(!prefs.getBoolean("is_notification_enabled", true))
		{
			return;
		}
		
		// The alarm service is fetched only after the enabled check, so the disabled case touches
		// nothing.
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	    
		if(prefs.getBoolean("is_notification_enabled", true))
		{
			// cancel if already started
			SetAlarmNotification.getInstance().cancelIfAnyAlarmStarted(mContext);
			// This is the same cancel-then-start pair that MyAlarmService and MyAlarmBroadcast
			// use, so every reschedule goes through one shared helper.
			SetAlarmNotification.getInstance().startAlarmService(mContext,Constants.ONE_DAY_TIME,1);
		}
    }
	
	/**
	 * This method is used to cancel if already started 
	 */
	private void cancelIfAnyAlarmStarted()
	{
		Intent alarmIntent 		 = new Intent(mContext, MyAlarmService.class);
		PendingIntent pIntent 	 = PendingIntent.getService(mContext, 0, alarmIntent, 0);

	    pIntent.cancel();
	}
	
	/**
	 * This method is used to start the service.
	 */
	private void startAlarmService()
	{
		long delay = prefs.getLong("notification_interval", 518400000L);
	    Date currentDate = new Date();
	    Calendar calendar = Calendar.getInstance();
	    Calendar now = Calendar.getInstance();
	    now.setTime(currentDate);
	    calendar.setTime(currentDate);
	    calendar.set(Calendar.HOUR_OF_DAY, 17);
	    calendar.set(Calendar.MINUTE, 0);
	    calendar.set(Calendar.SECOND, 0);
	    
	    if(calendar.before(now))
	    {
	    	calendar.add(Calendar.DATE, 1);
	    }
	    
	    setAlarmManager(calendar,delay);
	}

	private void setAlarmManager(Calendar mCalendar,long delay)
	{
		Intent alarmIntent = new Intent(mContext, MyAlarmService.class);
    	
	    pendingIntent = PendingIntent.getService(mContext, 0, alarmIntent, 0);

		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), delay, pendingIntent);
	}
}
