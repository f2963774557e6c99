/*
 * Rebroadcasts the forecasts saved by DownloadForecast, without any network access, using that
 * class's type codes, actions and bundle key so the same receivers handle both. A start intent
 * with no action sends all three types. ACTION_INTENT_CURRENT, ACTION_INTENT_HOURS or
 * ACTION_INTENT_DAYS sends one type, and any other action sends nothing. Each type runs its own
 * AsyncTask, which reads the saved data in the background and broadcasts it from onPostExecute.
 * The service stops itself right after queuing the tasks.
 */
package com.ixvirex.anpweather.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import com.ixvirex.anpweather.connections.ServerResponse;
import com.ixvirex.anpweather.controllers.DataAccessController;
import com.ixvirex.anpweather.library.util.GeneralUtils;
import com.ixvirex.anpweather.models.CurrentForecast;
import com.ixvirex.anpweather.models.ForecastNextDay;
import com.ixvirex.anpweather.models.ForecastThreeHours;

import java.util.List;

public class GetCacheForecast extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // No binding; the service only runs through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null or empty action means all three types are sent.
            if (GeneralUtils.isNullOrEmpty(intent.getAction())) {
                String[] types = {DownloadForecast.TYPE_DOWNLOAD_CURRENT, DownloadForecast.TYPE_DOWNLOAD_HOUR, DownloadForecast.TYPE_DOWNLOAD_DAY};
                for (String type : types) {
                    execTask(type);
                }
            } else {

                // An action that matches none of the three constants starts no task.
                if (DownloadForecast.ACTION_INTENT_CURRENT.equals(intent.getAction())) {
                    execTask(DownloadForecast.TYPE_DOWNLOAD_CURRENT);
                } else if (DownloadForecast.ACTION_INTENT_HOURS.equals(intent.getAction())) {
                    execTask(DownloadForecast.TYPE_DOWNLOAD_HOUR);
                } else if (DownloadForecast.ACTION_INTENT_DAYS.equals(intent.getAction())) {
                    execTask(DownloadForecast.TYPE_DOWNLOAD_DAY);
                }
            }

        }
        stopSelf();
        return Service.START_NOT_STICKY;
    }

    /**
     * An AsyncTask can be executed only once, so each type needs a new instance.
     */
    private void execTask(String type) {
        CurrentTask tarea = new CurrentTask();
        tarea.execute(type);
    }

    private class CurrentTask extends AsyncTask<String, Integer, ServerResponse> {
        private String type;

        @Override
        protected ServerResponse doInBackground(String... params) {
            // The type is kept in a field because onPostExecute, which broadcasts the result,
            // receives only the result and needs the type to pick the broadcast action.
            this.type = params[0];
            ServerResponse response = new ServerResponse();
            // The saved data is read on the background thread; an unknown type leaves the response
            // without a code or forecast.
            if (DownloadForecast.TYPE_DOWNLOAD_CURRENT.equals(type)) {
                CurrentForecast currentForecast = DataAccessController.getInstance().getSavedCurrentForecast();
                // Cached data is always reported as OK, even when nothing has been saved.
                response.setCodeResponse(ServerResponse.CODE_SERVER_RESPONSE_OK);
                response.setResponseForecast(currentForecast);
            } else if (DownloadForecast.TYPE_DOWNLOAD_HOUR.equals(type)) {
                List<ForecastThreeHours> forecastHours = DataAccessController.getInstance().getSavedListForecastHours();
                response.setCodeResponse(ServerResponse.CODE_SERVER_RESPONSE_OK);
                response.setResponseForecast(forecastHours);
            } else if (DownloadForecast.TYPE_DOWNLOAD_DAY.equals(type)) {
                List<ForecastNextDay> forecastDay = DataAccessController.getInstance().getSavedListForecastDays();
                response.setCodeResponse(ServerResponse.CODE_SERVER_RESPONSE_OK);
                // Day lists use the two-argument setter with true, as DownloadForecast does for
                // downloaded days.
                response.setResponseForecast(forecastDay, true);
            }
            // Always non-null, so onPostExecute always broadcasts.
            return response;
        }

        @Override
        protected void onPostExecute(ServerResponse result) {
            if (result != null) {
                createBundleData(type, result);
            }
        }

    }


    /**
     * Build the information bundle and send it by broadcast intent
     */
    private void createBundleData(String type, ServerResponse result) {
        // intent is assigned only for the three type codes passed by onStartCommand.
        Intent intent = null;
        Bundle b = new Bundle();
        if (DownloadForecast.TYPE_DOWNLOAD_CURRENT.equals(type)) {
            intent = new Intent(DownloadForecast.ACTION_SERVICE_CURRENT_FORECAST);
        } else if (DownloadForecast.TYPE_DOWNLOAD_HOUR.equals(type)) {
            intent = new Intent(DownloadForecast.ACTION_SERVICE_HOURS_FORECAST);
        } else if (DownloadForecast.TYPE_DOWNLOAD_DAY.equals(type)) {
            intent = new Intent(DownloadForecast.ACTION_SERVICE_DAYS_FORECAST);
        }

        // Same key and Bundle layout as DownloadForecast, so receivers read cached and downloaded
        // results the same way.
        b.putParcelable(DownloadForecast.KEY_BUNDLE_SERVICE, result);
        intent.putExtras(b);
        // Sent through the application context because the service has usually stopped by now.
        getApplicationContext().sendBroadcast(intent);
    }

}
