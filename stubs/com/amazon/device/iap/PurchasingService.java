// Stand-in for the Amazon IAP SDK's PurchasingService (no store or billing here). It answers
// through the registered listener, and answers unpaid: a purchase fails and purchase updates hold
// no receipt, unless a test's own call to pay() has made a receipt paid. It has no product
// catalogue, so every SKU asked for is unavailable. The user is this device's local user.
package com.amazon.device.iap;

import android.content.Context;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchasingService {
    public static final boolean IS_SANDBOX_MODE = true;

    private static final UserData user = new UserData("local_user", "US");
    private static final List<Receipt> paid = new ArrayList<>();
    private static final Map<String, FulfillmentResult> fulfilments = new HashMap<>();
    private static PurchasingListener listener;

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void getProductData(Set<String> skus) {
        listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, skus));
    }

    public static void getUserData() {
        listener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, user));
    }

    /** The paid receipts whose fulfilment has not been noted yet. */
    public static void getPurchaseUpdates(boolean reset) {
        List<Receipt> unfulfilled = new ArrayList<>();
        for (Receipt receipt : paid) {
            if (!fulfilments.containsKey(receipt.getReceiptId())) {
                unfulfilled.add(receipt);
            }
        }
        listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, user, unfulfilled, false));
    }

    public static void purchase(String sku) {
        for (Receipt receipt : paid) {
            if (receipt.getSku().equals(sku) && !fulfilments.containsKey(receipt.getReceiptId())) {
                listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL, user, receipt));
                return;
            }
        }
        listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, user,
                new Receipt(null, sku, null)));
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        fulfilments.put(receiptId, result);
    }

    /** What the app noted for a receipt, or null. */
    public static FulfillmentResult getFulfillment(String receiptId) {
        return fulfilments.get(receiptId);
    }

    /** Only a test calls this: it makes the receipt paid. */
    public static void pay(Receipt receipt) {
        paid.add(receipt);
    }
}
