/*
 * Wraps Amazon Appstore services for one activity. It detects whether the app was installed by an
 * Amazon installer and, if so, creates the IAP manager and registers the purchasing listener. It
 * then requests product data, user data and purchase updates, and starts purchases. It also drives
 * GameCircle leaderboard and achievement calls through the client delivered to
 * callbackLeaderBoardAchivements. initInAppAmazon must run before getUserDataAndPurchaseUpdate or
 * deactivateIapManager, because both use amazonIapManager. The game methods need agsClient to have
 * been set by onServiceReady.
 */
package org.teldatia.amazoninapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.amazon.device.iap.PurchasingService;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class AmazonPlayStoreManager {

	// Your application will call <code>getUserData</code> to determine the
	// current Amazon user and <code>getPurchaseUpdates</code> to receive all
	// updates to orders for this user. These calls will cause a
	// <code>onUserDataResponse</code> callback and a
	// <code>onPurchaseUpdatesResponse</code> callback on the registered
	// purchasing listener.

	// The TAG will be displayed in the logs.
	public final static String TAG = "AmazonIAPConsumablesApp";
	public final static String AMAZON_PLAY_STORE_TAG = "amazon_play_store_tag";
	public final static String AMAZON_LEADERBOARD_ID = "leaderbord1";
	public final static String AMAZON_ACHIVEMENT_1_ID = "Achivement1";

	private AmazonIapManager amazonIapManager;
	private AchievementsClient acClient;
	private LeaderboardsClient lbClient;
	public EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(AmazonGamesFeature.Leaderboards);
	private final Activity mActivity;
	public AmazonGamesClient agsClient;

	public AmazonPlayStoreManager(Activity buyChipsActivity) {
		mActivity = buyChipsActivity;
	}

	public boolean isAppFromAmazon() {
		// Check if this app was installed from amazon app store
		// Check device for retrieve the installer app package name.
		final PackageManager pkgManager = mActivity.getPackageManager();
		// The installer name is null when the installer is unknown, for example after a side-load.
		final String installerPkgName = pkgManager.getInstallerPackageName(mActivity.getPackageName());

		// check if the installer package name starts with com.amazon
		if (!(installerPkgName != null && installerPkgName.startsWith("com.amazon"))) {
			return false;
		} else {
			return true;
		}
	}

	public void initInAppAmazon() {
		amazonIapManager = new AmazonIapManager(mActivity);
		// The data source is opened before the listener is registered, so receipts delivered to
		// the listener find it open.
		amazonIapManager.activate();

		final AmazonPurchasingListener purchasingListener = new AmazonPurchasingListener(amazonIapManager);
		Log.d(TAG, "onCreate: registering PurchasingListener");
		// Responses to every later PurchasingService request (product data, user data, purchase
		// updates, purchases) are delivered to this listener.
		PurchasingService.registerListener(mActivity.getApplicationContext(), purchasingListener);
		Log.d(TAG, "IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
	}

	public void getProductData() {
		Log.d(TAG, "onStart: call getProductData for skus: " + AmazonInAppSkus.values());
		final Set<String> productSkus = new HashSet<String>();
		for (final AmazonInAppSkus sku : AmazonInAppSkus.values()) {
			productSkus.add(sku.getSku());
		}
		// The request returns immediately; the product details arrive later on the registered
		// listener.
		PurchasingService.getProductData(productSkus);
	}

	public void getUserDataAndPurchaseUpdate() {
		// This reopens the data source that deactivateIapManager closes during onPause, so the
		// responses requested below can be stored.
		amazonIapManager.activate();
		Log.d(AmazonPlayStoreManager.TAG, "onResume: call getUserData");
		PurchasingService.getUserData();

		Log.d(AmazonPlayStoreManager.TAG, "onResume: getPurchaseUpdates");
		// Passing false requests only the purchase changes since the last call, not the user's
		// whole purchase history.
		PurchasingService.getPurchaseUpdates(false);
	}

	public void deactivateIapManager() {
		amazonIapManager.deactivate();
	}

	public void inAppPurchaseAmazon(String itemForPurchase) {
		// itemForPurchase is a SKU string; the outcome arrives asynchronously on the purchasing
		// listener.
		PurchasingService.purchase(itemForPurchase);
	}

	public AmazonGamesCallback callbackLeaderBoardAchivements = new AmazonGamesCallback() {
		@Override
		public void onServiceNotReady(AmazonGamesStatus status) {
			Log.d("GameStatus", ("" + status));

		}

		@Override
		public void onServiceReady(AmazonGamesClient amazonGamesClient) {
			Log.d("GameStatus", ("" + amazonGamesClient));
			// Until this runs, agsClient stays null and the leaderboard and achievement methods
			// cannot get their clients.
			agsClient = amazonGamesClient;

		}
	};

	public void submitScoreForAmazonLeaderBoard(long numberOfChips) {
		try {
			// Any exception here, such as agsClient still being null, is caught and printed, and
			// no score is sent.
			lbClient = agsClient.getLeaderboardsClient();
			AGResponseHandle<SubmitScoreResponse> handle = lbClient.submitScore(AMAZON_LEADERBOARD_ID,
					numberOfChips);
			handle.setCallback(new AGResponseCallback<SubmitScoreResponse>() {
				@Override
				public void onComplete(SubmitScoreResponse result) {
					// Only failed submissions are logged; success is silent.
					if (result.isError()) {
						Log.i("SUBMITSCOREERROR", "" + result);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showAmazonLeaderBoard() {
		try {
			// lbClient is assigned only in submitScoreForAmazonLeaderBoard, so this relies on a
			// submit having run first.
			lbClient.showLeaderboardsOverlay();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startLeaderBoadFlowAmazon(long numberOfChips) {
		// The submit is asynchronous, so the overlay can open before the new score has been
		// accepted.
		submitScoreForAmazonLeaderBoard(numberOfChips);
		showAmazonLeaderBoard();
	}

	public void unlockAchievement(final String achievementId) {
		SharedPreferences prefs = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefEditor = prefs.edit();
		acClient = agsClient.getAchievementsClient();
		// Progress 100.0 marks the achievement fully complete in a single call.
		AGResponseHandle<UpdateProgressResponse> handle = acClient.updateProgress(achievementId, 100.0f);
		handle.setCallback(new AGResponseCallback<UpdateProgressResponse>() {
			@Override
			public void onComplete(UpdateProgressResponse result) {
				if (result.isError()) {
					Log.i("ACHIVEMENTUPDATEERROR", "" + result);
				} else {
					// The local flag is written only on success, keyed by the achievement id; for
					// example "Achivement1" becomes true in "prefs".
					prefEditor.putBoolean(achievementId, true).commit();
					Log.i("ACHIVEMENTUPDATESUSCESS", "" + result);
				}
			}
		});
	}

	public void showAmazonAchievements() {
		try {
			acClient = agsClient.getAchievementsClient();
			acClient.showAchievementsOverlay();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean admAvailable() {
		boolean ADMAvailable = false;
		try {
			// The check loads the ADM class by name; the method returns true only if that class
			// exists on this device.
			Class.forName("com.amazon.device.messaging.ADM");
			ADMAvailable = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return ADMAvailable;
	}
}
