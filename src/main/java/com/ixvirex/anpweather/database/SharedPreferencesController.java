package com.ixvirex.anpweather.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * Class that stores the premium status flags in shared preferences
 *
 */
public class SharedPreferencesController {

    /**
     * This key is used as a preferences file name, and IS_PREMIUM_USER_CODE is read from that
     * file, not from KEY_PREM_PREFERENCES.
     */
    protected final static String PREMIUM_USER_CODE = "premium_user_code";
    protected final static String IS_PREMIUM_USER_CODE = "is_premium_user_code";
    public final String KEY_PREM_PREFERENCES = "premium_preferences";
    public final String KEY_IS_PREMIUM_GOOGLE = "is_premiun_google";
    public final String KEY_IS_PREMIUM_OLD = "mostrar_adsense";
    private Context mContext;

    public SharedPreferencesController(Context mContext) {
        this.mContext = mContext;
    }

    //Save the status if the user can see ads or not
    public void savedDataPremium(boolean isPremium) {
        SharedPreferences prefernces = mContext
                .getSharedPreferences(KEY_PREM_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editar = prefernces.edit();
        editar.putBoolean(KEY_IS_PREMIUM_GOOGLE, isPremium);
        // commit writes synchronously, so isPremium reads the new value straight after this
        // returns.
        editar.commit();
    }

    //Return the status if the user can see ads or not
    public boolean isPremium() {
        SharedPreferences premiumPrefGoo = mContext
                .getSharedPreferences(KEY_PREM_PREFERENCES, Context.MODE_PRIVATE);

        // Two separate files hold premium flags, and either one being true makes the user premium.
        SharedPreferences premiumPrefBasti = mContext
                .getSharedPreferences(PREMIUM_USER_CODE, Context.MODE_PRIVATE);

        boolean isPreG = premiumPrefGoo.getBoolean(KEY_IS_PREMIUM_GOOGLE, false);
        boolean isPreB = premiumPrefBasti.getBoolean(IS_PREMIUM_USER_CODE, false);

        // A missing key in either file counts as false, so a fresh install is not premium.
        return isPreB || isPreG;
    }

}
