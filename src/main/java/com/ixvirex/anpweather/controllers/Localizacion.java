/*
 * Finds the user's city once per instance; the lookup starts in the constructor. startLookup takes
 * the newest last known fix across enabled providers, or else asks one active provider for a
 * single update. Either route ends in geocode, which runs the blocking Geocoder call on a new
 * thread. deliver posts the result through a main-looper Handler, so the listener always runs on
 * the main thread with either a real city or the dummy.
 */
package com.ixvirex.anpweather.controllers;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixvirex.anpweather.models.CityLocation;

import java.io.IOException;
import java.util.List;

/**
 * One location lookup: a fix from the LocationManager (the newest last known one, else a single
 * update), turned into a city by the Geocoder off the main thread. The listener is called back on
 * the main thread, with getCityDummy() when anything fails.
 */
public class Localizacion implements LocationListener {

    private static final String TAG = "Localizacion";

    public interface LocalizacionChangedListener {
        void onGetLocation(CityLocation cityLocation);
    }

    private final Context mContext;
    private final LocalizacionChangedListener mListener;
    /**
     * Bound to the main looper, so results posted from the geocoding thread reach the listener on
     * the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Localizacion(Context context, LocalizacionChangedListener listener) {
        mContext = context;
        mListener = listener;
        // The lookup starts as soon as the object is built; the listener gets exactly one result
        // per instance.
        startLookup();
    }

    /**
     * The fallback used for every failure path: no provider, no permission, no locality, or a
     * Geocoder I/O error. A new object is built on each call.
     */
    public static CityLocation getCityDummy() {
        CityLocation city = new CityLocation();
        city.setNameCity("dummy");
        city.setLatitude("");
        city.setLongitude("");
        return city;
    }

    private void startLookup() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            String updateProvider = null;
            // getProviders(true) lists only enabled providers. If none are enabled, the code falls
            // through to the dummy.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the most recent fix by its timestamp. For example, a GPS fix from 10:00
                // loses to a network fix from 10:05.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
                // Picks the first enabled provider that is not the passive one, because the
                // passive provider only relays fixes that other requests produce.
                if (updateProvider == null && !LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    updateProvider = provider;
                }
            }
            if (best != null) {
                geocode(best);
            } else if (updateProvider != null) {
                // The callback is bound to the main looper, so onLocationChanged runs on the main
                // thread and then hands off to geocode.
                manager.requestSingleUpdate(updateProvider, this, Looper.getMainLooper());
            } else {
                deliver(getCityDummy());
            }
        } catch (SecurityException e) {
            Log.e(TAG, "No permission to locate", e);
            deliver(getCityDummy());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        geocode(location);
    }

    private void geocode(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CityLocation city = getCityDummy();
                try {
                    // Asks for at most one address for the fix's coordinates. This is a blocking
                    // lookup, which is why it runs on its own thread.
                    List<Address> addresses = new Geocoder(mContext)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    // An address without a locality gives no city name, so the dummy is kept in
                    // that case.
                    if (addresses != null && !addresses.isEmpty()
                            && addresses.get(0).getLocality() != null) {
                        Address address = addresses.get(0);
                        city = new CityLocation();
                        city.setNameCity(address.getLocality());
                        city.setCountryCity(address.getCountryName());
                        city.setCountryCode(address.getCountryCode());
                        city.setLatitude(String.valueOf(location.getLatitude()));
                        city.setLongitude(String.valueOf(location.getLongitude()));
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Geocoder failed", e);
                }
                deliver(city);
            }
        }).start();
    }

    /**
     * The single exit point for results. Every path, success or failure, is posted through the
     * main-thread handler.
     */
    private void deliver(final CityLocation city) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onGetLocation(city);
            }
        });
    }
}
