package org.teldatia.amazoninapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import org.cocos2dx.cpp.AppActivity;
import org.teldatia.amazoninapp.AmazonPurchaseDataSource.PurchaseStatus;

/**
 * Handles Amazon Appstore purchases: stores purchase information related to the current
 * user in {@link AmazonUserIapData} and passes consumable receipts to {@link AppActivity}
 * for verification.
 */
public class AmazonIapManager {

	private static final String TAG = "SampleIAPManager";
	private final static String REMAINING = "REMAINING";
	private final static String CONSUMED = "CONSUMED";
	private final AmazonPurchaseDataSource dataSource;
	private AmazonUserIapData amazonUserIapData;
	private final Activity mainActivity;
	private final Context context;

	public AmazonIapManager(Activity mainActivity) {
		this.mainActivity = mainActivity;
		this.context = mainActivity.getApplicationContext();
		this.dataSource = new AmazonPurchaseDataSource(context);
	}

	// gets purchase information for a new amazon user or reloads existing
	// user's data from local storage
	public void setAmazonUserId(String newAmazonUserId, String newAmazonMarketplace) {
		if (newAmazonUserId == null) {
			if (null != amazonUserIapData) {
				amazonUserIapData = null;
			}
		} else {
			if (amazonUserIapData == null || !newAmazonUserId.equals(amazonUserIapData.getAmazonUserId())) {
				amazonUserIapData = reloadUserData(newAmazonUserId, newAmazonMarketplace);
			}
		}
	}

	/** consumable receipts are sent for verification; other product types are ignored */
	public void handleReceipt(Receipt receipt, String userId) {
		switch (receipt.getProductType()) {
		case CONSUMABLE:
			verifyReceiptFromYourServer(receipt.getReceiptId(), userId);
			break;
		}

	}

	private void revokeConsumablePurchase(Receipt receipt, UserData userData) {
	}

	public void purchaseFailed(String sku) {
	}

	public AmazonUserIapData getAmazonUserIapData() {
		return amazonUserIapData;
	}

	public void deactivate() {
		dataSource.close();
	}

	/**
	 * opens the local purchase data source
	 */
	public void activate() {
		dataSource.open();
	}

	public void refreshOranges() {
	}

	/**
	 * loads the user's stored orange counts from the private
	 * {@link SharedPreferences}
	 */
	private AmazonUserIapData reloadUserData(String newAmazonUserId, String newAmazonMarketplace) {
		final AmazonUserIapData amazonUserIapData = new AmazonUserIapData(newAmazonUserId,
				newAmazonMarketplace);
		final SharedPreferences orangesSharedPreference = context.getSharedPreferences(
				"ORANGES_" + newAmazonUserId, Activity.MODE_PRIVATE);
		amazonUserIapData.setRemainingOranges(orangesSharedPreference.getInt(REMAINING, 0));
		amazonUserIapData.setConsumedOranges(orangesSharedPreference.getInt(CONSUMED, 0));
		return amazonUserIapData;
	}

	/**
	 * saves purchase data to the private shared preferences that are stored on
	 * the internal memory of your device.
	 */
	private void saveUserIapData() {
		if (amazonUserIapData == null || amazonUserIapData.getAmazonUserId() == null)
			return;
		try {
			final SharedPreferences orangesSharedPreference = context.getSharedPreferences(
					"ORANGES_" + amazonUserIapData.getAmazonUserId(), Activity.MODE_PRIVATE);

			final SharedPreferences.Editor editor = orangesSharedPreference.edit();

			editor.putInt(REMAINING, amazonUserIapData.getRemainingOranges());
			editor.putInt(CONSUMED, amazonUserIapData.getConsumedOranges());

			editor.commit();
		} catch (Throwable e) {
			Log.e(TAG, "failed to save user iap data:");
		}
	}

	/**
	 * records the purchase and grants oranges if the SKU is still valid
	 */
	private void grantConsumablePurchase(Receipt receipt, UserData userData) {
		try {
			createPurchase(receipt.getReceiptId(), userData.getUserId());

			// Get the actual SKU to which the user is entitled.
			AmazonInAppSkus amazonInAppSkus = AmazonInAppSkus.fromSku(receipt.getSku(),
					amazonUserIapData.getAmazonMarketplace());
			if (amazonInAppSkus == null) {
				Log.w(TAG, "The SKU [" + receipt.getSku() + "] in the receipt is not valid anymore ");
				updatePurchaseStatus(receipt.getReceiptId(), null, PurchaseStatus.UNAVAILABLE);
				PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
				return;
			}
			// grant only if the status is still PAID
			if (updatePurchaseStatus(receipt.getReceiptId(), PurchaseStatus.PAID, PurchaseStatus.FULFILLED)) {

				final int orangesToGrant;

				if (amazonInAppSkus.equals(AmazonInAppSkus.PACK1)) {
					orangesToGrant = 1;
				} else {
					orangesToGrant = 2;
				}

				amazonUserIapData.setRemainingOranges(amazonUserIapData.getRemainingOranges()
						+ orangesToGrant);
				saveUserIapData();
				Log.i(TAG, "Successfuly update purchase from PAID->FULFILLED for receipt id "
						+ receipt.getReceiptId());
				PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);

			} else {
				Log.w(TAG, "Failed to update purchase from PAID->FULFILLED for receipt id "
						+ receipt.getReceiptId() + ", Status already changed.");
			}
		} catch (Throwable e) {
			Log.e(TAG, "Failed to grant consumable purchase, with error " + e.getMessage());
		}

	}

	private boolean updatePurchaseStatus(String receiptId, PurchaseStatus fromStatus,
			PurchaseStatus toStatus) {
		return dataSource.updatePurchaseStatus(receiptId, fromStatus, toStatus);
	}

	public static class PurchaseRecord {
		private String receiptId;
		private String userId;
		private PurchaseStatus status;

		public PurchaseStatus getStatus() {
			return status;
		}

		public void setStatus(PurchaseStatus status) {
			this.status = status;
		}

		public String getReceiptId() {
			return receiptId;
		}

		public void setReceiptId(String receiptId) {
			this.receiptId = receiptId;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}

	private void createPurchase(String receiptId, String userId) {
		dataSource.createPurchase(receiptId, userId, PurchaseStatus.PAID);
	}

	/**
	 * notifies Amazon that the purchase is fulfilled and passes the receipt to
	 * the main activity for verification
	 */
	private void verifyReceiptFromYourServer(String receiptId, String userId) {
		PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.FULFILLED);
		if (mainActivity instanceof AppActivity) {
			((AppActivity) mainActivity).verifyReceiptAmazon(receiptId, userId);
		}

	}

	public void closeWaitDialog() {
		if (mainActivity instanceof AppActivity) {
			((AppActivity) mainActivity).closeWaitingDialog();
		}
	}

}
