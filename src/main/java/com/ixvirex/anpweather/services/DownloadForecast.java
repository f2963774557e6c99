/*
 * Downloads the current, three-hour and next-days forecasts for one city and broadcasts each
 * result. onStartCommand reads a CityLocation from the start Intent and starts three TaskDownload
 * AsyncTasks, one per type code. Each task builds a URL through Config, parses the XML with
 * ParserXmlManager, saves the parsed data through DataAccessController and returns a
 * ServerResponse. onPostExecute then calls createBundleData, which broadcasts the response under
 * the action for its type. GetCacheForecast reuses these type codes, actions and the bundle key to
 * rebroadcast the saved data.
 */
package com.ixvirex.anpweather.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import com.ixvirex.anpweather.config.Config;
import com.ixvirex.anpweather.connections.ServerResponse;
import com.ixvirex.anpweather.connections.apis.Api500Px;
import com.ixvirex.anpweather.controllers.DataAccessController;
import com.ixvirex.anpweather.library.util.GeneralUtils;
import com.ixvirex.anpweather.models.CityLocation;
import com.ixvirex.anpweather.models.CurrentForecast;
import com.ixvirex.anpweather.models.ForecastNextDay;
import com.ixvirex.anpweather.models.ForecastThreeHours;
import com.ixvirex.anpweather.parsers.ParserXmlManager;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Downloads and parses the forecast XML for a city and broadcasts an Intent
 * whose Bundle carries the ServerResponse with the parsed information, or
 * with the error code when the download fails
 */
public class DownloadForecast extends Service {
    /**
     * Broadcast actions, one per download type; createBundleData picks one by type code and
     * GetCacheForecast sends the same ones for cached data.
     */
    public static String ACTION_SERVICE_CURRENT_FORECAST = "com.ixvirex.anpweather.SERVICE_CURRENT_FORECAST";
    public static String ACTION_SERVICE_HOURS_FORECAST = "com.ixvirex.anpweather.SERVICE_HOURS_FORECAST";
    public static String ACTION_SERVICE_DAYS_FORECAST = "com.ixvirex.anpweather.SERVICE_DAYS_FORECAST";

    /**
     * Key under which the ServerResponse Parcelable is stored in every broadcast Bundle.
     */
    public static String KEY_BUNDLE_SERVICE = "key_bundle_service";

    /**
     * Start actions read by GetCacheForecast to choose a single cached type.
     */
    public static String ACTION_INTENT_CURRENT = "action_intent_current";
    public static String ACTION_INTENT_HOURS = "action_intent_hours";
    public static String ACTION_INTENT_DAYS = "action_intent_days";

    /**
     * Extras key the caller must use for the CityLocation Parcelable.
     */
    public static String KEY_INTENT_CURRENT = "key_intent_current";

    /**
     * Type codes compared with equals in the tasks and in createBundleData; initTask only ever
     * passes these three.
     */
    public static String TYPE_DOWNLOAD_CURRENT = "0";
    public static String TYPE_DOWNLOAD_HOUR = "1";
    public static String TYPE_DOWNLOAD_DAY = "2";

    @Override
    public IBinder onBind(Intent intent) {
        // No binding; the service only runs through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no download and the service just stops.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The extras and the CityLocation are read without a null check, so the caller must
            // supply both.
            CityLocation cityLocation = bundle.getParcelable(KEY_INTENT_CURRENT);
            // A city named "dummy" starts no tasks, so no broadcast follows.
            if (!"dummy".equals(cityLocation.getNameCity()))
                initTask(cityLocation);
        }
        // The service stops as soon as the tasks are queued; the AsyncTasks keep running and
        // broadcast through the application context.
        stopSelf();
        return Service.START_NOT_STICKY;
    }

    private void initTask(CityLocation cityLocation) {

        // Each type gets its own task and sends its own broadcast.
        String[] types = {TYPE_DOWNLOAD_CURRENT, TYPE_DOWNLOAD_HOUR, TYPE_DOWNLOAD_DAY};
        for (String type : types) {
            TaskDownload task = new TaskDownload(cityLocation, type);
            task.execute();
        }

    }

    /**
     * Download XML data from the server from an async task
     */
    private class TaskDownload extends AsyncTask<Void, Integer, ServerResponse> {

        /**
         * Type code, kept so onPostExecute can choose the photo request and the broadcast action.
         */
        private String mType;
        private CityLocation mCityLocation;

        public TaskDownload(CityLocation cityLocation, String type) {
            this.mCityLocation = cityLocation;
            this.mType = type;
        }

        @Override
        protected ServerResponse doInBackground(Void... params) {
            String urlDownload = "";
            String countryCode = mCityLocation.getCountryCode();
            // When the country code is null or empty, countryCity is used with newlines removed
            // and trimmed, e.g. "ES\n " becomes "ES"; if that is also empty, "" is passed to
            // Config.
            if (GeneralUtils.isNullOrEmpty(mCityLocation.getCountryCode())) {
                countryCode = mCityLocation.getCountryCity();
                if (!GeneralUtils.isNullOrEmpty(countryCode)) {
                    countryCode = countryCode.replace("\n", "").trim();
                } else {
                    countryCode = "";
                }
            }
            if (TYPE_DOWNLOAD_CURRENT.equals(mType)) {
                urlDownload = Config.getUrlCurrentForecastCity(mCityLocation.getNameCity(), countryCode);
            } else if (TYPE_DOWNLOAD_HOUR.equals(mType)) {
                urlDownload = Config.getUrlForecastCityThreeHours(mCityLocation.getNameCity(), countryCode);
            } else if (TYPE_DOWNLOAD_DAY.equals(mType)) {
                urlDownload = Config.getUrlForecastCityNextDays(mCityLocation.getNameCity(), countryCode, "15");
            }

            // A parse or network exception sets the error code in place of the OK one; onPostExecute
            // broadcasts either, and asks for the background photo only when isResponseOk() holds.
            ServerResponse response = new ServerResponse();
            try {

                // Each branch parses, marks the response OK, stores the parsed data in it and
                // saves it, which is what GetCacheForecast later reads back.
                if (TYPE_DOWNLOAD_CURRENT.equals(mType)) {
                    CurrentForecast currentForecast = ParserXmlManager.parseCurrentManager(urlDownload);
                    response.setCodeResponse(ServerResponse.CODE_SERVER_RESPONSE_OK);
                    response.setResponseForecast(currentForecast);
                    DataAccessController.getInstance().saveCurrentForecast(currentForecast);
                } else if (TYPE_DOWNLOAD_HOUR.equals(mType)) {
                    List<ForecastThreeHours> forecastHours = ParserXmlManager.parseForecastThreeManager(urlDownload);
                    response.setCodeResponse(ServerResponse.CODE_SERVER_RESPONSE_OK);
                    response.setResponseForecast(forecastHours);
                    DataAccessController.getInstance().saveListForecastHours(forecastHours);
                } else if (TYPE_DOWNLOAD_DAY.equals(mType)) {
                    List<ForecastNextDay> forecastDay = ParserXmlManager.parseForecastNextDay(urlDownload);
                    response.setCodeResponse(ServerResponse.CODE_SERVER_RESPONSE_OK);
                    response.setResponseForecast(forecastDay, true);
                    DataAccessController.getInstance().saveListForecastDays(forecastDay);
                }
            } catch (ParserConfigurationException e) {
                response.setCodeResponse(ServerResponse.CODE_SERVER_RESPONSE_ERROR);
            } catch (SAXException e) {
                response.setCodeResponse(ServerResponse.CODE_SERVER_RESPONSE_ERROR);
            } catch (IOException e) {
                response.setCodeResponse(ServerResponse.CODE_SERVER_RESPONSE_ERROR);
            }

            return response;
        }

        @Override
        protected void onPostExecute(ServerResponse result) {
            // doInBackground always returns the response it creates, so this check never skips a
            // broadcast.
            if (result != null) {
                // The background photo is requested only for a successful current-forecast
                // download.
                if (result.isResponseOk() && DownloadForecast.TYPE_DOWNLOAD_CURRENT.equals(mType))
                    getUrlImageBack(result.getResponse().getCurrentForecast().getWeatherDescrip());
                // Broadcasts both OK and error responses, so receivers must check the code.
                createBundleData(mType, result);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Build the information bundle and send it by broadcast intent
     */
    private void createBundleData(String type, ServerResponse result) {
        // intent is assigned only for the three known type codes, the only ones initTask passes.
        Intent intent = null;
        Bundle b = new Bundle();
        if (TYPE_DOWNLOAD_CURRENT.equals(type)) {
            intent = new Intent(ACTION_SERVICE_CURRENT_FORECAST);
        } else if (TYPE_DOWNLOAD_HOUR.equals(type)) {
            intent = new Intent(ACTION_SERVICE_HOURS_FORECAST);
        } else if (TYPE_DOWNLOAD_DAY.equals(type)) {
            intent = new Intent(ACTION_SERVICE_DAYS_FORECAST);
        }

        b.putParcelable(KEY_BUNDLE_SERVICE, result);
        intent.putExtras(b);
        // The application context outlives the service, which has usually already stopped by the
        // time this runs.
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Request background images from the server
     */
    private void getUrlImageBack(String term) {
        // A new Api500Px is created for each request, using the application context.
        Api500Px api500 = new Api500Px(getApplicationContext());
        api500.getPhotosFromServer();
    }

}
