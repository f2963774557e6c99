/*
 * Base activity that sets up analytics, crash reporting, image loading and in-app billing for its
 * subclasses. onCreate logs a screen view named after the subclass, takes the ImageLoader
 * singleton, starts Crashlytics and then calls initInApp. initInApp creates InAppController only
 * when Google Play Services is available and the stored preferences say the user is not premium. A
 * successful in-app callback broadcasts ITEM_BANNER_HIDE, and onDestroy disposes the billing
 * helper. Subclasses use the helpers to enable the up button and to load the saved background
 * photo.
 */
package com.ixvirex.anpweather.uis;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.ixvirex.anpweather.config.AnpWeatherApp;
import com.ixvirex.anpweather.config.Config;
import com.ixvirex.anpweather.controllers.DataAccessController;
import com.ixvirex.anpweather.controllers.InAppController;
import com.ixvirex.anpweather.database.SharedPreferencesController;
import com.ixvirex.anpweather.library.util.GeneralUtils;
import com.ixvirex.anpweather.models.Photo500Px;
import com.ixvirex.anpweather.utils.inAppBilling.util.IabHelper;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends FragmentActivity implements InAppController.OnInAppControllerListener {
    /**
     * Set only when initInApp creates the controller; it stays null otherwise, which is why
     * onDestroy checks it.
     */
    private IabHelper mHelper;
    private InAppController inApp;
    public static final String ITEM_SKU = "com.ixvirex.anpweather";
    /**
     * Action of the broadcast sent by onInAppSuccess.
     */
    public static final String ITEM_BANNER_HIDE = "com.ixvirex.anpweather.BANNER_HIDE";
    /**
     * Assigned in onCreate, so subclasses can use it only after calling super.onCreate.
     */
    protected ImageLoader mImageLoader;

    /**
     * Set only by activeHomeButton; getMyActionBar returns null until that has been called.
     */
    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTrackerAnali();
        mImageLoader = ImageLoader.getInstance();

        Crashlytics.start(this);
        initInApp();
    }

    /**
     * Active buttons back in Actionbar
     */
    protected void activeHomeButton() {
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Getter to Actionbar
     */
    protected ActionBar getMyActionBar() {
        return mActionBar;
    }

    /**
     * Load the saved background image into the given view
     */
    protected void getImageBackground(View view) {
        DataAccessController da = DataAccessController.getInstance();
        Photo500Px photo = da.getImageBackground();
        // The background is changed only when a photo has been saved; otherwise the view keeps its
        // current image.
        if (!GeneralUtils.isNullOrEmpty(photo)) {
            String url = photo.getImage_url();
            setImageBackground(url, view);
        }
    }

    /**
     * Change the image background in Activity
     */
    private void setImageBackground(String url, View view) {
        // The view is cast to ImageView, so callers must pass an ImageView.
        mImageLoader.displayImage(url,
                (ImageView) view, Config.getConfigOptionImage());
    }

    /**
     * Unlike activeHomeButton, this does not store the ActionBar and also enables the home button.
     */
    protected void enabledHomeButtonAB() {
        ActionBar aB = getActionBar();
        if (aB != null) {
            aB.setDisplayHomeAsUpEnabled(true);
            aB.setHomeButtonEnabled(true);
        }
    }

    private void initTrackerAnali(){
        // The cast requires the application class to be AnpWeatherApp.
        AnpWeatherApp application = (AnpWeatherApp) getApplication();
        // Logs a screen view named after the concrete subclass.
        Tracker t = application.getTracker(AnpWeatherApp.TrackerName.APP_TRACKER);

        t.setScreenName(getClass().getName());
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    private void initInApp(){
        SharedPreferencesController prefController = new SharedPreferencesController(BaseActivity.this);
        boolean isUserPremiun = prefController.isPremium();
        // Check if Google Play Services installed on device
        int isGServiceINstall = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Premium users and devices without Play Services never set up billing, so mHelper and
        // inApp stay null.
        if( isGServiceINstall == ConnectionResult.SUCCESS && !isUserPremiun ){

            inApp = new InAppController(this);
            inApp.activInApp();
            // The helper is kept so onDestroy can dispose it.
            mHelper = inApp.getmHelper();

        }
    }
    @Override
    public void onInAppSuccess() {
        // Broadcasts ITEM_BANNER_HIDE on success.
        Intent i = new Intent();
        i.setAction(ITEM_BANNER_HIDE);
        sendBroadcast(i);
    }

    /**
     * Errors are ignored; no broadcast is sent.
     */
    @Override
    public void onInAppError() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is disposed and cleared so a later call cannot dispose it twice.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
        if (inApp != null ) {
            inApp = null;
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The start and stop reports pair with onStop so Analytics tracks the activity's visible
        // period.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
