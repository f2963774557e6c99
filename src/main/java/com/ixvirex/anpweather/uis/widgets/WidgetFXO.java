/*
 * Draws a home-screen widget that shows five daily forecast items, driven by broadcasts. Both
 * onUpdate and the update button ask FlowController for a location through initLocalization.
 * onGetLocation then starts initGeneral or initUpdateWeb, chosen by isRefreshFromWeb. A
 * DownloadForecast broadcast carries a ServerResponse, and refreshUi draws its day list into every
 * instance of this provider. All drawing goes through the shared viewGeneral field and needs
 * mContext, so mContext is assigned before any helper that builds views or intents runs.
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
import com.ixvirex.anpweather.models.ForecastNextDay;
import com.ixvirex.anpweather.services.DownloadForecast;
import com.ixvirex.anpweather.uis.fragments.Settings;
import com.ixvirex.anpweather.utils.date.DateUtils;
import com.ixvirex.anpweather.utils.weatherUtils.Icons;

import java.util.List;

public class WidgetFXO extends AppWidgetProvider implements Localizacion.LocalizacionChangedListener {

    /**
     * The same action string is put on each update-button intent and matched in onReceive, so a
     * tap comes back to this provider.
     */
    public static final String UPDATE_WIDGET_FXO = "com.ixvirex.anpweather.ACTUALIZAR_WIDGET_FXO";

    /**
     * Holds the day list from the last successful response. While it is null, refreshUi adds no
     * forecast items.
     */
    private List<ForecastNextDay> mListForecast;
    /**
     * One layout object is reused across calls. refreshUi and refresViewLoading create it when it
     * is still null.
     */
    private RemoteViews viewGeneral;
    private Context mContext;
    /**
     * Tells onGetLocation which FlowController path to start: false when the call comes from
     * onUpdate, true when it comes from the update button.
     */
    private boolean isRefreshFromWeb;

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive runs first, so the standard widget actions reach onUpdate, which sets
        // mContext itself, before the custom actions below are checked.
        super.onReceive(context, intent);
        mContext = context;
        if (intent != null && DownloadForecast.ACTION_SERVICE_DAYS_FORECAST.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // This assumes the forecast broadcast always has extras. A missing or unsuccessful
            // response leaves every widget as it was.
            ServerResponse result = extras.getParcelable(DownloadForecast.KEY_BUNDLE_SERVICE);
            if (result != null && result.isResponseOk()) {
                mListForecast = result.getResponse().getListNextDayForecast();
                // The ids are looked up again on each pass, and every placed instance is redrawn
                // with the same list.
                for (int i = 0; i < getAllWidgetId().length; i++) {
                    refreshUi(mListForecast, getAppWidgetManager(), getAllWidgetId()[i]);
                }
            }
        } else if (intent != null && UPDATE_WIDGET_FXO.equals(intent.getAction())) {
            // Falling back to INVALID_APPWIDGET_ID means an update intent without a widget id is
            // ignored.
            int appWidgetId=intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if(appWidgetId!=AppWidgetManager.INVALID_APPWIDGET_ID) {
                refresViewLoading(getAppWidgetManager(), appWidgetId);
                // The flag is set before initLocalization, so the location callback takes the
                // initUpdateWeb path.
                isRefreshFromWeb=true;
                initLocalization();
            }

        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        mContext = context;
        // False here sends the coming location callback to initGeneral instead of the web-refresh
        // path.
        isRefreshFromWeb = false;
        initLocalization();
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            //initializing views widget
            actualizarWidget(context, appWidgetManager, appWidgetId);

        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


    public void actualizarWidget(Context context, AppWidgetManager appWidgetManager,
                                 int appWidgetId) {
        // Starting from a new RemoteViews drops any actions that earlier calls piled up on the
        // shared field.
        viewGeneral = getGeneralView();
        refreshUi(mListForecast, appWidgetManager, appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, viewGeneral);
    }


    /**
     * Empties the forecast container. If a list is present, it adds items built from list indices
     * 0 to 4, so the list must hold at least five entries. Each item gets the temperature, the
     * unit, an icon, and the first part of DateUtils.splitDateWeek for its date. The click intents
     * are always rebound and a full update is pushed. With a null list the container is left
     * empty.
     */
    private void refreshUi(List<ForecastNextDay> mListForecast, AppWidgetManager appWidgetManager, int appWidgetId) {
        if (viewGeneral == null) {
            viewGeneral = getGeneralView();
        }
        // addView appends, so without this clear each refresh would stack another five items under
        // the old ones.
        viewGeneral.removeAllViews(R.id.widget_fxo_cont_forecast);
        if (mListForecast != null) {
            for (int i = 0; i < 5; i++) {
                RemoteViews itemView = new RemoteViews(mContext.getPackageName(), R.layout.view_item_widget_fxo);
                if (mListForecast != null) {
                    ForecastNextDay forecastTemp = mListForecast.get(i);
                    // The unit flag is set before temperature and unit are read, so the text
                    // follows the current Settings choice.
                    forecastTemp.setInFarenh(Settings.isInFaren());
                    itemView.setTextViewText(R.id.widget_fxo_num_temp, forecastTemp.getTemp());
                    itemView.setTextViewText(R.id.widget_fxo_unidad_temp, forecastTemp.getUnitTemp());
                    itemView.setImageViewResource(R.id.widget_fxo_icon, Icons.getInstance().getIconWeather(forecastTemp.getWeatherIcon()));
                    itemView.setTextViewText(R.id.widget_fxo_name_day, DateUtils.splitDateWeek(forecastTemp.getDate())[0]);
                }
                viewGeneral.addView(R.id.widget_fxo_cont_forecast, itemView);
            }
        }
        createIntentOpenApp(viewGeneral);
        createIntentUpdateButton(appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, viewGeneral);
    }

    /**
     * Shows five placeholder items with "--" for temperature and day while a refresh runs; the
     * buttons stay bound, since the download may fail.
     */
    private void refresViewLoading(AppWidgetManager appWidgetManager, int appWidgetId) {
        if (viewGeneral == null) {
            viewGeneral = getGeneralView();
        }
        viewGeneral.removeAllViews(R.id.widget_fxo_cont_forecast);
        for (int i = 0; i < 5; i++) {
            RemoteViews itemView = new RemoteViews(mContext.getPackageName(), R.layout.view_item_widget_fxo);
            itemView.setTextViewText(R.id.widget_fxo_num_temp, "--");
            itemView.setTextViewText(R.id.widget_fxo_name_day, "--");
            viewGeneral.addView(R.id.widget_fxo_cont_forecast, itemView);
        }
        createIntentOpenApp(viewGeneral);
        createIntentUpdateButton(appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, viewGeneral);
    }

    private void createIntentOpenApp(RemoteViews view) {
        Intent launchActivityItem = new Intent(mContext, MainActivity.class);
        // Every widget uses request code 0 with the same intent, so FLAG_UPDATE_CURRENT keeps one
        // shared PendingIntent that opens MainActivity.
        PendingIntent pendingIntentItem = PendingIntent.getActivity(mContext, 0, launchActivityItem, PendingIntent.FLAG_UPDATE_CURRENT);
        // Tapping anywhere on the forecast container opens the app.
        view.setOnClickPendingIntent(R.id.widget_fxo_cont_forecast, pendingIntentItem);
    }

    /*Intent de llamada a la aplicacion al Hacer click sobre el boton de actualizar manual*/
    private void createIntentUpdateButton(int appWidgetId) {

        Intent intentUpdate = new Intent(mContext, WidgetFXO.class);
        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intentUpdate.setAction(UPDATE_WIDGET_FXO);
        // Extras do not make intents distinct, so the widget id is the request code: each widget's
        // button holds a PendingIntent of its own, carrying its own id.
        PendingIntent updateIntent = PendingIntent.getBroadcast(mContext, appWidgetId, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
        viewGeneral.setOnClickPendingIntent(R.id.widget_fxo_update_icon, updateIntent);
    }

    private RemoteViews getGeneralView() {
        // Each call builds a new copy of the widget_four_one layout for this package.
        return new RemoteViews(mContext.getPackageName(), R.layout.widget_four_one);
    }


    private AppWidgetManager getAppWidgetManager() {
        return AppWidgetManager.getInstance(mContext);
    }

    private int[] getAllWidgetId() {
        // Returns the ids of the placed instances of this provider only, not those of other widget
        // classes.
        return getAppWidgetManager().getAppWidgetIds(new ComponentName(mContext, WidgetFXO.class));
    }


    private void initLocalization() {
        // Registers this provider as the listener, so the resulting location is delivered to
        // onGetLocation.
        FlowController.getInstance().initLocalization(this);
    }

    @Override
    public void onGetLocation(CityLocation cityLocalizacion) {
        // The flag is set by the caller before the location request: onUpdate leads to
        // initGeneral, and the update button leads to initUpdateWeb.
        if (!isRefreshFromWeb) {
            FlowController.getInstance().initGeneral(cityLocalizacion);
        } else {
            FlowController.getInstance().initUpdateWeb(cityLocalizacion);
        }
    }
}
