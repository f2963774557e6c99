/*
 * Draws a larger widget with a clock, the current conditions, a downloaded background image and up
 * to five daily forecast items. onUpdate and the update button get a location through
 * FlowController, and onGetLocation picks initGeneral or initUpdateWeb by isRefreshFromWeb. A
 * DownloadForecast broadcast then redraws every instance through refreshUi. onUpdate also starts
 * ServiceRelojWidget. The RELOJ_UPDATE broadcast rewrites the clock on each instance, and the
 * 500PX broadcast reloads the background. Both use partial updates, so they change one view
 * without resetting the rest of the layout.
 */
package com.ixvirex.anpweather.uis.widgets;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.ixvirex.anpweather.MainActivity;
import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.connections.ServerResponse;
import com.ixvirex.anpweather.controllers.DataAccessController;
import com.ixvirex.anpweather.controllers.FlowController;
import com.ixvirex.anpweather.controllers.Localizacion;
import com.ixvirex.anpweather.models.CityLocation;
import com.ixvirex.anpweather.models.CurrentForecast;
import com.ixvirex.anpweather.models.ForecastNextDay;
import com.ixvirex.anpweather.services.DownloadForecast;
import com.ixvirex.anpweather.services.ServiceRelojWidget;
import com.ixvirex.anpweather.uis.fragments.Settings;
import com.ixvirex.anpweather.utils.date.DateUtils;
import com.ixvirex.anpweather.utils.images.UtilsImage;
import com.ixvirex.anpweather.utils.weatherUtils.Icons;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WidgetFXT extends AppWidgetProvider implements Localizacion.LocalizacionChangedListener {

    /**
     * This action string is placed on each update-button intent and matched in onReceive.
     */
    public static final String UPDATE_WIDGET_FXT = "com.ixvirex.anpweather.ACTUALIZAR_WIDGET_FXT";

    private List<ForecastNextDay> mListForecast;
    private RemoteViews viewGeneral;
    /**
     * Fetched again on each setImageBackground call, before loading begins.
     */
    private ImageLoader mImageLoader;
    private Context mContext;
    /**
     * Read in onGetLocation: onUpdate sets it to false and the update button sets it to true.
     */
    private boolean isRefreshFromWeb;


    @Override
    public void onReceive(Context context, Intent intent) {
        // mContext is assigned first because the helpers in every branch below build views,
        // intents or manager lookups from it.
        mContext = context;

        if (intent != null && DownloadForecast.ACTION_SERVICE_DAYS_FORECAST.equals(intent.getAction())) {

            Bundle extras = intent.getExtras();
            // Only a successful response replaces the stored list and redraws all instances;
            // otherwise nothing changes.
            ServerResponse result = extras.getParcelable(DownloadForecast.KEY_BUNDLE_SERVICE);
            if (result != null && result.isResponseOk()) {
                mListForecast = result.getResponse().getListNextDayForecast();
                for (int i = 0; i < getAllWidgetId().length; i++) {
                    refreshUi(mListForecast, getAppWidgetManager(), getAllWidgetId()[i]);
                }
            }
        } else if (intent != null && UPDATE_WIDGET_FXT.equals(intent.getAction())) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // An intent without a widget id falls back to INVALID_APPWIDGET_ID and does nothing.
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                // isRefreshFromWeb is set before initLocalization, so onGetLocation sees the web
                // flag even if the callback comes at once.
                refresViewLoading(getAppWidgetManager(), appWidgetId);
                isRefreshFromWeb = true;
                initLocalization();
            }
        } else if (intent != null && intent.getAction().equals("com.ixvirex.anpweather.RELOJ_UPDATE")) {
            // Each instance gets a fresh layout object carrying only the time text, applied as a
            // partial update, so the forecast views stay as they were.
            int[] ids = getAllWidgetId();
            for (int appWidgetId : ids) {
                actualizoHora(appWidgetId, getGeneralView(appWidgetId), getAppWidgetManager());
            }
        } else if (intent != null && "com.ixvirex.anpweather.500PX".equals(intent.getAction())) {
            Log.d("IXVIREX", "Widget broadcast image 500px");
            int[] ids = getAllWidgetId();
            for (int appWidgetId : ids) {
                // The background is reloaded for each instance in turn. Each load finishes on its
                // own and partially updates only its widget.
                setImageBackground(appWidgetId, getGeneralView(appWidgetId), getAppWidgetManager());
            }
        }
        // Here super.onReceive runs after the custom branches. For the standard widget update
        // action it dispatches to onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        mContext = context;
        isRefreshFromWeb = false;
        initLocalization();
        // The clock service is started on every onUpdate call, not just the first.
        initServiceReloj();
        // Perform this loop procedure for each App Widget that belongs to this provider

        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            //initializing views widget
            actualizarWidget(context, appWidgetManager, appWidgetId);

        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


    public void actualizarWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Redrawing starts from a fresh layout, and the clock is written into it before refreshUi
        // fills in the forecast.
        viewGeneral = getGeneralView(appWidgetId);
        //Initialing clock
        actualizoHora(appWidgetId, viewGeneral, getAppWidgetManager());
        //Refresh data information
        refreshUi(mListForecast, appWidgetManager, appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, viewGeneral);

    }


    /**
     * When a list is present, fills the header from the saved current forecast, starts the
     * background load and adds the day items. The loop builds an item for index i and stops at i
     * equal to 5 before adding it. With seven days, indices 0 to 4 are added, so five items. With
     * three days, three are added. The click intents are always rebound and a full update is
     * pushed.
     */
    private void refreshUi(List<ForecastNextDay> mListForecast, AppWidgetManager appWidgetManager, int appWidgetId) {
        if (viewGeneral == null) {
            viewGeneral = getGeneralView(appWidgetId);
        }
        //Clean
        viewGeneral.removeAllViews(R.id.widget_fxo_cont_forecast);
        if (mListForecast != null) {

            //Setting General Info and Setting image
            CurrentForecast currentForecast = DataAccessController.getInstance().getSavedCurrentForecast();
            currentForecast.setInFarenh(Settings.isInFaren());
            viewGeneral.setTextViewText(R.id.widget_fxt_city_name, currentForecast.getCityAndCountry());
            viewGeneral.setTextViewText(R.id.widget_fxt_num_temp_current, currentForecast.getTemp());
            viewGeneral.setTextViewText(R.id.widget_fxt_unidad_temp_current, currentForecast.getUnitTemp());
            viewGeneral.setImageViewResource(R.id.widget_fxt_icon_current, Icons.getInstance().getIconWeather(currentForecast.getWeatherIcon()));
            // The bitmap goes onto a separate fresh layout and is applied as a partial update when
            // it arrives, independent of when viewGeneral is pushed.
            setImageBackground(appWidgetId, getGeneralView(appWidgetId), getAppWidgetManager());

            for (int i = 0; i < mListForecast.size(); i++) {
                RemoteViews itemView = new RemoteViews(mContext.getPackageName(), R.layout.view_item_widget_fxo);
                if (mListForecast != null) {
                    ForecastNextDay forecastTemp = mListForecast.get(i);
                    forecastTemp.setInFarenh(Settings.isInFaren());
                    itemView.setTextViewText(R.id.widget_fxo_num_temp, forecastTemp.getTemp());
                    itemView.setTextViewText(R.id.widget_fxo_unidad_temp, forecastTemp.getUnitTemp());
                    itemView.setImageViewResource(R.id.widget_fxo_icon, Icons.getInstance().getIconWeather(forecastTemp.getWeatherIcon()));
                    itemView.setTextViewText(R.id.widget_fxo_name_day, DateUtils.splitDateWeek(forecastTemp.getDate())[0]);
                } else {
                    itemView.setTextViewText(R.id.widget_fxo_num_temp, "--");
                }

                //Check - Only five days
                if (i == 5) {
                    break;
                }
                viewGeneral.addView(R.id.widget_fxo_cont_forecast, itemView);
            }
        }
        //Add on click intent
        createIntentOpenApp(viewGeneral);
        createIntentUpdateButton(appWidgetId);
        // The full update replaces the layout of this widget with viewGeneral, including the
        // header and items set above.
        appWidgetManager.updateAppWidget(appWidgetId, viewGeneral);
    }

    private void refresViewLoading(AppWidgetManager appWidgetManager, int appWidgetId) {
        if (viewGeneral == null) {
            viewGeneral = getGeneralView(appWidgetId);
        }
        //Clean
        viewGeneral.removeAllViews(R.id.widget_fxo_cont_forecast);

        // Five placeholder items show "--" for temperature and day while the download runs.
        for (int i = 0; i < 5; i++) {
            RemoteViews itemView = new RemoteViews(mContext.getPackageName(), R.layout.view_item_widget_fxo);
            itemView.setTextViewText(R.id.widget_fxo_num_temp, "--");
            itemView.setTextViewText(R.id.widget_fxo_name_day, "--");
            viewGeneral.addView(R.id.widget_fxo_cont_forecast, itemView);
        }
        // The buttons stay bound, since the download may fail.
        createIntentOpenApp(viewGeneral);
        createIntentUpdateButton(appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, viewGeneral);
    }

    /*Image background download and set*/
    protected void setImageBackground(final int widgetId, final RemoteViews rv, final AppWidgetManager widgetManager) {
        // Loads the saved background image URL asynchronously. When a non-null bitmap arrives, it
        // is resized by UtilsImage and merged into the widget with a partial update. Only the
        // completion callback is overridden, so a failed load leaves the current background
        // unchanged.
        mImageLoader = ImageLoader.getInstance();
        String url = DataAccessController.getInstance().getImageBackground().getImage_url();
        mImageLoader.loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    rv.setImageViewBitmap(R.id.widget_fxt_back_image, UtilsImage.resizeImage(loadedImage));
                    widgetManager.partiallyUpdateAppWidget(widgetId, rv);
                }
            }
        });
    }


    /**
     * Formats the device's current local time as a 24-hour "HH:mm" string, for example 14:07 for
     * 2:07 pm. It then applies only that text as a partial update.
     */
    public void actualizoHora(int appWidgetId, RemoteViews rv, AppWidgetManager widgetManager) {
        //Setting clock
        String timeString = new SimpleDateFormat("HH:mm").format(new Date());
        rv.setTextViewText(R.id.widget_fxt_text_reloj, timeString);
        widgetManager.partiallyUpdateAppWidget(appWidgetId, rv);
    }


  /*Intent de llamada a la aplicacion al Hacer click sobre el elemento*/

    private void createIntentOpenApp(RemoteViews view) {
        Intent launchActivity = new Intent(mContext, MainActivity.class);
        // FLAG_ACTIVITY_TASK_ON_HOME puts the launched task above the home screen, so backing out
        // of the app returns there.
        launchActivity.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, launchActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        // The transparency view is the tap target that opens MainActivity. Request code 0 lets all
        // instances share one PendingIntent.
        view.setOnClickPendingIntent(R.id.widget_fxt_transparencia, pendingIntent);
    }

  /*Intent de llamada a la aplicacion al Hacer click sobre el boton de actualizar manual*/

    private void createIntentUpdateButton(int appWidgetId) {

        Intent intentUpdate = new Intent(mContext, WidgetFXT.class);
        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intentUpdate.setAction(UPDATE_WIDGET_FXT);
        // The widget id is the request code, so each widget of this provider has an update
        // PendingIntent of its own, carrying its own id.
        PendingIntent updateIntent = PendingIntent.getBroadcast(mContext, appWidgetId, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
        // The button is bound on viewGeneral, so callers must have set viewGeneral first, as
        // refreshUi and refresViewLoading do.
        viewGeneral.setOnClickPendingIntent(R.id.widget_fxo_update_icon, updateIntent);
    }

    @TargetApi(16)
    protected RemoteViews getGeneralView(int appWidgetId) {
        // The widget id is not used: every instance gets a new copy of the widget_four_two layout.
        return new RemoteViews(mContext.getPackageName(), R.layout.widget_four_two);
    }

    protected AppWidgetManager getAppWidgetManager() {
        return AppWidgetManager.getInstance(mContext);
    }


    private int[] getAllWidgetId() {
        // Returns the ids of the placed instances of this provider only.
        return getAppWidgetManager().getAppWidgetIds(new ComponentName(mContext,
                WidgetFXT.class));
    }


    private void initLocalization() {
        // Registers this provider as the listener, so the result arrives in onGetLocation.
        FlowController.getInstance().initLocalization(this);
    }

    private void initServiceReloj() {
        //initialize Service
        Intent intentSerReloj = new Intent(mContext, ServiceRelojWidget.class);
        // The clock service is started with this provider's context.
        mContext.startService(intentSerReloj);
    }

    @Override
    public void onGetLocation(CityLocation cityLocalizacion) {
        // isRefreshFromWeb, set before the location request, picks initGeneral after onUpdate or
        // initUpdateWeb after the update button.
        if (!isRefreshFromWeb) {
            FlowController.getInstance().initGeneral(cityLocalizacion);
        } else {
            FlowController.getInstance().initUpdateWeb(cityLocalizacion);
        }

    }
}
