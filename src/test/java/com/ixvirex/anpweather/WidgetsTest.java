package com.ixvirex.anpweather;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ixvirex.anpweather.controllers.DataAccessController;
import com.ixvirex.anpweather.models.CurrentForecast;
import com.ixvirex.anpweather.models.ForecastNextDay;
import com.ixvirex.anpweather.services.ServiceRelojWidget;
import com.ixvirex.anpweather.uis.fragments.Settings;
import com.ixvirex.anpweather.uis.widgets.WidgetFXO;
import com.ixvirex.anpweather.uis.widgets.WidgetFXT;
import com.ixvirex.anpweather.uis.widgets.WidgetFXTL;
import com.ixvirex.anpweather.uis.widgets.WidgetTXT;
import com.ixvirex.anpweather.utils.weatherUtils.Icons;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four home-screen widgets and their clock, hosted through the AppWidgetManager shadow. */
@Config(shadows = WidgetsTest.HomeScreen.class)
public class WidgetsTest extends AppTestBase {

    private static final String WEATHER = "/data/2.5/weather";
    private static final String DAILY = "/data/2.5/forecast/daily";
    private final Context context = RuntimeEnvironment.getApplication();

    /** The home screen's part that Robolectric's widget host leaves out: it applies partial updates too. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    @Test
    public void widgetTxtLocatesDownloadsAndShowsTheCurrentWeather() {
        int before = Host.server.requestCount(WEATHER);
        int id = place(WidgetTXT.class, R.layout.widget_two_two);
        assertEquals("--", text(id, R.id.widget_txt_num_temp));
        assertTrue(Host.runUntil(() -> !"--".equals(text(id, R.id.widget_txt_num_temp)), 20000));

        CurrentForecast current = DataAccessController.getInstance().getSavedCurrentForecast();
        assertEquals(before + 1, Host.server.requestCount(WEATHER));
        assertEquals(current.getTemp(), text(id, R.id.widget_txt_num_temp));
        assertEquals("ºC", text(id, R.id.widget_txt_unidad_temp));
        assertEquals(new SimpleDateFormat("EEEE").format(new Date()), text(id, R.id.widget_txt_name_day));
        assertIcon(Icons.getInstance().getIconWeather(current.getWeatherIcon()), view(id).findViewById(R.id.widget_txt_icon));
        assertTapOpensTheApp(id, R.id.widget_cont_temp);
    }

    @Test
    public void widgetFxoShowsFiveDaysFromTheCacheOfAnotherWidget() {
        int txt = place(WidgetTXT.class, R.layout.widget_two_two);
        assertTrue(Host.runUntil(() -> !"--".equals(text(txt, R.id.widget_txt_num_temp)), 20000));
        int before = Host.server.requestCount(WEATHER);

        int id = place(WidgetFXO.class, R.layout.widget_four_one);
        assertTrue(Host.runUntil(() -> days(id).getChildCount() == 5, 20000));
        Host.settle(300);
        assertEquals(before, Host.server.requestCount(WEATHER));
        assertFiveDays(id, "ºC");
        assertTapOpensTheApp(id, R.id.widget_fxo_cont_forecast);
    }

    @Test
    public void widgetFxtShowsCityCurrentFiveDaysAndPhotoInTheChosenUnit() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(Settings.KEY_LIST_PREF_TEMP, context.getString(R.string.settings_value_fan)).commit();
        assertClockWidget(WidgetFXT.class, R.layout.widget_four_two, "ºF");
    }

    @Test
    public void widgetFxtlShowsCityCurrentFiveDaysAndPhoto() {
        assertClockWidget(WidgetFXTL.class, R.layout.widget_four_two_lock, "ºC");
    }

    @Test
    public void refreshButtonShowsDashesThenDownloadsAgain() {
        int id = placeFilled(WidgetFXT.class, R.layout.widget_four_two);
        int before = Host.server.requestCount(WEATHER);

        view(id).findViewById(R.id.widget_fxo_update_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("--", dayText(id, 0, R.id.widget_fxo_num_temp));
        assertEquals("--", dayText(id, 4, R.id.widget_fxo_name_day));

        assertTrue(Host.runUntil(() -> Host.server.requestCount(WEATHER) == before + 1
                && !"--".equals(dayText(id, 0, R.id.widget_fxo_num_temp)), 20000));
        assertFiveDays(id, "ºC");
    }

    @Test
    public void aRefreshThatFailsLeavesTheButtonsWorking() {
        int id = placeFilled(WidgetFXO.class, R.layout.widget_four_one);
        int before = Host.server.requestCount(DAILY);
        Host.setLocation(10, 10, "Atlantis", "Nowhere", "XX"); // a city the service answers with its 404
        // On a device each broadcast reaches a new provider; Robolectric keeps one per receiver.
        new WidgetFXO().onReceive(context, new Intent(context, WidgetFXO.class).setAction(WidgetFXO.UPDATE_WIDGET_FXO)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertTrue(Host.runUntil(() -> Host.server.requestCount(DAILY) == before + 1, 20000));
        Host.settle(300);
        assertEquals("--", dayText(id, 0, R.id.widget_fxo_num_temp));

        // The home screen builds the widget again from its last full update, as after a restart.
        shadowOf(AppWidgetManager.getInstance(context)).reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertTapOpensTheApp(id, R.id.widget_fxo_cont_forecast);
        Host.setLocation(40.4165, -3.70256, "Madrid", "Spain", "ES");
        view(id).findViewById(R.id.widget_fxo_update_icon).performClick();
        assertTrue(Host.runUntil(() -> Host.server.requestCount(DAILY) == before + 2
                && !"--".equals(dayText(id, 0, R.id.widget_fxo_num_temp)), 20000));
    }

    @Test
    public void clockServiceStartedOnUpdateShowsTheTimeOnEachTick() {
        int id = place(WidgetFXTL.class, R.layout.widget_four_two_lock);
        TextView clock = (TextView) view(id).findViewById(R.id.widget_fxt_text_reloj);
        assertEquals(ServiceRelojWidget.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());

        clock.setText("");
        Host.runStartedServices();
        shadowOf(Looper.getMainLooper()).idle();
        assertNow(clock.getText().toString());

        clock.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("", clock.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNow(clock.getText().toString());
    }

    private void assertClockWidget(Class<? extends AppWidgetProvider> provider, int layout, String unit) {
        int id = placeFilled(provider, layout);
        CurrentForecast current = DataAccessController.getInstance().getSavedCurrentForecast();
        current.setInFarenh("ºF".equals(unit));
        assertEquals("Madrid - ES", text(id, R.id.widget_fxt_city_name));
        assertEquals(current.getTemp(), text(id, R.id.widget_fxt_num_temp_current));
        assertEquals(unit, text(id, R.id.widget_fxt_unidad_temp_current));
        assertIcon(Icons.getInstance().getIconWeather(current.getWeatherIcon()), view(id).findViewById(R.id.widget_fxt_icon_current));
        assertFiveDays(id, unit);
        assertNow(text(id, R.id.widget_fxt_text_reloj));

        ImageView photo = (ImageView) view(id).findViewById(R.id.widget_fxt_back_image);
        assertTrue(Host.runUntil(() -> photo.getDrawable() != null, 10000));
        photo.setImageDrawable(null);
        context.sendBroadcast(new Intent("com.ixvirex.anpweather.500PX"));
        assertTrue(Host.runUntil(() -> photo.getDrawable() != null, 10000));
        assertTapOpensTheApp(id, R.id.widget_fxt_transparencia);
    }

    /** Places the widget at Madrid: the host creates it and calls its onUpdate. */
    private int place(Class<? extends AppWidgetProvider> provider, int layout) {
        Host.setLocation(40.4165, -3.70256, "Madrid", "Spain", "ES");
        return shadowOf(AppWidgetManager.getInstance(context)).createWidget(provider, layout);
    }

    private int placeFilled(Class<? extends AppWidgetProvider> provider, int layout) {
        int id = place(provider, layout);
        assertTrue(Host.runUntil(() -> days(id).getChildCount() == 5
                && !"--".equals(dayText(id, 0, R.id.widget_fxo_num_temp)), 20000));
        return id;
    }

    private void assertFiveDays(int id, String unit) {
        List<ForecastNextDay> saved = DataAccessController.getInstance().getSavedListForecastDays();
        assertEquals(5, days(id).getChildCount());
        for (int i = 0; i < 5; i++) {
            saved.get(i).setInFarenh("ºF".equals(unit));
            assertEquals(saved.get(i).getTemp(), dayText(id, i, R.id.widget_fxo_num_temp));
            assertEquals(unit, dayText(id, i, R.id.widget_fxo_unidad_temp));
            assertTrue(dayText(id, i, R.id.widget_fxo_name_day).matches("\\w{3}"));
        }
    }

    private void assertTapOpensTheApp(int id, int viewId) {
        view(id).findViewById(viewId).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    private static void assertIcon(int resId, View image) {
        assertNotNull(((ImageView) image).getDrawable());
        assertEquals(resId, shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
    }

    private static void assertNow(String clock) {
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        String aMinuteAgo = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() - 60000));
        assertTrue(clock, Arrays.asList(now, aMinuteAgo).contains(clock));
    }

    private View view(int id) {
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
    }

    private String text(int id, int viewId) {
        return ((TextView) view(id).findViewById(viewId)).getText().toString();
    }

    private ViewGroup days(int id) {
        return (ViewGroup) view(id).findViewById(R.id.widget_fxo_cont_forecast);
    }

    private String dayText(int id, int day, int viewId) {
        return ((TextView) days(id).getChildAt(day).findViewById(viewId)).getText().toString();
    }
}
