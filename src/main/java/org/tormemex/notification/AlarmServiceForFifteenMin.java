/*
 * Background service that posts one notification and then stops itself. The message comes from the
 * stored special message list, or is a fixed fallback when that list is empty. onStartCommand
 * reads the "prefs" file and skips posting when notifications are disabled; in both cases it
 * schedules stopSelf 1500 ms later through killService. Posting also sets the stored
 * notification_amount to 500.
 */
package org.tormemex.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormemex.card.game.blackjack.R;

import java.util.ArrayList;

import org.cocos2dx.cpp.AppActivity;
import org.tormemex.phonatoregister.UniqueIdGenerator;

public class AlarmServiceForFifteenMin extends Service
{
	private	SharedPreferences	prefs;

    public AlarmServiceForFifteenMin()
    {
    }

    public void onCreate() 
    {
        super.onCreate();
     
    }

    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }
    
    private static int getNotificationSmallIcon() 
	{
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.notificationicon : R.mipmap.ic_launcher;
    }
    
    @Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
    	prefs = getSharedPreferences("prefs", MODE_PRIVATE);
    	// A missing flag counts as enabled.
    	if(!prefs.getBoolean("is_notification_enabled", true))
        {
    		new Handler().postDelayed(killService, 1500);
    		return super.onStartCommand(intent, flags, startId);
        }
		
		startNotification();
		
		new Handler().postDelayed(killService, 1500);
		
		return super.onStartCommand(intent, flags, startId);
	}
    
    private void startNotification()
	{
    	String message = "";
    	
    	// Stored as a JSON array of strings; an empty string or array selects the fixed fallback message.
    	String list =  prefs.getString("special_notification_message_list", "");

    	if(MyAlarmBroadcast.isEmptyMessageList(list))
		{
			message = "You have a FREE bonus waiting for you!";
		}
		else
		{
	    	Gson gson = new Gson();
	    	// Gson turns the stored JSON text into a list of strings; the empty-list check above
	    	// keeps size() - 1 from being -1, since "[]" never reaches this branch.
	    	ArrayList<String> array = gson.fromJson(list, new TypeToken<ArrayList<String>>() {}.getType());

	    	int index = UniqueIdGenerator.getInstance().getRandomNumber(0, (array.size() - 1));
	    	message = array.get(index);
	    	// Each backslash in the picked message becomes two double-quote characters, so a\b
	    	// turns into a""b.
	    	message = message.replace("\\", "\"\"");
		}
    	
    	Intent intent     = new Intent(AlarmServiceForFifteenMin.this, AppActivity.class);
		// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 15 for this
		// target before the new one is made.
		PendingIntent pi  = PendingIntent.getActivity(AlarmServiceForFifteenMin.this, 15, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
		// commit writes synchronously, so the amount is stored before the notification appears.
		prefs.edit().putInt("notification_amount",500).commit();
		
		NotificationManager mgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    
    	Resources res = getResources();
    	// A channel is required from API 26; this is the one MyAlarmBroadcast uses.
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(this, MyAlarmBroadcast.createNotificationChannel(mgr));
    	
    	builder.setContentIntent(pi)
    	.setSmallIcon(getNotificationSmallIcon())
    	.setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
    	.setDefaults(Notification.DEFAULT_LIGHTS)
    	.setTicker(res.getString(R.string.ticker_text))
    	.setWhen(System.currentTimeMillis())
    	.setAutoCancel(true)
    	.setContentTitle(res.getString(R.string.notification_title))
    	.setContentText(message);
    	Notification n = builder.build();
    	n.flags |= Notification.FLAG_AUTO_CANCEL;
    	// The fixed id 101 makes a newer notification from this service replace the previous one
    	// instead of stacking.
    	mgr.notify(null,101, n);
	}
    
    /**
     * Posted with a delay from onStartCommand so the service stops after its work, running on the
     * main thread where that Handler was created.
     */
    Runnable killService = new Runnable()
    {
        @Override
        public void run()
        {
            stopSelf();
        }
    };
}
