/*
 * Runs the app end to end on Robolectric's host JVM and prints results rather than asserting them.
 * It starts PushServer on the port of push_server_url, marks the install as coming from the Amazon
 * Appstore and launches the package's launcher activity. It then feeds each started service intent
 * to AmazonADMMessageHandler until none remain. Finally it prints the activity class, whether an
 * ad is ready, the alarm's trigger and interval, and the registration ids the push server holds.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.applovin.adview.AppLovinInterstitialAd;
import com.tormemex.card.game.blackjack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.teldatia.amazoninapp.AmazonADMMessageHandler;
import org.tormemex.pushserver.PushServer;

import java.util.Date;

/**
 * The README's start, outside the test run: Robolectric, as the host, launches the app's launcher
 * activity as installed from the Amazon Appstore, with the push-server stand-in up, runs the
 * services the app starts, and prints what the app set going.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Sends Log output to stdout, so the app's own logs print in line with the "==" lines.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // The port is read from the resource URL, so the server listens where sendToServer posts.
        PushServer server = new PushServer(Uri.parse(app.getString(R.string.push_server_url)).getPort());
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();

        Intent service;
        // Each intent is taken off the queue and handled in start order until the queue is empty.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildIntentService(AmazonADMMessageHandler.class, service).create().get().onHandleIntent(service);
        }

        // peek leaves the alarm scheduled instead of removing it.
        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        System.out.println("== launcher activity started: " + activity.getClass().getName());
        System.out.println("== interstitial ad ready: " + AppLovinInterstitialAd.isAdReadyToDisplay(activity));
        System.out.println("== daily alarm: " + new Date(alarm.getTriggerAtMs()) + ", every " + alarm.getIntervalMs() + " ms");
        System.out.println("== push server holds ADM ids: " + server.registrationIds);
        server.stop();
    }
}
