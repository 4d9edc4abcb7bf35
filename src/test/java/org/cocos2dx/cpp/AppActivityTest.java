/*
 * Launches AppActivity as if installed from the Amazon Appstore and checks that onCreate set each
 * part going. LBClass must hold the activity and an interstitial ad must be ready. GameStatus logs
 * must appear, and the store must log both its product-data and user-data answers. ADM
 * registration must start the message handler service with a registration id, and a repeating
 * alarm must be scheduled every ONE_DAY_TIME.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.applovin.adview.AppLovinInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.teldatia.amazoninapp.AmazonADMMessageHandler;
import org.tormemex.phonatoregister.Constants;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startFromAmazonSetsThePartsGoing() {
        Application app = RuntimeEnvironment.getApplication();
        // Without this installer the store stays silent, as AmazonStoreTest's
        // installedFromElsewhere case shows, so the SampleIAPManager checks below depend on it.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);

        assertSame(activity, LBClass.getInstance().act);
        assertTrue(AppLovinInterstitialAd.isAdReadyToDisplay(activity));
        assertFalse(ShadowLog.getLogsForTag("GameStatus").isEmpty());
        String store = ShadowLog.getLogsForTag("SampleIAPManager").toString();
        assertTrue(store, store.contains("onProductDataResponse") && store.contains("onUserDataResponse"));

        // ADM's registration id reaches the app's receiver, which starts the handler service.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(AmazonADMMessageHandler.class.getName(), registration.getComponent().getClassName());
        assertNotNull(registration.getStringExtra("registration_id"));

        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // Only the interval is checked, 86,400,000 ms, because the trigger time depends on the
        // current clock.
        assertEquals(Constants.ONE_DAY_TIME, alarm.getIntervalMs());
    }
}
