/*
 * Delivers ADM intents through AmazonADMMessageHandler.MessageAlertReceiver, runs the service
 * intent it started, and checks the outcome. A registration id reaches PushServer, and an
 * unregistered id is removed again. A registration error is logged under ADMSampleMessenger, and
 * with no server up, registering logs "register failed". A message with text and a value posts
 * notification 1234 with the app's title, ticker, channel and outfoftokens sound. It also stores
 * the value as notification_amount and opens AppActivity with free_chips. A message without text
 * posts nothing and stores nothing.
 */
package org.teldatia.amazoninapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.tormemex.card.game.blackjack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.tormemex.pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class AmazonADMMessageHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** ADM delivers an intent through the app's receiver, which starts the handler. */
    private void deliver(Intent intent) {
        // deliver expects onReceive to start the one service that it then takes from the queue and
        // runs.
        new AmazonADMMessageHandler.MessageAlertReceiver().onReceive(app, intent);
        Intent started = shadowOf(app).getNextStartedService();
        // onHandleIntent runs on the test thread, so the checks after deliver already see its
        // effects, including the blocking HTTP post.
        Robolectric.buildIntentService(AmazonADMMessageHandler.class, started).create().get().onHandleIntent(started);
    }

    private static Intent registration(String extra, String value) {
        // The extra chosen selects the case of the registration intent: a registration id, an
        // unregistered id or an error.
        return new Intent(ADMMessageHandlerBase.ACTION_REGISTRATION).putExtra(extra, value);
    }

    private String pushLogs() {
        return ShadowLog.getLogsForTag("TormemexServiceRegisteration").toString();
    }

    @Test
    public void registrationReachesThePushServerAndUnregistrationDropsIt() throws Exception {
        // The server is bound to push_server_url's port so the handler's posts land here. It is
        // stopped in finally so that a failed assert still frees the port.
        PushServer server = new PushServer(Uri.parse(app.getString(R.string.push_server_url)).getPort());
        try {
            deliver(registration(ADMMessageHandlerBase.EXTRA_REGISTRATION_ID, "adm-id-1"));
            assertTrue(server.registrationIds.contains("adm-id-1"));
            deliver(registration(ADMMessageHandlerBase.EXTRA_UNREGISTERED, "adm-id-1"));
            assertFalse(server.registrationIds.contains("adm-id-1"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void registrationErrorAndUnreachableServerAreLogged() {
        deliver(registration(ADMMessageHandlerBase.EXTRA_ERROR, "SERVICE_NOT_AVAILABLE"));
        assertTrue(ShadowLog.getLogsForTag("ADMSampleMessenger").toString().contains("SERVICE_NOT_AVAILABLE"));

        // No PushServer runs in this test, so the post cannot connect and the IOException path
        // logs "register failed".
        deliver(registration(ADMMessageHandlerBase.EXTRA_REGISTRATION_ID, "adm-id-2"));
        assertTrue(pushLogs(), pushLogs().contains("register failed"));
    }

    @Test
    public void messageGivesANotificationThatOpensTheGameWithFreeChips() {
        deliver(new Intent(ADMMessageHandlerBase.ACTION_RECEIVE).putExtra("message", "Chips for you").putExtra("value", "250"));
        // Looks up the untagged notification with id 1234.
        Notification n = shadowOf(notifications).getNotification(null, 1234);
        assertEquals(app.getString(R.string.notification_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.ticker_text), n.tickerText.toString());
        assertEquals("Chips for you", n.extras.getString(Notification.EXTRA_TEXT));
        // The channel must exist, so the handler has to create it before notifying.
        assertNotNull(notifications.getNotificationChannel(n.getChannelId()));
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.outfoftokens, n.sound.toString());
        // The "250" string extra is stored as the int 250.
        assertEquals(250, app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("notification_amount", 0));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("org.cocos2dx.cpp.AppActivity", open.getComponent().getClassName());
        // The notification's intent carries the same 250 as free_chips.
        assertEquals(250, open.getIntExtra("free_chips", 0));
    }

    @Test
    public void messageWithoutTextGivesNothing() {
        deliver(new Intent(ADMMessageHandlerBase.ACTION_RECEIVE).putExtra("value", "250"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // get returns null here because the key was never written, which distinguishes it from a
        // stored 0.
        assertNull(app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getAll().get("notification_amount"));
    }
}
