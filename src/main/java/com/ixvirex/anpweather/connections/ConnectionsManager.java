package com.ixvirex.anpweather.connections;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Lazily created singleton that opens HTTP streams; getInstance has no synchronisation, so the
 * first call should come from one thread.
 */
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
     * Blocks until the connection yields a stream, so it must not run on the main thread; the
     * caller owns and must close the returned stream.
     */
    public InputStream getCurrentForecastXml(String urlString) throws IOException{
        InputStream streamCurrentForecastXml;
        URL urlXml;

        // A malformed address makes the URL constructor throw MalformedURLException, an
        // IOException subclass.
        urlXml = new URL(urlString);
        streamCurrentForecastXml = urlXml.openConnection().getInputStream();

        return streamCurrentForecastXml;
    }

    public InputStream getForecastThreeHoursXml(String urlString) throws IOException{
        InputStream streamForecastThreeHoursXml;
        URL urlXml;

        urlXml = new URL(urlString);
        streamForecastThreeHoursXml = urlXml.openConnection().getInputStream();

        return streamForecastThreeHoursXml;
    }

    public InputStream getForecastNextDaysXml(String urlString) throws IOException{
        InputStream streamForecastNextDaysXml;
        URL urlXml;

        urlXml = new URL(urlString);
        streamForecastNextDaysXml = urlXml.openConnection().getInputStream();

        return streamForecastNextDaysXml;
    }

    public void getPhotosFrom500(String term){

    }


}
