/*
 * Drives a home-screen widget that shows the city, the current temperature and icon, a clock, a
 * downloaded background image and a row of up to five daily forecasts. Broadcasts enter through
 * onReceive. A forecast download result redraws every instance, and the per-instance refresh
 * button shows placeholders and asks FlowController for a location. A clock tick rewrites the
 * time, and an image broadcast reloads the background. onUpdate starts the location lookup and the
 * clock service, then draws each instance. The location callback onGetLocation reads
 * isRefreshFromWeb to choose between a general load and a web update, so that flag must be set
 * before initLocalization runs.
 */
package com.ixvirex.anpweather.uis.widgets;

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

public class WidgetFXTL extends AppWidgetProvider implements Localizacion.LocalizacionChangedListener {

    /**
     * Action of the refresh-button broadcast built in createIntentUpdateButton and matched in
     * onReceive.
     */
    public static final String UPDATE_WIDGET_FXTL = "com.ixvirex.anpweather.ACTUALIZAR_WIDGET_FXTL";
    /**
     * Views that refreshUi and refresViewLoading build on. They are created lazily when null, and
     * actualizarWidget replaces them with a fresh layout for each widget id it draws.
     */
    private RemoteViews viewGeneral;
    private Context mContext;
    /**
     * Null until a successful days-forecast broadcast reaches this instance; while it is null,
     * refreshUi leaves the header and the forecast row unset.
     */
    private List<ForecastNextDay> mListForecast;
    private ImageLoader mImageLoader;
    /**
     * Chooses the path taken in onGetLocation: false after onUpdate, true after a refresh-button
     * press.
     */
    private boolean isRefreshFromWeb;

    /**
     * Each branch needs a non-null intent and a matching action. Every intent then goes on to
     * super.onReceive, which dispatches the standard widget broadcasts, such as the update
     * broadcast to onUpdate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        if (intent != null && DownloadForecast.ACTION_SERVICE_DAYS_FORECAST.equals(intent.getAction())) {
            Bundle b = intent.getExtras();
            // A missing or failed response leaves all widgets as they are, so the placeholders
            // stay if a refresh was pending.
            ServerResponse response = b.getParcelable(DownloadForecast.KEY_BUNDLE_SERVICE);
            if (response != null && response.isResponseOk()) {
                mListForecast = response.getResponse().getListNextDayForecast();
                for (int i = 0; i < getAllWidgetId().length; i++) {
                    refreshUi(mListForecast, getAppWidgetManager(), getAllWidgetId()[i]);
                }
            }
        } else if (intent != null && UPDATE_WIDGET_FXTL.equals(intent.getAction())) {
            // The id comes from the extra put in by createIntentUpdateButton; an intent without it
            // yields INVALID_APPWIDGET_ID and is ignored.
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                refresViewLoading(getAppWidgetManager(), widgetId);
                // The flag is set before initLocalization(), so a synchronous location callback
                // sees it too.
                isRefreshFromWeb = true;
                initLocalization();
            }
        } else if (intent != null && "com.ixvirex.anpweather.RELOJ_UPDATE".equals(intent.getAction())) {
            // A clock tick changes only the time text. It is sent as a partial update on a fresh
            // layout, so the other views of each widget stay as drawn.
            for (int widgetID : getAllWidgetId()) {
                actualizoHora(widgetID, getGeneralView(widgetID), getAppWidgetManager());
            }
        } else if (intent != null && "com.ixvirex.anpweather.500PX".equals(intent.getAction())) {
            Log.d("IXVIREX", "Widget broadcast image 500px");
            // Reloads the background of every instance; each load finishes asynchronously inside
            // setImageBackground.
            for (int widgetID : getAllWidgetId()) {
                setImageBackground(widgetID, getGeneralView(widgetID), getAppWidgetManager());
            }
        }
        super.onReceive(context, intent);
    }

    /**
     * Starts the location lookup with isRefreshFromWeb cleared, so its result triggers the general
     * load, and starts the clock service before drawing each id.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        mContext = context;
        isRefreshFromWeb = false;
        initLocalization();
        initServiceReloj();
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            actualizarWidget(context, appWidgetManager, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Draws one widget: first the clock as a partial update, then refreshUi, which pushes the full
     * layout. The final updateAppWidget sends the same views again.
     */
    public void actualizarWidget(Context context, AppWidgetManager appWidgetManager,
                                 int appWidgetId) {
        viewGeneral = getGeneralView(appWidgetId);
        actualizoHora(appWidgetId, viewGeneral, getAppWidgetManager());
        refreshUi(mListForecast, appWidgetManager, appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, viewGeneral);
    }

    /**
     * The parameter shadows the field. Clearing the container before adding items keeps repeated
     * calls from stacking rows. With a null list the header and row are left unset, but both click
     * handlers are still bound before the update is sent.
     */
    private void refreshUi(List<ForecastNextDay> mListForecast, AppWidgetManager appWidgetManager,
                           int appWidgetId) {
        if (viewGeneral == null) {
            viewGeneral = getGeneralView(appWidgetId);
        }
        viewGeneral.removeAllViews(R.id.widget_fxo_cont_forecast);
        if (mListForecast != null) {
            CurrentForecast current = DataAccessController.getInstance().getSavedCurrentForecast();
            current.setInFarenh(Settings.isInFaren());
            viewGeneral.setTextViewText(R.id.widget_fxt_city_name, current.getCityAndCountry());
            viewGeneral.setTextViewText(R.id.widget_fxt_num_temp_current, current.getTemp());
            viewGeneral.setTextViewText(R.id.widget_fxt_unidad_temp_current, current.getUnitTemp());
            viewGeneral.setImageViewResource(R.id.widget_fxt_icon_current, Icons.getInstance()
                    .getIconWeather(current.getWeatherIcon()));
            // The background goes onto a separate fresh layout through an asynchronous partial
            // update, so it appears whenever the image loader finishes.
            setImageBackground(appWidgetId, getGeneralView(appWidgetId), getAppWidgetManager());

            // With a list of eight days, items for i = 0 to 4 are added and the loop stops when i
            // reaches 5, so at most five rows show; a shorter list adds all of its items.
            for (int i = 0; i < mListForecast.size(); i++) {
                RemoteViews itemView = new RemoteViews(mContext.getPackageName(),
                        R.layout.view_item_widget_fxo);
                if (mListForecast != null) {
                    ForecastNextDay forecast = mListForecast.get(i);
                    forecast.setInFarenh(Settings.isInFaren());
                    itemView.setTextViewText(R.id.widget_fxo_num_temp, forecast.getTemp());
                    itemView.setTextViewText(R.id.widget_fxo_unidad_temp, forecast.getUnitTemp());
                    itemView.setImageViewResource(R.id.widget_fxo_icon,
                            Icons.getInstance().getIconWeather(forecast.getWeatherIcon()));
                    // Only the first element returned by DateUtils.splitDateWeek becomes the day
                    // label.
                    itemView.setTextViewText(R.id.widget_fxo_name_day, DateUtils
                            .splitDateWeek(forecast.getDate())[0]);
                } else {
                    itemView.setTextViewText(R.id.widget_fxo_num_temp, "--");
                }
                if (i == 5) // Solo se permiten mostrar 5 dias
                {
                    break;
                }
                viewGeneral.addView(R.id.widget_fxo_cont_forecast, itemView);

            }

        }
        createIntentOpenApp(viewGeneral);
        createIntentUpdateButton(appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, viewGeneral);
    }

    /**
     * Puts five "--" placeholder items in the row while a manual refresh is running; the buttons
     * stay bound, since the download may fail.
     */
    private void refresViewLoading(AppWidgetManager appWidgetManager, int appWidgetId) {
        if (viewGeneral == null) {
            viewGeneral = getGeneralView(appWidgetId);
        }
        // Clearing first keeps the placeholders from being appended after old forecast items.
        viewGeneral.removeAllViews(R.id.widget_fxo_cont_forecast);
        for (int i = 0; i < 5; i++) {
            RemoteViews itemView = new RemoteViews(mContext.getPackageName(),
                    R.layout.view_item_widget_fxo);
            itemView.setTextViewText(R.id.widget_fxo_num_temp, "--");
            itemView.setTextViewText(R.id.widget_fxo_name_day, "--");
            viewGeneral.addView(R.id.widget_fxo_cont_forecast, itemView);
        }
        createIntentOpenApp(viewGeneral);
        createIntentUpdateButton(appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, viewGeneral);
    }

    /**
     * Loads the image URL stored in DataAccessController. The listener sets only the back image of
     * rv and sends it as a partial update; a null bitmap leaves the current background in place.
     */
    protected void setImageBackground(final int widgetId, final RemoteViews rv,
                                      final AppWidgetManager widgetManager) {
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
     * Formats the current device time in 24-hour form, so 2:05 pm shows as 14:05. It is sent as a
     * partial update that leaves the widget's other views unchanged.
     */
    public void actualizoHora(int widgetId, RemoteViews rv, AppWidgetManager widgetManager) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String time = sdf.format(new Date());
        rv.setTextViewText(R.id.widget_fxt_text_reloj, time);
        widgetManager.partiallyUpdateAppWidget(widgetId, rv);
    }

    /**
     * Request code 0 is shared by every instance, but the intent carries no per-widget data, so
     * the one PendingIntent opens the same activity for each. FLAG_ACTIVITY_TASK_ON_HOME places
     * the launched task over the home screen, so backing out of it returns home.
     */
    private void createIntentOpenApp(RemoteViews viewGeneral) {
        // intent to open the main application
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        viewGeneral.setOnClickPendingIntent(R.id.widget_fxt_transparencia, pendingIntent);
    }

    /**
     * The click is set on the field viewGeneral, not on a passed view, so the caller must have
     * assigned that field first.
     */
    private void createIntentUpdateButton(int appWidgetId) {
        Intent intentUpdate = new Intent(mContext, WidgetFXTL.class);
        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intentUpdate.setAction(UPDATE_WIDGET_FXTL);
        // All instances share the same action, so the widget id is the request code; otherwise
        // FLAG_UPDATE_CURRENT would overwrite the widget-id extra of every instance.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, appWidgetId, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
        viewGeneral.setOnClickPendingIntent(R.id.widget_fxo_update_icon, pendingIntent);
    }

    protected AppWidgetManager getAppWidgetManager() {
        return AppWidgetManager.getInstance(mContext);
    }

    /**
     * Looks up every placed instance of this provider; an empty array makes the loops in onReceive
     * do nothing.
     */
    private int[] getAllWidgetId() {
        return getAppWidgetManager().getAppWidgetIds(new ComponentName(mContext, WidgetFXTL.class));
    }

    /**
     * Returns a new layout on every call; the widget id does not affect which layout is used.
     */
    protected RemoteViews getGeneralView(int appWidgetId) {
        return new RemoteViews(mContext.getPackageName(), R.layout.widget_four_two_lock);
    }

    /**
     * Registers this provider as the listener, so the location result arrives in onGetLocation.
     */
    private void initLocalization() {
        FlowController.getInstance().initLocalization(WidgetFXTL.this);
    }

    /**
     * Starts ServiceRelojWidget again on each onUpdate.
     */
    private void initServiceReloj() {
        Intent intentSerReloj = new Intent(mContext, ServiceRelojWidget.class);
        mContext.startService(intentSerReloj);
    }

    /**
     * Reads the flag set just before initLocalization: a refresh-button lookup calls
     * initUpdateWeb, and any other lookup calls initGeneral.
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
