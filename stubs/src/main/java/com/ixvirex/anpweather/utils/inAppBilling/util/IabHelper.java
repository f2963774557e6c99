// Stand-in for the in-app billing helper that talks to the store's billing service: no store here.
// Setup succeeds, the inventory owns nothing and a purchase flow ends unpaid (user canceled);
// only a test's call to setTestPurchasedSku makes a purchase succeed and the inventory own that sku.
// Like the real helper, results arrive later on the main thread, and not at all once disposed.
package com.ixvirex.anpweather.utils.inAppBilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static String sTestPurchasedSku;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDisposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * The key is ignored; the real helper keeps it to verify purchase signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** For tests only: the sku the store answers as bought (null, the default, for none). */
    public static void setTestPurchasedSku(String sku) {
        sTestPurchasedSku = sku;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * No setup or disposed check; the real helper throws IllegalStateException.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inv = new Inventory(purchased());
        post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
            }
        });
    }

    /**
     * The requested sku is ignored; success always returns the test sku.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        final Purchase purchase = purchased();
        post(new Runnable() {
            public void run() {
                if (purchase == null) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                }
            }
        });
    }

    // The purchase flow answers without an activity, so no result is ever this helper's.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mDisposed = true;
    }

    private static Purchase purchased() {
        return sTestPurchasedSku == null ? null : new Purchase(sTestPurchasedSku);
    }

    private void post(final Runnable callback) {
        mHandler.post(new Runnable() {
            public void run() {
                if (!mDisposed) {
                    callback.run();
                }
            }
        });
    }
}
