// Stand-in for the in-app billing helper's purchase record (the bought sku only).
package com.ixvirex.anpweather.utils.inAppBilling.util;

public class Purchase {

    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
