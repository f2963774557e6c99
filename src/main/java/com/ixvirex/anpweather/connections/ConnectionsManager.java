/*
 * Lazily created single instance that opens HTTP connections for forecast URLs; init stores a
 * context. Each get...Xml method opens the given URL and returns its response stream, and the
 * three differ only in name.
 */
package com.ixvirex.anpweather.connections;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ConnectionsManager {

    private static ConnectionsManager instance = null;
    private Context mContext;



    private ConnectionsManager() {

    }

    public static ConnectionsManager getInstance() {
        if (instance == null) {
            instance = new ConnectionsManager();
        }
        return instance;
    }


    public void init(Context context) {
        mContext = context;
    }


    /**
     * The caller owns the returned stream and must close it. The network call blocks, so on
     * Android it cannot run on the main thread.
     */
    public InputStream getCurrentForecastXml(String urlString) throws IOException{
        return new URL(urlString).openConnection().getInputStream();
    }

    public InputStream getForecastThreeHoursXml(String urlString) throws IOException{
        return new URL(urlString).openConnection().getInputStream();
    }

    public InputStream getForecastNextDaysXml(String urlString) throws IOException{
        return new URL(urlString).openConnection().getInputStream();
    }

    public void getPhotosFrom500(String term){

    }


}
