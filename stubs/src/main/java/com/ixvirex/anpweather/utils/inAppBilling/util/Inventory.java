// Stand-in for the in-app billing helper's inventory: owns at most the purchase IabHelper gives it.
package com.ixvirex.anpweather.utils.inAppBilling.util;

public class Inventory {

    private final Purchase mPurchase;

    Inventory(Purchase purchase) {
        mPurchase = purchase;
    }

    public boolean hasPurchase(String sku) {
        return mPurchase != null && mPurchase.getSku().equals(sku);
    }
}
