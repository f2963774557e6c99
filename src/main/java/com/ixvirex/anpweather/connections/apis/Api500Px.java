/*
 * Fetches photos that match the current weather description off the main thread, picks one at
 * random, stores it as the background image and broadcasts ACTION_500PX. getPhotosFromServer
 * starts TaskDownload. Its doInBackground builds the search URL from the saved forecast and parses
 * the JSON with Gson. onPostExecute then runs on the main thread and calls sendResponse500
 * followed by createNotifi. A current forecast must already be saved before the download starts,
 * because its description becomes the search term.
 */
package com.ixvirex.anpweather.connections.apis;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ixvirex.anpweather.config.Config;
import com.ixvirex.anpweather.controllers.DataAccessController;
import com.ixvirex.anpweather.models.Photo500Px;
import com.ixvirex.anpweather.models.Response500Px;
import com.ixvirex.anpweather.notifications.Notification;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.util.List;
import java.util.Random;

public class Api500Px {

    /**
     * Action of the broadcast sent after a new background photo has been saved, so receivers must
     * register for exactly this string.
     */
    public static final String ACTION_500PX = "com.ixvirex.anpweather.500PX";


    private final static String SEARCH = "/search";
    private final static String CONSUMER_KEY = "consumer_key";
    private final static String TERM_SEARCH = "term";
    private final static String IMAGE_SIZE = "image_size";

    private List<Photo500Px> listaPhotos;

    private Context mContext;

    public Api500Px(Context context){
        mContext = context;
    }


    public void getPhotosFromServer(){
        TaskDownload task = new TaskDownload();
        task.execute();
    }


    /**
     * A null response or an empty photo list is dropped quietly: no photo is saved and no
     * broadcast goes out.
     */
    private void sendResponse500(Response500Px response){

        if (response != null){
            // The size check also guarantees that saveRamdomImage500 never calls nextInt with
            // zero, which would throw.
            if (response.getListPhotos().size() > 0){
                saveRamdomImage500(response);
                Intent intent = new Intent();
                intent.setAction(ACTION_500PX);
                mContext.sendBroadcast(intent);
            }

        }

    }

    private void saveRamdomImage500(Response500Px response500Px){
        int max = response500Px.getListPhotos().size();
        Random random = new Random();
        // nextInt(max) yields 0 to max-1, so with 5 photos each index from 0 to 4 is equally
        // likely.
        int ramdom = random.nextInt(max);
        Photo500Px photo500Px = response500Px.getListPhotos().get(ramdom);
        DataAccessController.getInstance().saveImageBackground(photo500Px);
    }



    /**
     * Runs after every download, whether or not it succeeded, and shows a notification only when
     * the user's switch in default shared preferences is on; an unset switch counts as off.
     */
    private void createNotifi() {

        boolean ajustShow = PreferenceManager.getDefaultSharedPreferences(mContext).
                getBoolean("settings_key_switch_notifi", false);

        // Mostrar Notificación
        if (ajustShow) {
            new Notification(mContext);
        }

    }


    private class TaskDownload extends AsyncTask<Void, Integer, Response500Px> {

        @Override
        protected Response500Px doInBackground(Void... params) {
            HttpRequest request;
            String descClean;
            Response500Px response500Px = null;
            // Spaces become hyphens so the description fits in the query string, for example
            // "light rain" becomes "light-rain"; no other characters are encoded.
            descClean = DataAccessController.getInstance().getSavedCurrentForecast().getWeatherDescrip().replace(" ","-");

                    String url = Config.getUrl500Px() +
                    SEARCH + "?" +
                    TERM_SEARCH + "=" +
                    descClean + "&" +
                    CONSUMER_KEY + "=" +
                    "YOUR_500PX_CONSUMER_KEY" + "&" +
                    IMAGE_SIZE + "=4";


                    // Any non-OK status, no network or an unreachable server leaves the result
                    // null, which sendResponse500 ignores.
                    try {
                        request = HttpRequest.get(url);

                        if (request.ok()) {
                            String json = request.body();
                            Gson gson = new Gson();
                            response500Px = gson.fromJson(json, Response500Px.class);
                        }
                    } catch (HttpRequest.HttpRequestException e) {
                        response500Px = null;
                    }



            return response500Px;

        }

        @Override
        protected void onPostExecute(Response500Px responsePhotos) {
            // The photo is stored and broadcast before the notification is created.
            sendResponse500(responsePhotos);
            createNotifi();
        }
    }

}
