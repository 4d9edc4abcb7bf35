/*
 * Checks Advertisement's interstitial flow under Robolectric. Once AppActivity has set up the ad
 * SDKs, showAdv shows a wait dialog beside a separate ad dialog, and the wait dialog closes at the
 * 2000 ms mark with its static field cleared. A fresh Advertisement whose SDK was never
 * initialised shows no dialog at all.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest {

    @Test
    public void readyAdShowsBetweenAWaitDialogThatGoesAbout2sLater() {
        Robolectric.setupActivity(AppActivity.class);
        Advertisement.getInstance().showAdv();

        ProgressDialog wait = Advertisement.ringProgressDialog;
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertNotSame(wait, ad);
        assertTrue(ad.isShowing());

        // After 1900 ms the dialog is still up, and 100 ms more (2000 in all) must dismiss it,
        // which pins the delay between those two bounds.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertTrue(wait.isShowing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(wait.isShowing());
        assertNull(Advertisement.ringProgressDialog);
    }

    @Test
    public void beforeTheSdkIsInitialisedNothingShows() {
        new Advertisement().showAdv();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
