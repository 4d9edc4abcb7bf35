// Stand-in for the Amazon IAP SDK: what the app notes for a receipt.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED, UNAVAILABLE
}
