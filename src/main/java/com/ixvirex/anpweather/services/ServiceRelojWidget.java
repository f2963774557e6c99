package com.ixvirex.anpweather.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Clock of the widgets: while running, sends the RELOJ_UPDATE broadcast at once and then every
 * minute, so WidgetFXT and WidgetFXTL redraw their time.
 */
public class ServiceRelojWidget extends Service {

    public static final String ACTION_RELOJ_UPDATE = "com.ixvirex.anpweather.RELOJ_UPDATE";
    private static final long INTERVAL_MS = 60 * 1000;

    /**
     * Ticks run on the main thread, so nothing posts from other threads.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(new Intent(ACTION_RELOJ_UPDATE));
            // Each tick schedules the next one 60,000 ms after it runs. Ticks follow the start
            // time, not minute boundaries.
            mHandler.postDelayed(this, INTERVAL_MS);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each widget update starts the service again; the clock restarts instead of doubling.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
        // After a kill the system recreates the service and calls this again, possibly with a null
        // intent, which is never read. The clock then restarts.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this, already queued ticks would keep broadcasting after the service is gone.
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }
}
