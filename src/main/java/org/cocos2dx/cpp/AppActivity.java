package org.cocos2dx.cpp;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.device.messaging.ADM;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.teldatia.amazoninapp.AmazonInAppActivity;
import org.tormemex.notification.SetAlarmNotification;
import org.tormemex.phonatoregister.Constants;

/**
 * The activity Android launches. It sets the game's Java parts going; the Amazon store follows
 * its lifecycle through AmazonInAppActivity.
 */
public class AppActivity extends AmazonInAppActivity
{
	private ProgressDialog waitingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		LBClass.getInstance().initVariables(this);
		Advertisement.getInstance().initialiseAdSdks(this);

		if(mAmazonPlayStore.isAppFromAmazon())
		{
			AmazonGamesClient.initialize(this, mAmazonPlayStore.callbackLeaderBoardAchivements, mAmazonPlayStore.myGameFeatures);
		}
		if(mAmazonPlayStore.admAvailable())
		{
			new ADM(this).startRegister();
		}
		if(getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("is_notification_enabled", true))
		{
			SetAlarmNotification.getInstance().cancelIfAnyAlarmStarted(this);
			SetAlarmNotification.getInstance().startAlarmService(this, Constants.ONE_DAY_TIME, 1);
		}
	}

	/**
	 * The game buys a SKU from the Amazon Appstore; a waiting dialog shows until the store answers.
	 */
	public void purchaseAmazonItem(final String sku)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				waitingDialog = ProgressDialog.show(AppActivity.this, "Please wait ...", null, true);
				mAmazonPlayStore.inAppPurchaseAmazon(sku);
			}
		});
	}

	public void closeWaitingDialog()
	{
		if(waitingDialog != null)
		{
			waitingDialog.dismiss();
			waitingDialog = null;
		}
	}

	/**
	 * Hands a receipt to the game for verification through the "prefs" SharedPreferences.
	 */
	public void verifyReceiptAmazon(String receiptId, String userId)
	{
		getSharedPreferences("prefs", MODE_PRIVATE).edit()
				.putString("amazon_receipt_id", receiptId)
				.putString("amazon_user_id", userId)
				.commit();
		closeWaitingDialog();
	}
}
