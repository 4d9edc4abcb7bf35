/*
 * Handles Amazon Device Messaging callbacks. A new registration ID is passed to
 * TormemexServiceRegisteration, and an unregistration is passed to MyServerMsgHandler. An incoming
 * message that carries a "message" extra becomes a notification. Tapping it opens AppActivity with
 * the chip amount taken from the "value" extra, and that amount is also stored under
 * "notification_amount" in the "prefs" file. The nested MessageAlertReceiver takes the ADM
 * broadcasts and hands them to this handler class.
 */
package org.teldatia.amazoninapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.tormemex.card.game.blackjack.R;

import org.cocos2dx.cpp.AppActivity;
import org.tormemex.notification.MyAlarmBroadcast;
import org.tormemex.phonatoregister.TormemexServiceRegisteration;

public class AmazonADMMessageHandler extends ADMMessageHandlerBase {
	private static final String TAG = "ADMSampleMessenger";
	private NotificationManager mNotificationManager;

	public AmazonADMMessageHandler() {
		// The no-argument form passes this class's own name to the base class.
		super(AmazonADMMessageHandler.class.getName());
	}

	public AmazonADMMessageHandler(String className) {
		super(className);
	}

	public static class MessageAlertReceiver extends ADMMessageReceiver {
		public MessageAlertReceiver() {
			// Binding the receiver to this handler class is what routes received ADM intents to
			// onMessage and the registration callbacks below.
			super(AmazonADMMessageHandler.class);
		}
	}

	@Override
	// ADM does not show anything by itself; the app builds and shows the
	// notification for each received message.
	protected void onMessage(Intent intent) {
		sendNotification(intent);
	}

	@Override
	protected void onRegistrationError(String error) {
		Log.e(TAG, "AmazonADMMessageHandler:onRegistrationError " + error);
	}

	@Override
	protected void onRegistered(String admRegistrationId) {
		Log.i(TAG, "AmazonADMMessageHandler:onRegistered");
		// The full registration ID is written to the log as it is.
		Log.i(TAG, admRegistrationId);
		TormemexServiceRegisteration registration = new TormemexServiceRegisteration();
		// The application context is passed so the registration does not hold on to this handler.
		registration.registerAppInstanceForADM(getApplicationContext(), admRegistrationId);
	}

	@Override
	protected void onUnregistered(String registrationId) {
		Log.i(TAG, "AmazonADMMessageHandler:onUnregistered");
		MyServerMsgHandler srv = new MyServerMsgHandler();
		srv.unregisterAppInstance(getApplicationContext(), registrationId);
	}

	private void sendNotification(Intent intent) {
		Context context = getApplicationContext();
		SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Resources res = context.getResources();
		Intent mIntent = new Intent(context, AppActivity.class);
		// A message without a "message" extra produces no notification and stores no amount.
		if (intent.getStringExtra("message") != null) {
			String messageToShow = intent.getStringExtra("message");
			// "value" must be a decimal integer string. For example, "500" gives 500 chips. A
			// missing or non-numeric value throws NumberFormatException here, before anything is
			// shown or stored.
			int chips = Integer.parseInt(intent.getStringExtra("value"));
			Log.e(TAG, "message  " + messageToShow);
			Log.e(TAG, "value  " + chips);
			mIntent.putExtra("free_chips", chips);
			// This flag and "free_chips" together tell AppActivity to open its free-chips flow
			// with that amount.
			mIntent.putExtra("free_chips_activity", true);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 1, mIntent, 0);
			// commit writes synchronously, so the amount is on disk before the notification
			// appears.
			prefs.edit().putInt("notification_amount", chips).commit();
			// A channel is required from API 26; this is the one MyAlarmBroadcast uses.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,
					MyAlarmBroadcast.createNotificationChannel(mNotificationManager))
					.setSmallIcon(getNotificationSmallIcon())
					.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher))
					.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
					.setTicker(res.getString(R.string.ticker_text))
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setContentTitle(
							res.getString(R.string.notification_title))
					.setContentText(messageToShow);

			mBuilder.setContentIntent(contentIntent);
			Notification notification = mBuilder.build();
			// The sound is assigned on the built Notification, so it overrides the builder
			// defaults, which set only lights and vibration.
			notification.sound = Uri.parse("android.resource://" + context.getPackageName()
					+ "/" + R.raw.outfoftokens);
			// The tag (null) and id (1234) are fixed, so each new message replaces the previous
			// notification instead of adding another.
			mNotificationManager.notify(null, 1234, notification);
		}
	}

	private static int getNotificationSmallIcon() {
		// Lollipop and later use the dedicated notification icon; older versions fall back to the
		// launcher icon.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.mipmap.notificationicon
				: R.mipmap.ic_launcher;
	}
}
