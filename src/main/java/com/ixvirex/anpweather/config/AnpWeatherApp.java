/*
 * Application object that runs first in the process. In onCreate it stores the application context
 * in a static field and initialises the image loader and the connections singleton, so both are
 * ready before any screen uses them. getTracker then hands out analytics trackers, creating each
 * one on first request.
 */
package com.ixvirex.anpweather.config;

import android.app.Application;
import android.content.Context;

import com.ixvirex.anpweather.connections.ConnectionsManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

/**
 * The application: keeps its context for the singletons and sets up the image loader, the
 * connections and one analytics tracker per name.
 */
public class AnpWeatherApp extends Application {

    private static final String TRACKING_ID = "UA-00000000-1";

    /**
     * Null until onCreate has run; after that it holds the application context, not an activity,
     * so it lives as long as the process.
     */
    private static Context mContext;

    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * Holds one tracker per enum value. It is only touched inside the synchronized getTracker.
     */
    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // The image loader's singleton must be initialised before any display call, which is why
        // this happens here.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ConnectionsManager.getInstance().init(this);
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * Creates the tracker on the first call for a name and returns the same instance afterwards.
     * Synchronization stops two threads from each creating one. Every name uses the same tracking
     * id.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID));
        }
        return mTrackers.get(trackerId);
    }
}
