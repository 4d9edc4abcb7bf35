/*
 * Runs Robolectric checks on the bonus-coin notifications: each test calls MyAlarmBroadcast,
 * MyAlarmService, AlarmServiceForFifteenMin or BootReceiver directly, then reads what they left
 * behind through shadows of NotificationManager and AlarmManager and through the "prefs"
 * preferences. Those preferences carry both input and output: the enable flag and the JSON message
 * lists go in, and the coin amount of the last notification comes out. The broadcast posts under
 * id 1598, the daily service under 1234 and the fifteen-minute service under 101.
 */
package org.tormemex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tormemex.card.game.blackjack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.tormemex.phonatoregister.Constants;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same file the code under test reads its flag and lists from and writes the amount to;
     * tests seed it with commit() so the values are in place before the call.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * getNextScheduledAlarm on this shadow removes the alarm it returns, so a later null proves no
     * second alarm is left.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private Notification broadcast(Intent intent) {
        new MyAlarmBroadcast().onReceive(app, intent);
        // Null when the receiver posted nothing, which the disabled-notifications test relies on.
        return shadowOf(notifications).getNotification(1598);
    }

    private Notification broadcast(int callFrom) {
        return broadcast(new Intent().putExtra("notification_call_from", callFrom));
    }

    private static String text(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    private int amount() {
        // -1 means no notification wrote an amount, as checked when notifications are disabled.
        return prefs.getInt("notification_amount", -1);
    }

    /** The daily alarm: MyAlarmService with type 1, at 17:00:00 within the next day, then every day. */
    private void assertDailyAlarmArmed() {
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(Constants.ONE_DAY_TIME, alarm.getIntervalMs());
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyAlarmService.class.getName(), service.getComponent().getClassName());
        assertEquals(1, service.getIntExtra("notification_call_from", 0));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(17, at.get(Calendar.HOUR_OF_DAY));
        // Both fields are non-negative, so a zero sum means minute and second are both 0.
        assertEquals(0, at.get(Calendar.MINUTE) + at.get(Calendar.SECOND));
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The -1000 ms slack accepts a trigger that fell just behind the clock between scheduling
        // and this read, e.g. 17:00:00.000 read at 17:00:00.400.
        assertTrue("17:00 today or tomorrow, not " + at.getTime(), wait > -1000 && wait <= Constants.ONE_DAY_TIME);
        // Repeated type-2 broadcasts still leave a single alarm, since each rearm replaces the
        // earlier alarm for the same PendingIntent.
        assertNull(alarms.getNextScheduledAlarm());
    }

    private void assertStopsItselfAfter1500ms(ServiceController<? extends Service> service) {
        // Idling 1400 ms leaves the service running and 100 ms more stops it, so stopSelf is
        // posted with a delay above 1400 and at most 1500 ms.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void alarmBroadcastPostsTheCustomNotificationAndRecordsTheAmount() {
        // An intent with no extras at all gets this bonus text and arms no alarm.
        Notification n = broadcast(new Intent());
        assertEquals(R.layout.custom_notification, n.contentView.getLayoutId());
        assertEquals(app.getString(R.string.notification_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your Bonus Coins are ready! Get your Free Coins!", text(n));
        assertEquals("org.cocos2dx.cpp.AppActivity", shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Only the range is fixed, so the amount is not compared exactly.
        assertTrue(amount() >= 500 && amount() <= 1500);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void callFromTypesPickTheirMessagesAndOnlyType2RearmsTheAlarm() {
        Set<String> promotions = new HashSet<>();
        // 200 draws make it near certain that each of the five promotion texts shows up.
        for (int i = 0; i < 200; i++) {
            promotions.add(text(broadcast(3)));
        }
        assertEquals(5, promotions.size());
        assertTrue(promotions.contains("Big Win BlackJack!!! Your FREE Coins are ready! Keep Spinning!"));
        assertNull(alarms.getNextScheduledAlarm());

        // An intent carrying only an unrelated extra gives the HOT Win default, not the bonus text
        // an extra-less intent got.
        assertEquals("HOT Win! Here's some bonus coins for you!", text(broadcast(new Intent().putExtra("other", 1))));
        assertEquals("You have a FREE bonus waiting for you!", text(broadcast(4)));
        // Type 4 writes exactly 500, unlike the 500 to 1500 range of the other paths.
        assertEquals(500, amount());
        assertNull(alarms.getNextScheduledAlarm());
        // An empty JSON array, with or without a space inside, makes types 2 and 4 fall back to
        // their default texts.
        prefs.edit().putString("daily_notification_message_list", "[]")
                .putString("special_notification_message_list", "[ ]").commit();
        assertEquals("HOT Win! Here's some bonus coins for you!", text(broadcast(2)));
        assertEquals("You have a FREE bonus waiting for you!", text(broadcast(4)));

        // After JSON decoding the entries are a, backslash, n, b and x, backslash, y; the expected
        // texts show backslash-n turned into a newline and a lone backslash into two double
        // quotes.
        prefs.edit().putString("daily_notification_message_list", "[\"a\\\\nb\",\"last\"]")
                .putString("special_notification_message_list", "[\"x\\\\y\"]").commit();
        Set<String> daily = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            daily.add(text(broadcast(2)));
        }
        assertEquals(Set.of("a\nb", "last"), daily);
        assertDailyAlarmArmed();
        assertEquals("x\"\"y", text(broadcast(4)));
    }

    @Test
    public void disabledNotificationsGiveNothing() {
        // With the flag off, the broadcast, boot and service paths all stay silent: no
        // notification, no alarm, and the amount keeps its -1 default.
        prefs.edit().putBoolean("is_notification_enabled", false).commit();
        assertNull(broadcast(2));
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1);
        assertNull(alarms.getNextScheduledAlarm());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(-1, amount());
    }

    @Test
    public void alarmServiceNotifiesRearmsAndStops() {
        // An empty daily list makes the service fall back to the same HOT Win text the broadcast
        // uses.
        prefs.edit().putString("daily_notification_message_list", "[]").commit();
        ServiceController<MyAlarmService> service = Robolectric.buildService(MyAlarmService.class,
                new Intent().putExtra("notification_call_from", 2)).create().startCommand(0, 1);
        // The service posts under id 1234 with no tag, not under the broadcast's 1598.
        Notification n = shadowOf(notifications).getNotification(null, 1234);
        assertEquals("HOT Win! Here's some bonus coins for you!", text(n));
        assertNotNull(notifications.getNotificationChannel(n.getChannelId()));
        assertEquals(app.getString(R.string.ticker_text), n.tickerText.toString());
        assertTrue(amount() >= 500 && amount() <= 1500);
        assertDailyAlarmArmed();
        assertStopsItselfAfter1500ms(service);
    }

    @Test
    public void specialServiceNotifiesFromItsListWith500AndStops() {
        // Decodes to a, backslash, b, which the service shows as a, two double quotes, b.
        prefs.edit().putString("special_notification_message_list", "[\"a\\\\b\"]").commit();
        ServiceController<AlarmServiceForFifteenMin> service =
                Robolectric.buildService(AlarmServiceForFifteenMin.class).create().startCommand(0, 1);
        // Like type 4, this service writes exactly 500.
        Notification n = shadowOf(notifications).getNotification(null, 101);
        assertEquals("a\"\"b", text(n));
        assertNotNull(notifications.getNotificationChannel(n.getChannelId()));
        assertEquals(500, amount());
        assertStopsItselfAfter1500ms(service);
        // With its list empty it falls back to the same text as type 4's default.
        prefs.edit().putString("special_notification_message_list", "[]").commit();
        Robolectric.buildService(AlarmServiceForFifteenMin.class).create().startCommand(0, 2);
        assertEquals("You have a FREE bonus waiting for you!", text(shadowOf(notifications).getNotification(null, 101)));
    }

    @Test
    public void bootRearmsTheDailyAlarm() {
        // Boot alone arms the daily alarm.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertDailyAlarmArmed();
    }
}
