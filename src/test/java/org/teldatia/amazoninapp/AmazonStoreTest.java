/*
 * Exercises AppActivity's Amazon store paths under Robolectric, reaching private fields by
 * reflection. An Amazon install must fetch product data and load oranges from ORANGES_local_user.
 * It must fulfil a receipt paid before launch, pass that receipt on to prefs, and close the
 * purchase database on pause. A purchase shows a wait dialog and then closes it, and no receipt
 * reaches prefs unless PurchasingService.pay added one. Another installer leaves the store silent.
 * Leaderboard scores and achievements must reach the AGS clients, and ADM must be reported as
 * available.
 */
package org.teldatia.amazoninapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.tormemex.phonatoregister.Constants;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AmazonStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);

    private ActivityController<AppActivity> startFromAmazon() {
        // Setting com.amazon.venezia as installer makes the activity treat itself as installed
        // from Amazon; without it, tests get the silent path checked in installedFromElsewhere.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class's own fields, not inherited ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private String storeLogs() {
        return ShadowLog.getLogsForTag("SampleIAPManager").toString();
    }

    @Test
    public void storeFollowsTheLifecycleAndFulfilsAPaidUpdate() throws Exception {
        // Seeds the preferences file for user local_user with REMAINING 3, which the manager must
        // read back below as its remaining oranges.
        app.getSharedPreferences("ORANGES_local_user", Context.MODE_PRIVATE).edit().putInt("REMAINING", 3).commit();
        // The receipt is paid before the activity starts, so it arrives as a purchase update
        // rather than as a purchase answer.
        PurchasingService.pay(new Receipt("update-receipt", Constants.AMAZON_CHIPS_3, ProductType.CONSUMABLE));
        ActivityController<AppActivity> controller = startFromAmazon();

        assertTrue(storeLogs().contains("onProductDataResponse: SUCCESSFUL"));
        // mAmazonPlayStore is read directly, while the private amazonIapManager is reached by
        // reflection.
        AmazonIapManager iap = (AmazonIapManager) field(controller.get().mAmazonPlayStore, "amazonIapManager");
        assertEquals(3, iap.getAmazonUserIapData().getRemainingOranges());
        assertEquals("update-receipt", prefs.getString("amazon_receipt_id", null));
        assertEquals(FulfillmentResult.FULFILLED, PurchasingService.getFulfillment("update-receipt"));

        // Two reflective steps: the manager's dataSource, then that object's database field.
        SQLiteDatabase purchases = (SQLiteDatabase) field(field(iap, "dataSource"), "database");
        assertTrue(purchases.isOpen());
        // Pausing must close the helper, after which the same SQLiteDatabase object reports that
        // it is not open.
        controller.pause();
        assertFalse(purchases.isOpen());
    }

    @Test
    public void purchaseEndsUnpaidUnlessTheReceiptIsPaid() {
        AppActivity activity = startFromAmazon().get();
        activity.purchaseAmazonItem(Constants.AMAZON_CHIPS_1);
        Dialog waiting = ShadowDialog.getLatestDialog();
        // runOnUiThread runs at once on the test's main thread, and the dialog is already
        // dismissed on return. Its place in the shown list proves it appeared.
        assertFalse(waiting.isShowing());
        assertTrue(ShadowDialog.getShownDialogs().contains(waiting));
        // With no earlier pay call, the purchase fails and no receipt id reaches prefs.
        assertTrue(storeLogs().contains("onPurchaseResponse: FAILED"));
        assertNull(prefs.getString("amazon_receipt_id", null));

        PurchasingService.pay(new Receipt("paid-receipt", Constants.AMAZON_CHIPS_2, ProductType.CONSUMABLE));
        activity.purchaseAmazonItem(Constants.AMAZON_CHIPS_2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("paid-receipt", prefs.getString("amazon_receipt_id", null));
        // local_user is the user id the purchase answers carry in this test setup.
        assertEquals("local_user", prefs.getString("amazon_user_id", null));
        assertEquals(FulfillmentResult.FULFILLED, PurchasingService.getFulfillment("paid-receipt"));
    }

    @Test
    public void installedFromElsewhereTheStoreIsLeftAlone() {
        Robolectric.buildActivity(AppActivity.class).setup().pause();
        // An empty log list prints as "[]", meaning no callback logged under SampleIAPManager,
        // even after pause.
        assertEquals("[]", storeLogs());
        assertTrue(ShadowLog.getLogsForTag("GameStatus").isEmpty());
    }

    @Test
    public void leaderboardGetsTheScoreAndShowsItsOverlay() {
        AmazonPlayStoreManager store = startFromAmazon().get().mAmazonPlayStore;
        store.startLeaderBoadFlowAmazon(12345);
        LeaderboardsClient leaderboards = store.agsClient.getLeaderboardsClient();
        // The scores map is keyed by board id and holds the submitted 12345 unchanged.
        assertEquals(Long.valueOf(12345), leaderboards.scores.get(AmazonPlayStoreManager.AMAZON_LEADERBOARD_ID));
        assertTrue(leaderboards.overlayShown);
    }

    @Test
    public void achievementIsCompletedAndNotedAndAnErrorIsOnlyLogged() {
        AmazonPlayStoreManager store = startFromAmazon().get().mAmazonPlayStore;
        store.unlockAchievement(AmazonPlayStoreManager.AMAZON_ACHIVEMENT_1_ID);
        store.showAmazonAchievements();
        AchievementsClient achievements = store.agsClient.getAchievementsClient();
        // Unlocking sends full progress of 100, checked with zero tolerance, and notes the
        // achievement id in prefs as true.
        assertEquals(100f, achievements.progress.get(AmazonPlayStoreManager.AMAZON_ACHIVEMENT_1_ID), 0f);
        assertTrue(prefs.getBoolean(AmazonPlayStoreManager.AMAZON_ACHIVEMENT_1_ID, false));
        assertTrue(achievements.overlayShown);

        // An id the achievements client rejects is only logged under ACHIVEMENTUPDATEERROR, and no
        // prefs key is written for it.
        store.unlockAchievement("");
        assertFalse(ShadowLog.getLogsForTag("ACHIVEMENTUPDATEERROR").isEmpty());
        assertFalse(prefs.contains(""));
    }

    @Test
    public void admIsAvailable() {
        // The manager is built directly on an activity launched without the Amazon installer set,
        // and it still reports ADM as available.
        assertTrue(new AmazonPlayStoreManager(Robolectric.setupActivity(AppActivity.class)).admAvailable());
    }
}
