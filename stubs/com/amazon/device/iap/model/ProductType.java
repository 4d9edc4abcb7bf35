// Stand-in for the Amazon IAP SDK: the kinds of product.
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE, ENTITLED, SUBSCRIPTION
}
