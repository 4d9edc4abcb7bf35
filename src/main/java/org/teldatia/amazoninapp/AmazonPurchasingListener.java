/*
 * Turns the Amazon IAP SDK's callbacks into calls on the AmazonIapManager given at construction. A
 * successful user-data answer passes the user id and marketplace on, and any other status passes
 * nulls for both. On a successful purchase-updates page, each receipt goes to handleReceipt with
 * that page's user id. A successful purchase answer hands over its one receipt, while any other
 * status reports the receipt's SKU as failed and closes the wait dialog. Product-data answers are
 * only logged.
 */
package org.teldatia.amazoninapp;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

/**
 * Receives the Amazon IAP SDK's answers and hands them to {@link AmazonIapManager}.
 */
public class AmazonPurchasingListener implements PurchasingListener {

	/**
	 * AppActivityTest and AmazonStoreTest read the logs under this exact tag, so renaming it
	 * breaks their checks.
	 */
	private static final String TAG = "SampleIAPManager";
	private final AmazonIapManager iapManager;

	public AmazonPurchasingListener(AmazonIapManager iapManager) {
		this.iapManager = iapManager;
	}

	@Override
	public void onUserDataResponse(UserDataResponse response) {
		Log.d(TAG, "onUserDataResponse: " + response.getRequestStatus());
		if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
			iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
		} else {
			iapManager.setAmazonUserId(null, null);
		}
	}

	@Override
	public void onProductDataResponse(ProductDataResponse response) {
		Log.d(TAG, "onProductDataResponse: " + response.getRequestStatus() + ", unavailable skus: "
				+ response.getUnavailableSkus());
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		Log.d(TAG, "onPurchaseUpdatesResponse: " + response.getRequestStatus());
		if (response.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
			for (Receipt receipt : response.getReceipts()) {
				iapManager.handleReceipt(receipt, response.getUserData().getUserId());
			}
			if (response.hasMore()) {
				// false continues from the last page received instead of starting over. Each
				// further page comes back into this method, so paging goes on until hasMore is
				// false.
				PurchasingService.getPurchaseUpdates(false);
			}
		}
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		Log.d(TAG, "onPurchaseResponse: " + response.getRequestStatus());
		if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
			iapManager.handleReceipt(response.getReceipt(), response.getUserData().getUserId());
		} else {
			iapManager.purchaseFailed(response.getReceipt().getSku());
			iapManager.closeWaitDialog();
		}
	}
}
