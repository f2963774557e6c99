package com.ixvirex.anpweather;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ixvirex.anpweather.standin.ServiceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device and the system do for the app here: the service stand-in, the device location,
 * running the services the app starts, and the main looper.
 */
public class Host {

    /**
     * Shared by every test in the JVM and never stopped, so request counts add up across tests.
     */
    public static ServiceStandIn server;

    /** Starts the service stand-in once and points Config's setting at it. */
    public static void startServices() {
        // Only the first call starts a server; later calls keep its port and both addresses.
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = ServiceStandIn.start(0);
            System.setProperty("anpweather.weather.url", server.weatherBase());
            System.setProperty("anpweather.photo.url", server.photoBase());
        }
    }

    /** Sets the device's position and the address its geocoder gives; a null city means no fix. */
    public static void setLocation(double latitude, double longitude, String city, String countryName, String countryCode) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowLocationManager shadow = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // A null city turns both providers off, so no fix can be had at all.
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, city != null);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, city != null);
        Location location = null;
        if (city != null) {
            location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
        }
        // Both providers report the same fix, or none, so either lookup agrees.
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        shadow.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        // The geocoder answers with the same city, so coordinates and address always match.
        HostGeocoder.setAddress(city, countryName, countryCode);
    }

    /** Runs every service the app has started, as the system would. */
    @SuppressWarnings("unchecked")
    public static int runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        int count = 0;
        Intent intent;
        // Drains the queue, including services started by the ones run in this loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>)
                        Class.forName(intent.getComponent().getClassName());
                // A new service instance per intent, so onCreate runs for every start; flags 0,
                // start id 1.
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
                count++;
            } catch (ClassNotFoundException e) {
                // A started service whose class is missing fails the run at once.
                throw new IllegalStateException(e);
            }
        }
        return count;
    }

    /** Runs services and lets the main looper's clock go on until done holds or the time is up. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) {
        // The deadline is wall-clock time, because the app's background threads run in real time,
        // not looper time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            runStartedServices();
            // Advances the paused main looper 50 ms and runs whatever falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Checked only after a round, so a condition already true still costs one round.
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // Gives real threads time between looper rounds.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Lets the app's background work and broadcasts settle for the given time. */
    public static void settle(long ms) {
        // The condition never holds, so this always runs the full time.
        runUntil(() -> false, ms);
    }
}
