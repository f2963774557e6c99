/*
 * Checks the ads banner on MainActivity's three pages and the premium state that removes it. Each
 * page's AdView loads once, pauses when its page is swiped away and resumes when the page is shown
 * again. A purchase through the activity's billing helper makes the user premium, sends the
 * banner-hide broadcast and hides the banner already on screen. A premium flag in either of two
 * preference stores hides every banner before any ad is loaded, and it changes the Settings
 * remove-ads row. Each test starts with the device unable to locate itself.
 */
package com.ixvirex.anpweather;

import android.content.Context;
import android.preference.Preference;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.ixvirex.anpweather.controllers.InAppController;
import com.ixvirex.anpweather.database.SharedPreferencesController;
import com.ixvirex.anpweather.uis.BaseActivity;
import com.ixvirex.anpweather.uis.activitys.SettingsActivity;
import com.ixvirex.anpweather.uis.fragments.CurrentForecastFragment;
import com.ixvirex.anpweather.uis.fragments.ForecastDayFragment;
import com.ixvirex.anpweather.uis.fragments.ForecastHoursFragment;
import com.ixvirex.anpweather.uis.fragments.Settings;
import com.ixvirex.anpweather.utils.inAppBilling.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ads banner and the premium state, with the billing stand-in answering unpaid. */
public class BannerPremiumTest extends AppTestBase {

    @Before
    public void noLocation() {
        // A null city turns both location providers off and clears the geocoder's address, so no
        // launch here gets a device position.
        Host.setLocation(0, 0, null, null, null);
    }

    private static MainActivity launch() {
        // settle(500) runs the started services and the main looper for half a second, so
        // fragments and banners finish setting up before anything is checked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(500);
        return activity;
    }

    /**
     * Finds the page fragment by class through ForecastFlowTest.page, which throws AssertionError
     * if there is none, then reads the AdView from that fragment's own view.
     */
    private static AdView banner(MainActivity activity, Class<?> page) {
        return (AdView) ((android.support.v4.app.Fragment) ForecastFlowTest.page(activity, page))
                .getView().findViewById(R.id.contBanner);
    }

    private static boolean isPremium() {
        // Reads the stored premium state through a new controller over the application context.
        return new SharedPreferencesController(RuntimeEnvironment.getApplication()).isPremium();
    }

    @Test
    public void eachPageShowsItsBannerLoadedOncePausedWhenSwipedAwayAndResumedWhenBack() {
        // Keeps the controller as well as the activity, so that the same activity can be paused
        // and resumed further down.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Host.settle(500);
        Class<?>[] pages = {CurrentForecastFragment.class, ForecastHoursFragment.class, ForecastDayFragment.class};
        for (Class<?> page : pages) {
            AdView banner = banner(activity, page);
            assertEquals(View.VISIBLE, banner.getVisibility());
            // A load count of 1 means each banner made its ad request exactly once during the
            // whole activity setup.
            assertEquals(1, banner.getLoadCount());
            assertFalse(banner.isPaused());
        }

        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_view_pager);
        // smoothScroll false switches pages at once, so the paused state of the old page and the
        // new page can be checked straight after the call.
        pager.setCurrentItem(1, false);
        assertTrue(banner(activity, CurrentForecastFragment.class).isPaused());
        assertFalse(banner(activity, ForecastHoursFragment.class).isPaused());
        pager.setCurrentItem(0, false);
        assertFalse(banner(activity, CurrentForecastFragment.class).isPaused());
        assertTrue(banner(activity, ForecastHoursFragment.class).isPaused());

        // Back from another screen the pages are rebuilt, each with its own banner loaded once.
        controller.pause().resume();
        Host.settle(200);
        for (Class<?> page : pages) {
            assertEquals(View.VISIBLE, banner(activity, page).getVisibility());
            assertEquals(1, banner(activity, page).getLoadCount());
        }
    }

    @Test
    public void aUserWhoOwnsNothingStaysUnpaidUntilAPurchaseSucceedsThenTheBannerHides() throws Exception {
        MainActivity activity = launch();
        assertFalse(isPremium());
        AdView banner = banner(activity, CurrentForecastFragment.class);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The purchase through the screen's own billing controller, as the remove-ads row asks for it.
        Field field = BaseActivity.class.getDeclaredField("inApp");
        field.setAccessible(true);
        InAppController inApp = (InAppController) field.get(activity);
        // Marks this SKU as bought in the billing helper, so the flow below is expected to end in
        // a purchase. AppTestBase resets it to null after each test.
        IabHelper.setTestPurchasedSku(InAppController.ITEM_SKU);
        // 10001 is passed as the request code and the empty string as the extra data. The result
        // goes to the activity's own finished listener.
        inApp.getmHelper().launchPurchaseFlow(activity, InAppController.ITEM_SKU, 10001,
                inApp.getmPurchaseFinishedListener(), "");
        Host.settle(200);

        // Three effects are checked: the stored flag, an ITEM_BANNER_HIDE broadcast among the
        // application's sent intents, and GONE on the banner reference taken before the purchase.
        // Together they show that the hide reaches the view already on screen.
        assertTrue(isPremium());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> BaseActivity.ITEM_BANNER_HIDE.equals(intent.getAction())));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void aPremiumUserByEitherFlagSeesNoBannerAndSettingsSaysSo() {
        Context app = RuntimeEnvironment.getApplication();
        // The first premium flag is written straight into the premium_user_code preferences before
        // launch. commit writes synchronously, so the activity sees it.
        app.getSharedPreferences("premium_user_code", Context.MODE_PRIVATE).edit()
                .putBoolean("is_premium_user_code", true).commit();
        MainActivity activity = launch();
        for (Class<?> page : new Class<?>[]{CurrentForecastFragment.class, ForecastHoursFragment.class, ForecastDayFragment.class}) {
            assertEquals(View.GONE, banner(activity, page).getVisibility());
            // Zero loads shows that a premium user's banners are hidden without any ad ever being
            // requested.
            assertEquals(0, banner(activity, page).getLoadCount());
        }

        // Clears the first flag and sets the other one through SharedPreferencesController, so
        // Settings is checked against the second flag alone.
        app.getSharedPreferences("premium_user_code", Context.MODE_PRIVATE).edit().clear().commit();
        new SharedPreferencesController(app).savedDataPremium(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Host.settle(200);
        // Settings is a framework fragment, hence getFragmentManager rather than the support one.
        // The row is looked up by its preference key.
        Preference removeAds = ((Settings) settings.getFragmentManager().findFragmentById(R.id.cont_settings))
                .findPreference("setting_remove_ads");
        assertEquals(settings.getString(R.string.settings_no_ads), removeAds.getSummary());
        // With no click listener, the remove-ads row cannot start a purchase for a user who is
        // already premium.
        assertNull(removeAds.getOnPreferenceClickListener());
    }
}
