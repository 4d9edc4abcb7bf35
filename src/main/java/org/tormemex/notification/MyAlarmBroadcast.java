/*
 * Broadcast receiver that builds and posts the app's alarm notifications. It also supplies the
 * shared notification channel and the empty-list check that the two notification services call.
 * onReceive reads the "prefs" file, stops when notifications are disabled, and passes the
 * notification_call_from extra to startNotification as a mode. startNotification picks a coin
 * amount and message for that mode and stores the amount under notification_amount. It reschedules
 * the daily alarm for mode 2 and posts a custom-layout notification under id 1598.
 */
package org.tormemex.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormemex.card.game.blackjack.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.cocos2dx.cpp.AppActivity;
import org.tormemex.phonatoregister.Constants;
import org.tormemex.phonatoregister.UniqueIdGenerator;

public class MyAlarmBroadcast extends BroadcastReceiver
{

	private	SharedPreferences	prefs;
	@Override
	public void onReceive(Context context, Intent intent)
	{
		prefs 	 = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		if(!prefs.getBoolean("is_notification_enabled", true))
		{
			return;
		}
		// With no intent or no extras the mode is 1; with extras that lack the key, Bundle.getInt
		// returns 0, which falls through to the daily-list branch.
		startNotification(context, intent != null && intent.getExtras() != null ? intent.getExtras().getInt("notification_call_from") : 1);
	}
	
	private static int getNotificationSmallIcon() 
	{
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.notificationicon : R.mipmap.ic_launcher;
    }
	
	/** Creates the channel that every notification of the app uses and returns its id. */
	public static String createNotificationChannel(NotificationManager notificationManager)
	{
	    String channelId = "7HCAD_channel_1";
	    // Below API 26 no channel is created and the id is only returned. Recreating a channel
	    // with an existing id keeps the existing one's settings, so repeated calls are harmless.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            CharSequence name = "7Heart Casino";
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setShowBadge(true);
            mChannel.setLightColor(Color.BLUE);
            notificationManager.createNotificationChannel(mChannel);
        }
	    return channelId;
	}
	
	/** A stored message list that is empty, as "" or as a JSON array with no items. */
	static boolean isEmptyMessageList(String list)
	{
	    // The regex allows only whitespace between the brackets: "[ ]" counts as empty, but
	    // "[\"\"]" does not, since it holds one empty string.
	    return list.equalsIgnoreCase("") || list.matches("\\[\\s*\\]");
	}
	
	@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
    private void startNotification(Context context, int callFrom)
	{
	    String message = "";

    	String list = "";
    	/**
    	 * 1 - Bonus coins message
    	 * 2 - Local Notification (reschedules the daily alarm)
    	 * 3 - Random fixed promotional message
    	 * 4 - Notification for special
    	 */
    	int amount  = 500;
    	// Mode 4 keeps the fixed 500; every other mode draws a random amount between the bounds
    	// 500 and 1500.
    	if(callFrom != 4)
    	{
    		amount  = UniqueIdGenerator.getInstance().getRandomNumber(500, 1500);
    	}
    	
    	if(callFrom == 1)
		{
			message = "Your Bonus Coins are ready! Get your Free Coins!";
		}
    	else if(callFrom == 3)
		{
			int index = UniqueIdGenerator.getInstance().getRandomNumber(0, 4);
			
			// Indexes 0 to 3 have their own message; 4 and any other value fall to the default.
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
    	else if(callFrom == 4)
		{
	    	list = prefs.getString("special_notification_message_list", "");

	    	if(isEmptyMessageList(list))
			{
				message = "You have a FREE bonus waiting for you!";
			}
			else
			{
		    	Gson gson = new Gson();
		    	ArrayList<String> array = gson.fromJson(list, new TypeToken<ArrayList<String>>() {}.getType());

		    	int index = UniqueIdGenerator.getInstance().getRandomNumber(0, (array.size() - 1));
		    	message = array.get(index);

		        // Special messages have each backslash turned into two double quotes, while daily
		        // messages below are unescaped instead.
		        message = message.replace("\\", "\"\"");
			}
		}
		else
		{
	    	// Mode 2, mode 0 and any value not handled above read the daily list.
	    	list = prefs.getString("daily_notification_message_list", "");
	
	    	if(isEmptyMessageList(list))
			{
				message = "HOT Win! Here's some bonus coins for you!";
			}
	    	else
			{
		    	Gson gson = new Gson();
		    	ArrayList<String> array = gson.fromJson(list, new TypeToken<ArrayList<String>>() {}.getType());
		    	
		    	int index = UniqueIdGenerator.getInstance().getRandomNumber(0, (array.size() - 1));
		
		        // unescapeJava turns escape sequences such as \n into the characters they stand
		        // for, so stored text can carry line breaks.
		        message = StringEscapeUtils.unescapeJava(array.get(index));
			}
		}
    	
    	Intent intent     = new Intent(context, AppActivity.class);
		// Request code 4 with FLAG_CANCEL_CURRENT replaces any earlier pending intent with that
		// code and target, including the one MyAlarmService makes.
		PendingIntent pi  = PendingIntent.getActivity(context, 4, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Resources res = context.getResources();

	    // Layout and view ids are looked up by name at run time; getIdentifier returns 0 when a
	    // name is not found.
	    int resourceLayout = res.getIdentifier("custom_notification", "layout", context.getPackageName());
	    int resourceTitle = res.getIdentifier("title", "id", context.getPackageName());
	    int resourceText = res.getIdentifier("text", "id", context.getPackageName());
	    
	    RemoteViews contentView = new RemoteViews(context.getPackageName(), resourceLayout);
	    contentView.setTextViewText(resourceTitle, res.getString(R.string.notification_title));
	    contentView.setTextViewText(resourceText, message);
		
		SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// Overwrites the amount stored by any earlier notification, so only the latest amount is
		// kept.
		prefs.edit().putInt("notification_amount", amount).commit();

		// Only mode 2 reschedules here, and it re-reads the enabled flag that onReceive already
		// checked.
		if(prefs.getBoolean("is_notification_enabled", true) && callFrom == 2)
		{
			SetAlarmNotification.getInstance().cancelIfAnyAlarmStarted(context);
			SetAlarmNotification.getInstance().startAlarmService(context,Constants.ONE_DAY_TIME,1);
		}

		 NotificationManager notificationManager;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            notificationManager = context.getSystemService(NotificationManager.class);
        }
        else
        {
    		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
	    
	    String channelId = createNotificationChannel(notificationManager);
	    System.out.println("Notification : true");
	    
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channelId);
    	
    	builder.setSmallIcon(getNotificationSmallIcon())
    	.setContent(contentView)
    	.setContentTitle(res.getString(R.string.notification_title))
    	.setContentText(message)
        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
        .setSound(null)
        .setChannelId(channelId);
    	
    	// This later call replaces the null sound set in the chain above, so the default
    	// notification sound is used.
    	builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    	builder.setNumber(1);
    	
    	Notification n = builder.build();
    	// The tap intent and the timestamp are set directly on the built Notification rather than
    	// through the builder.
    	n.contentIntent = pi;
    	n.flags |= Notification.FLAG_AUTO_CANCEL;
    	n.when = System.currentTimeMillis();
    	
    	// The fixed id 1598 makes each new notification replace the last one from this receiver.
    	notificationManager.notify(1598, n);
	}
}
