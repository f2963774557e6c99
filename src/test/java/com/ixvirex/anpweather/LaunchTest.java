/*
 * Launches MainActivity with the device placed in Madrid and follows it from create through the
 * first filled pages. The controller is driven step by step so the loading curtain can be checked
 * before start(). The test then checks that the curtain is gone, the city and temperature are
 * shown, both lists are full, and exactly one current-weather request was made.
 */
package com.ixvirex.anpweather;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchShowsTheCurtainLocatesAndFillsTheThreePagesFromADownload() {
        Host.setLocation(40.4165, -3.70256, "Madrid", "Spain", "ES");
        // Counted before launch so the final check measures only this launch's request.
        int downloads = Host.server.requestCount("/data/2.5/weather");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cont_loading).getVisibility());

        controller.start().resume().visible();
        // Waits up to 20 s for the location lookup and download, then settles 500 ms for layout to
        // finish.
        assertTrue(Host.runUntil(() -> AppStart.pagesFilled(activity), 20000));
        Host.settle(500);

        assertEquals(View.GONE, activity.findViewById(R.id.cont_loading).getVisibility());
        assertEquals("Madrid - ES", AppStart.text(activity, R.id.current_ciudad));
        assertTrue(AppStart.text(activity, R.id.current_temp).matches("-?\\d+ºC"));
        // The hourly list holds 40 three-hour slots and the daily list 15 days.
        assertEquals(40, AppStart.count(activity, R.id.list_fragment_forecast_hours));
        assertEquals(15, AppStart.count(activity, R.id.list_fragment_forecast_day));
        assertEquals(downloads + 1, Host.server.requestCount("/data/2.5/weather"));
    }
}
