/*
 * Checks and records the premium purchase through the in-app billing helper and reports the
 * outcome to a listener. activInApp creates IabHelper with the public key and starts setup. Only a
 * successful setup queries the inventory, whose listener either saves the premium flag in shared
 * preferences and calls onInAppSuccess, or calls onInAppError. The purchase listener handles a new
 * purchase the same way, and onActivityResult forwards billing results to the helper. mHelper
 * stays null until activInApp runs, so that call must come before onActivityResult or the getters
 * are used.
 */
package com.ixvirex.anpweather.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvirex.anpweather.config.AnpWeatherApp;
import com.ixvirex.anpweather.database.SharedPreferencesController;
import com.ixvirex.anpweather.utils.inAppBilling.util.IabHelper;
import com.ixvirex.anpweather.utils.inAppBilling.util.IabResult;
import com.ixvirex.anpweather.utils.inAppBilling.util.Inventory;
import com.ixvirex.anpweather.utils.inAppBilling.util.Purchase;

public class InAppController extends Activity {


    private IabHelper mHelper;
    private Context mContext;


    public static final String ITEM_SKU = "com.ixvirex.anpweather";
    private static final String KEY_APPIN = "YOUR_BASE64_ENCODED_PUBLIC_KEY";


    /**
     * A failed setup calls neither method, and a successful purchase of a different SKU calls
     * neither method either.
     */
    public interface OnInAppControllerListener {

        void onInAppSuccess();

        void onInAppError();

    }


    private OnInAppControllerListener mListener;


    public InAppController(OnInAppControllerListener listener) {
        mListener = listener;
        mContext = AnpWeatherApp.getAppContext();
    }


    public void activInApp() {

        /**
         * Initialize Billing
         */
        String base64EncodedPublicKey = KEY_APPIN;
        mHelper = new IabHelper(mContext, base64EncodedPublicKey);

        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                                       public void onIabSetupFinished(IabResult result) {
                                           if (result.isSuccess()) {
                                               // IAB is fully set up. Now, let's get an inventory of stuff we own.
                                               mHelper.queryInventoryAsync(mReceivedInventoryListener);
                                           }
                                       }
                                   });



    }


    //Inappbilling Subscription
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A successful purchase of any SKU other than ITEM_SKU is ignored: no flag is saved
            // and the listener is not called.
            if (result.isFailure()) {
                // Handle error
                mListener.onInAppError();
            } else if (purchase.getSku().equals(ITEM_SKU)) {
                // save premium status
                new SharedPreferencesController(mContext).savedDataPremium(true);
                mListener.onInAppSuccess();

            }

        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new
            IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                    SharedPreferencesController prefController = new SharedPreferencesController(mContext);
                    // The stored flag is read before the result check, so a user already marked
                    // premium stays premium even if the inventory lacks the purchase. This holds
                    // only while the query itself succeeds; a failed query reports an error
                    // regardless of the flag.
                    boolean isUserPremiun = prefController.isPremium();

                    if (result.isFailure()) {
                        // Handle failure
                        mListener.onInAppError();
                    } else {
                        boolean is_premiun = inventory.hasPurchase(ITEM_SKU);
                        if (is_premiun || isUserPremiun) {
                            // Do you have the subscription?
                            prefController.savedDataPremium(true);
                            mListener.onInAppSuccess();
                        } else {
                            // no subscription
                            mListener.onInAppError();
                        }
                    }
                }
            };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Returns null until activInApp has been called.
     */
    public IabHelper getmHelper() {
        return mHelper;
    }


    public IabHelper.OnIabPurchaseFinishedListener getmPurchaseFinishedListener() {
        return mPurchaseFinishedListener;
    }

    /**
     * Replaces the listener that getmPurchaseFinishedListener returns, letting a caller substitute
     * its own purchase handling for the default one above.
     */
    public void setmPurchaseFinishedListener(IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener) {
        this.mPurchaseFinishedListener = mPurchaseFinishedListener;
    }

}
