/*
 * Saves six cities from the app's city list as favourites, then checks the left drawer's rows. The
 * list holds a disabled Favourites header, only the first five favourites as name-country, and
 * four action rows. Tapping a favourite reloads the pages for that city, and Search, Maps and
 * Settings each start their screen. My location shows the loading view until the device's new city
 * is on the page.
 */
package com.ixvirex.anpweather;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.ixvirex.anpweather.controllers.DataAccessController;
import com.ixvirex.anpweather.models.Favorito;
import com.ixvirex.anpweather.uis.activitys.MapWebView;
import com.ixvirex.anpweather.uis.activitys.SearchFavorites;
import com.ixvirex.anpweather.uis.activitys.SettingsActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends MainRun {

    @Test
    public void headerFiveFavouritesAndTheActions() throws Exception {
        launch("Madrid");
        // Six cities are saved so the drawer has to cut the list; Tokyo, the sixth, must not
        // appear.
        for (String city : new String[]{"Oslo", "Paris", "Rome", "Berlin", "Lima", "Tokyo"}) {
            String[] row = AppStart.findCity(city);
            Favorito fav = new Favorito();
            // A city-list row is name, country code, latitude, longitude, id. The code goes into
            // setCountryName, and the drawer shows it after the dash.
            fav.setId(row[4]);
            fav.setNameCity(row[0]);
            fav.setCountryName(row[1]);
            fav.setLatitud(row[2]);
            fav.setLongitud(row[3]);
            DataAccessController.getInstance().saveFavorito(fav);
        }
        DrawerLayout drawer = activity.findViewById(R.id.main_drawer_layout);
        drawer.openDrawer(Gravity.LEFT);
        assertTrue(frames(() -> drawer.isDrawerOpen(Gravity.LEFT), 5000));

        ListView list = activity.findViewById(R.id.main_left_drawer);
        assertEquals(Arrays.asList("Favourites", "Oslo-NO", "Paris-FR", "Rome-IT", "Berlin-DE", "Lima-PE",
                "Search", "My location", "Maps", "Settings"), AppStart.rows(activity, R.id.main_left_drawer));
        // The header row at position 0 is disabled, so it cannot be picked.
        assertFalse(list.getAdapter().isEnabled(0));

        // Position 2 is Paris, the second favourite after the header.
        list.performItemClick(null, 2, 2);
        assertTrue(frames(() -> AppStart.text(activity, R.id.current_ciudad).equals("Paris - FR")
                && Host.server.requestCount("/data/2.5/") == 6, 20000)); // the three forecasts, for Madrid then Paris

        // Positions of Search, Maps and Settings. Position 7, My location, is tried last, once the
        // device has been moved to Oslo.
        int[] rows = {6, 8, 9};
        Class<?>[] screens = {SearchFavorites.class, MapWebView.class, SettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            list.performItemClick(null, rows[i], rows[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        Host.setLocation(59.9127, 10.7461, "Oslo", "Norway", "NO");
        list.performItemClick(null, 7, 7);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cont_loading).getVisibility());
        assertTrue(frames(() -> AppStart.text(activity, R.id.current_ciudad).equals("Oslo - NO")
                && activity.findViewById(R.id.cont_loading).getVisibility() == View.GONE, 20000));
    }
}
