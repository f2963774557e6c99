/*
 * Drives a small widget that shows the current temperature, its unit, a weather icon and the
 * weekday, with a refresh button and a tap that opens the app. A current-forecast broadcast from
 * DownloadForecast stores the forecast and redraws every instance. The refresh button draws "--"
 * placeholders, sets isRefreshFromWeb and asks FlowController for a location, whose result comes
 * back through onGetLocation. onUpdate starts a lookup with the flag cleared and draws each
 * instance from whatever forecast this object holds.
 */
package com.ixvirex.anpweather.uis.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.ixvirex.anpweather.MainActivity;
import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.connections.ServerResponse;
import com.ixvirex.anpweather.controllers.FlowController;
import com.ixvirex.anpweather.controllers.Localizacion;
import com.ixvirex.anpweather.models.CityLocation;
import com.ixvirex.anpweather.models.CurrentForecast;
import com.ixvirex.anpweather.services.DownloadForecast;
import com.ixvirex.anpweather.uis.fragments.Settings;
import com.ixvirex.anpweather.utils.date.DateUtils;
import com.ixvirex.anpweather.utils.weatherUtils.Icons;

public class WidgetTXT extends AppWidgetProvider implements Localizacion.LocalizacionChangedListener {

    /**
     * Action of the refresh-button broadcast built in createIntentUpdateButton and matched in
     * onReceive.
     */
    public static final String UPDATE_WIDGET_TXT = "com.ixvirex.anpweather.ACTUALIZAR_WIDGET_TXT";
    private Context mContext;
    /**
     * Views that refreshUi and refresViewLoading build on. They are created lazily when null, and
     * actualizarWidget replaces them with a fresh layout for each widget id.
     */
    private RemoteViews viewGeneral;
    /**
     * Chooses the path taken in onGetLocation: false after onUpdate, true after a refresh-button
     * press.
     */
    private boolean isRefreshFromWeb;
    private CurrentForecast mCurrentForecast; // SE PERMITE MANTENER EL ULTIMO

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class handles the standard widget broadcasts first, so an update broadcast
        // reaches onUpdate before the custom actions below are checked.
        super.onReceive(context, intent);
        mContext = context;
        if (intent != null && DownloadForecast.ACTION_SERVICE_CURRENT_FORECAST.equals(intent.getAction())) {
            Bundle b = intent.getExtras();
            // Only a present, successful response replaces mCurrentForecast; otherwise the widgets
            // keep their current content.
            ServerResponse response = b.getParcelable(DownloadForecast.KEY_BUNDLE_SERVICE);
            if (response != null && response.isResponseOk()) {
                mCurrentForecast = response.getResponse().getCurrentForecast();
                for (int i = 0; i < getAllWidgetId().length; i++) {
                    refreshUi(mCurrentForecast, getAppWidgetManager(), getAllWidgetId()[i]);
                }
            }
        } else if (intent != null && UPDATE_WIDGET_TXT.equals(intent.getAction())) {
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // An intent without the id extra yields INVALID_APPWIDGET_ID and is ignored. The flag
            // is set before the lookup so that onGetLocation sees it.
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                refresViewLoading(getAppWidgetManager(), widgetId);
                isRefreshFromWeb = true;
                initLocalization();
            }
        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        mContext = context;
        isRefreshFromWeb = false;
        // The lookup starts with the flag cleared, so its result triggers the general load rather
        // than the web update.
        initLocalization();
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            actualizarWidget(context, appWidgetManager, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public void actualizarWidget(Context context, AppWidgetManager appWidgetManager,
                                 int appWidgetId) {
        // Starts from a fresh layout for each widget. refreshUi already sends it, and the
        // updateAppWidget below sends the same views again.
        viewGeneral = getGeneralView();
        refreshUi(mCurrentForecast, appWidgetManager, appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, viewGeneral);
    }

    /**
     * With a null forecast only the temperature becomes "--", and the other views keep what these
     * views already hold. The weekday shown is today's from DateUtils, not a date taken from the
     * forecast.
     */
    private void refreshUi(CurrentForecast mCurrentForecast, AppWidgetManager appWidgetManager, int appWidgetId) {
        if (viewGeneral == null) {
            viewGeneral = getGeneralView();
        }
        if (mCurrentForecast != null) {
            mCurrentForecast.setInFarenh(Settings.isInFaren());
            viewGeneral.setTextViewText(R.id.widget_txt_num_temp, mCurrentForecast.getTemp());
            viewGeneral.setTextViewText(R.id.widget_txt_unidad_temp, mCurrentForecast.getUnitTemp());
            viewGeneral.setImageViewResource(R.id.widget_txt_icon, Icons.getInstance().getIconWeather(mCurrentForecast.getWeatherIcon()));
            viewGeneral.setTextViewText(R.id.widget_txt_name_day, DateUtils.getWeekDay());
        } else {
            viewGeneral.setTextViewText(R.id.widget_txt_num_temp, "--");
        }
        createIntentOpenApp(viewGeneral);
        createIntentUpdateButton(appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, viewGeneral);
    }

    private void refresViewLoading(AppWidgetManager appWidgetManager, int appWidgetId) {
        if (viewGeneral == null) {
            viewGeneral = getGeneralView();
        }
        viewGeneral.setTextViewText(R.id.widget_txt_num_temp, "--");
        viewGeneral.setTextViewText(R.id.widget_txt_name_day, "--");
        // The buttons stay bound, since the download may fail.
        createIntentOpenApp(viewGeneral);
        createIntentUpdateButton(appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, viewGeneral);
    }

    private void createIntentOpenApp(RemoteViews viewGeneral) {
        Intent intent = new Intent(mContext, MainActivity.class);
        // Every instance shares request code 0, but the intent carries no per-widget data, so the
        // one PendingIntent opens the same activity for each.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        viewGeneral.setOnClickPendingIntent(R.id.widget_cont_temp, pendingIntent);
    }

    /**
     * The click is set on the field viewGeneral, so the caller must have assigned that field
     * first.
     */
    private void createIntentUpdateButton(int appWidgetId) {
        Intent intentUpdate = new Intent(mContext, WidgetTXT.class);
        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intentUpdate.setAction(UPDATE_WIDGET_TXT);
        // The widget id is the request code, so each instance keeps its own widget-id extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, appWidgetId, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
        viewGeneral.setOnClickPendingIntent(R.id.widget_txt_update_icon, pendingIntent);
    }

    private RemoteViews getGeneralView() {
        return new RemoteViews(mContext.getPackageName(), R.layout.widget_two_two);
    }

    private AppWidgetManager getAppWidgetManager() {
        return AppWidgetManager.getInstance(mContext);
    }

    /**
     * Returns every placed instance of this provider; with none, the redraw loop in onReceive does
     * nothing.
     */
    private int[] getAllWidgetId() {
        return getAppWidgetManager().getAppWidgetIds(new ComponentName(mContext, WidgetTXT.class));
    }

    private void initLocalization() {
        FlowController.getInstance().initLocalization(WidgetTXT.this);
    }

    /**
     * A refresh-button lookup calls initUpdateWeb, and any other lookup calls initGeneral.
     */
    @Override
    public void onGetLocation(CityLocation cityLocalizacion) {
        if (!isRefreshFromWeb) {
            FlowController.getInstance().initGeneral(cityLocalizacion);
        } else {
            FlowController.getInstance().initUpdateWeb(cityLocalizacion);
        }
    }
}
