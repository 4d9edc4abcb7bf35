/*
 * Service counterpart of MyAlarmBroadcast: it posts one notification for a mode taken from the
 * notification_call_from extra, then stops itself. onStartCommand skips posting when notifications
 * are disabled, and in both cases schedules stopSelf through killService 1500 ms later. Unlike the
 * receiver, it draws a random amount for every mode, reschedules the daily alarm on every post
 * while enabled, and has no special-list mode. It shows a standard notification under id 1234 on
 * the shared channel.
 */
package org.tormemex.notification;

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

import org.apache.commons.lang3.StringEscapeUtils;
import org.cocos2dx.cpp.AppActivity;
import org.tormemex.phonatoregister.Constants;
import org.tormemex.phonatoregister.UniqueIdGenerator;

public class MyAlarmService extends Service
{

	private	SharedPreferences	prefs;

    public MyAlarmService()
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
    
    @Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
    	prefs = getSharedPreferences("prefs", MODE_PRIVATE);
    	if(!prefs.getBoolean("is_notification_enabled", true))
        {
    		new Handler().postDelayed(killService, 1500);
    		return super.onStartCommand(intent, flags, startId);
        }
		// A missing intent or missing extras select mode 1; extras without the key give 0, which
		// reads the daily list.
		startNotification(intent != null && intent.getExtras() != null ? intent.getExtras().getInt("notification_call_from") : 1);
		
		new Handler().postDelayed(killService, 1500);
		
		return super.onStartCommand(intent, flags, startId);
	}
    
    private static int getNotificationSmallIcon() 
	{
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.notificationicon : R.mipmap.ic_launcher;
    }
    
    private void startNotification(int callFrom)
	{
    	// The amount is drawn for every mode, between the bounds 500 and 1500, and is stored
    	// further down.
    	int amount  = UniqueIdGenerator.getInstance().getRandomNumber(500, 1500);
    	int index;
    	
    	String message = "";
    	String list = "";
    	
    	/**
    	 * 1 - Bonus coins message
    	 * 3 - Random fixed promotional message
    	 * other - message from the daily message list
    	 */
    	if(callFrom == 1)
		{
			message = "Your Bonus Coins are ready! Get your Free Coins!";
		}
    	else if(callFrom == 3)
		{
			index = UniqueIdGenerator.getInstance().getRandomNumber(0, 4);
			
			// Indexes 0 to 3 map to their own messages; 4 and anything else use the default.
			switch(index)
			{
				case 0:
				{
					message = "Having a good day? Play the best slot machine games! Spin the Wheel!";
					break;
				}
				case 1:
				{
					message = "FREE Bonus Coins to collect! Play Vintage Slots.";
					break;
				}
				case 2:
				{
					message = "Bonus Wheel is Ready! Bet Big, Win Big!";
					break;
				}
				case 3:
				{
					message = "Win Huge Jackpot at Vintage Slots! SPIN NOW!";
					break;
				}
				default :
				{
					message = "Big Win BlackJack!!! Your FREE Coins are ready! Keep Spinning!";
				}
			}
		}
    	else
		{
	    	list = prefs.getString("daily_notification_message_list", "");
	
	    	// An empty stored list or empty array selects the fixed fallback message.
	    	if(MyAlarmBroadcast.isEmptyMessageList(list))
			{
				message = "HOT Win! Here's some bonus coins for you!";
			}
	    	else
			{
		    	Gson gson = new Gson();
		    	// The empty check keeps the list non-empty here, so the index bounds 0 and size()
		    	// - 1 are valid; e.g. three stored messages give bounds 0 and 2.
		    	ArrayList<String> array = gson.fromJson(list, new TypeToken<ArrayList<String>>() {}.getType());
		
		    	index = UniqueIdGenerator.getInstance().getRandomNumber(0, (array.size() - 1));
		
		        // Escape sequences in the stored text, such as \n, become the real characters.
		        message = StringEscapeUtils.unescapeJava(array.get(index));
			}
		}
    	
    	Intent intent     = new Intent(MyAlarmService.this, AppActivity.class);
		// Shares request code 4 and its target with MyAlarmBroadcast, so FLAG_CANCEL_CURRENT here
		// also replaces the receiver's pending intent.
		PendingIntent pi  = PendingIntent.getActivity(MyAlarmService.this, 4, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
		// commit writes synchronously, so the amount is stored before the notification is posted.
		prefs.edit().putInt("notification_amount", amount).commit();

		// Runs for every mode while notifications are enabled, cancelling the current alarm before
		// starting the next daily one.
		if(prefs.getBoolean("is_notification_enabled", true))
		{
			SetAlarmNotification.getInstance().cancelIfAnyAlarmStarted(this);
			SetAlarmNotification.getInstance().startAlarmService(this,Constants.ONE_DAY_TIME,1);
		}

		NotificationManager mgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    
    	Resources res = getResources();
    	// A channel is required from API 26; this is the one MyAlarmBroadcast uses.
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(this, MyAlarmBroadcast.createNotificationChannel(mgr));
    	
    	builder.setContentIntent(pi)
    	.setSmallIcon(getNotificationSmallIcon())
    	.setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
    	.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
    	.setTicker(res.getString(R.string.ticker_text))
    	.setWhen(System.currentTimeMillis())
    	.setAutoCancel(true)
    	.setContentTitle(res.getString(R.string.notification_title))
    	.setContentText(message);
    	// Id 1234 differs from the receiver's 1598 and the other service's 101, so these
    	// notifications can be shown side by side.
    	mgr.notify(null,1234, builder.build());
	}
    
    /**
     * Stops the service once the delayed post from onStartCommand fires, on the main thread where
     * that Handler was created.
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
