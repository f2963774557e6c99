package com.ixvirex.anpweather;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixvirex.anpweather.controllers.DataAccessController;
import com.ixvirex.anpweather.database.SharedPreferencesController;
import com.ixvirex.anpweather.library.util.Unidades;
import com.ixvirex.anpweather.models.CurrentForecast;
import com.ixvirex.anpweather.models.Forecast;
import com.ixvirex.anpweather.models.ForecastNextDay;
import com.ixvirex.anpweather.models.ItemSlider;
import com.ixvirex.anpweather.models.Photo500Px;
import com.ixvirex.anpweather.notifications.AlarmRefresh;
import com.ixvirex.anpweather.uis.activitys.MapWebView;
import com.ixvirex.anpweather.uis.activitys.SettingsActivity;
import com.ixvirex.anpweather.uis.activitys.WebViewActivity;
import com.ixvirex.anpweather.uis.fragments.Settings;
import com.ixvirex.anpweather.utils.inAppBilling.util.IabHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the notification, the refresh alarm, boot and the maps screen. */
public class SettingsTest extends AppTestBase {

    private static final String WEATHER = "/data/2.5/weather";
    private ActivityController<MainActivity> main;

    @Test
    public void settingsNamesEachChoiceAndTheUnitsChangeEveryValueOnTheNextDraw() {
        MainActivity activity = launch();
        int celsius = Integer.parseInt(AppStart.text(activity, R.id.current_temp).replace("ºC", ""));
        int kmh = Integer.parseInt(AppStart.text(activity, R.id.current_wind_speed).replace("km/h", ""));
        Settings settings = openSettings(activity);
        ListPreference temp = (ListPreference) settings.findPreference(Settings.KEY_LIST_PREF_TEMP);
        ListPreference vel = (ListPreference) settings.findPreference(Settings.KEY_LIST_PREF_VEL);
        assertTrue(temp.getSummary().toString().endsWith("Now: Celsius (°C)"));
        assertTrue(vel.getSummary().toString().endsWith("Now: km/h"));
        assertTrue(settings.findPreference(Settings.KEY_LIST_PREF_REFRESH).getSummary().toString().endsWith("Now: Never"));

        temp.setValue(activity.getString(R.string.settings_value_fan));
        vel.setValue(activity.getString(R.string.settings_value_mih));
        assertTrue(temp.getSummary().toString().endsWith("Now: Fahrenheit (°F)"));
        assertTrue(vel.getSummary().toString().endsWith("Now: mph"));

        main.pause().resume();
        Host.settle(300);
        assertEquals(((int) (celsius * 1.8) + 32) + "ºF", AppStart.text(activity, R.id.current_temp));
        int mph = Integer.parseInt(AppStart.text(activity, R.id.current_wind_speed).replace("ml/h", ""));
        assertTrue(mph >= (int) (kmh / 3.6 * 2.23694) && mph <= (int) ((kmh + 1) / 3.6 * 2.23694));
        String hour = AppStart.rows(activity, R.id.list_fragment_forecast_hours).get(0);
        assertTrue(hour, hour.contains("ºF") && hour.contains("ml/h") && !hour.contains("ºC"));
        assertTrue(AppStart.rows(activity, R.id.list_fragment_forecast_day).get(0).contains("ºF"));
    }

    @Test
    public void unitConversionsTruncateWithTheRightFactors() {
        assertEquals("22", Unidades.metresSecondToMillesHour("10"));
        assertEquals("19", Unidades.metresSecondToKmHour("5.5"));
        assertEquals("69", Unidades.celciusToFarenhe("21"));
        assertEquals("27", Unidades.celciusToFarenhe("-3"));
    }

    @Test
    public void theChosenUnitsHoldForTheDayTemperatureAMissingOneAndAForecastPassedOn() {
        ForecastNextDay day = new ForecastNextDay();
        day.setTempDay("21.4");
        day.setInFarenh(true);
        assertEquals("69", day.getTempDay());

        CurrentForecast current = new CurrentForecast();
        current.setTemp("");
        current.setWindSpeed("10");
        current.setInFarenh(true);
        current.setInMiles(true);
        assertEquals("", current.getTemp());

        Parcel parcel = Parcel.obtain();
        current.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CurrentForecast passedOn = CurrentForecast.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(Arrays.asList(Forecast.FARENH, Forecast.MLH, "22"),
                Arrays.asList(passedOn.getUnitTemp(), passedOn.getUnitVel(), passedOn.getWindSpeed()));
    }

    @Test
    public void refreshIntervalSetsTheRepeatingAlarmWhoseReceiverLocatesAndDownloads() throws Exception {
        Settings settings = openSettings(launch());
        ((ListPreference) settings.findPreference(Settings.KEY_LIST_PREF_REFRESH)).setValue("3");

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(3 * 3600000L, alarm.getIntervalMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.ixvirex.anpweather.INIT_ALARM", intent.getAction());
        assertEquals(AlarmRefresh.BroadcastAlarm.class.getName(), intent.getComponent().getClassName());

        int before = Host.server.requestCount(WEATHER);
        alarm.operation.send();
        assertTrue(Host.runUntil(() -> Host.server.requestCount(WEATHER) == before + 1, 10000));
    }

    @Test
    public void aNewIntervalReplacesTheAlarmAndOffCancelsIt() {
        Settings settings = (Settings) Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .getFragmentManager().findFragmentById(R.id.cont_settings);
        ListPreference refresh = (ListPreference) settings.findPreference(Settings.KEY_LIST_PREF_REFRESH);
        refresh.setValue("1");
        refresh.setValue("12");
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(12 * 3600000L, alarms().getNextScheduledAlarm().getIntervalMs());
        assertTrue(refresh.getSummary().toString().endsWith("Now: Every 12 hours"));

        refresh.setValue(settings.getString(R.string.settings_update_value_no));
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void notificationSwitchShowsTheWeatherInTheChosenUnitWithThePhotoAndOffRemovesIt() throws Exception {
        MainActivity activity = launch();
        int celsius = Integer.parseInt(AppStart.text(activity, R.id.current_temp).replace("ºC", ""));
        Settings settings = openSettings(activity);
        ((ListPreference) settings.findPreference(Settings.KEY_LIST_PREF_TEMP)).setValue(activity.getString(R.string.settings_value_fan));
        SwitchPreference on = (SwitchPreference) settings.findPreference(Settings.KEY_SWITCH_PREF_NOTIFI);
        on.setChecked(true);
        ShadowNotificationManager notifications = notifications();
        assertTrue(Host.runUntil(() -> notifications.size() == 1, 10000));

        Notification notification = notifications.getNotification(100);
        assertEquals("Madrid - ES / " + ((int) (celsius * 1.8) + 32) + "ºF",
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(AppStart.text(activity, R.id.current_descripcion),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        Intent photoPage = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, photoPage.getAction());
        assertEquals("http://500px.com" + photo().getUrl(), photoPage.getDataString());

        on.setChecked(false);
        assertEquals(0, notifications.size());
    }

    @Test
    public void bootRestoresTheAlarmAndTheNotificationOnlyWhenItsSwitchIsOn() {
        launch();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(Settings.KEY_LIST_PREF_REFRESH, "6").commit();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.settle(1000);
        assertEquals(6 * 3600000L, alarms().getNextScheduledAlarm().getIntervalMs());
        assertEquals(0, notifications().size());

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(Settings.KEY_SWITCH_PREF_NOTIFI, true).commit();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(Host.runUntil(() -> notifications().size() == 1, 10000));
    }

    @Test
    public void developerLibrariesAndRemoveAdsRows() throws Exception {
        MainActivity activity = launch();
        Settings settings = openSettings(activity);
        click(settings, "setting_key_developer");
        Intent developer = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        assertEquals("http://developer.example", developer.getDataString());

        click(settings, "setting_key_libraries");
        Intent libraries = shadowOf(settings.getActivity()).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, libraries).setup().get();
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/libraries.html", shadowOf(webView).getLastLoadedUrl());
        web.getAssets().open("libraries.html").close();

        Preference removeAds = settings.findPreference("setting_remove_ads");
        click(settings, "setting_remove_ads");
        Host.settle(300);
        assertEquals(activity.getString(R.string.settings_summary_ads), removeAds.getSummary());
        assertFalse(new SharedPreferencesController(activity).isPremium());

        IabHelper.setTestPurchasedSku("com.ixvirex.anpweather");
        click(settings, "setting_remove_ads");
        Host.settle(300);
        assertEquals(activity.getString(R.string.settings_no_ads), removeAds.getSummary());
    }

    @Test
    public void mapsLoadsTheTemperaturePageAndTheRadioButtonsSwitchPages() {
        Intent intent = drawer(launch(), R.string.ic_maps);
        assertEquals(MapWebView.class.getName(), intent.getComponent().getClassName());
        MapWebView maps = Robolectric.buildActivity(MapWebView.class, intent).setup().get();
        WebView webView = (WebView) maps.findViewById(R.id.webview);
        assertEquals("file:///android_asset/tempmap.html", shadowOf(webView).getLastLoadedUrl());
        maps.findViewById(R.id.buttonWindGraph).performClick();
        assertEquals("file:///android_asset/windmap.html", shadowOf(webView).getLastLoadedUrl());
        maps.findViewById(R.id.buttonRainGraph).performClick();
        assertEquals("file:///android_asset/rainmap.html", shadowOf(webView).getLastLoadedUrl());
        maps.findViewById(R.id.buttonTempGraph).performClick();
        assertEquals("file:///android_asset/tempmap.html", shadowOf(webView).getLastLoadedUrl());
    }

    /** Launches the app at Madrid and waits for the three pages and the saved photo. */
    private MainActivity launch() {
        Host.setLocation(40.4165, -3.70256, "Madrid", "Spain", "ES");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        assertTrue(Host.runUntil(() -> AppStart.pagesFilled(activity)
                && photo() != null && photo().getImage_url() != null, 20000));
        return activity;
    }

    private static Photo500Px photo() {
        return DataAccessController.getInstance().getImageBackground();
    }

    /** Taps the drawer row of that name and returns the activity it starts. */
    static Intent drawer(MainActivity activity, int nameRes) {
        ListView list = (ListView) activity.findViewById(R.id.main_left_drawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (activity.getString(nameRes).equals(((ItemSlider) list.getAdapter().getItem(i)).getNameItem())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private Settings openSettings(MainActivity activity) {
        Intent intent = drawer(activity, R.string.ic_settings);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (Settings) settings.getFragmentManager().findFragmentById(R.id.cont_settings);
    }

    /** Taps the row of that preference in the settings list. */
    private static void click(Settings settings, String key) {
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == settings.findPreference(key)) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
            }
        }
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
