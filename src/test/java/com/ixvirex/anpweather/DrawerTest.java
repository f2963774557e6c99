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
        for (String city : new String[]{"Oslo", "Paris", "Rome", "Berlin", "Lima", "Tokyo"}) {
            String[] row = AppStart.findCity(city);
            Favorito fav = new Favorito();
            fav.setId(row[4]);
            fav.setNameCity(row[0]);
            fav.setCountryName(row[1]);
            fav.setLatitud(row[2]);
            fav.setLongitud(row[3]);
            DataAccessController.getInstance().saveFavorito(fav);
        }
        ((DrawerLayout) activity.findViewById(R.id.main_drawer_layout)).openDrawer(Gravity.LEFT);
        frames(() -> false, 800);

        ListView list = activity.findViewById(R.id.main_left_drawer);
        assertEquals(Arrays.asList("Favourites", "Oslo-NO", "Paris-FR", "Rome-IT", "Berlin-DE", "Lima-PE",
                "Search", "My location", "Maps", "Settings"), AppStart.rows(activity, R.id.main_left_drawer));
        assertFalse(list.getAdapter().isEnabled(0));

        click(list, 2);
        assertTrue(frames(() -> AppStart.text(activity, R.id.current_ciudad).equals("Paris - FR"), 20000));
        assertEquals(2, Host.server.requestCount("/data/2.5/weather"));

        Class<?>[] screens = {SearchFavorites.class, null, MapWebView.class, SettingsActivity.class};
        for (int i = 0; i < screens.length; i += i == 0 ? 2 : 1) {
            click(list, 6 + i);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        Host.setLocation(59.9127, 10.7461, "Oslo", "Norway", "NO");
        list.performItemClick(null, 7, 7);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cont_loading).getVisibility());
        assertTrue(frames(() -> AppStart.text(activity, R.id.current_ciudad).equals("Oslo - NO")
                && activity.findViewById(R.id.cont_loading).getVisibility() == View.GONE, 20000));
    }

    private void click(ListView list, int position) {
        list.performItemClick(null, position, position);
        frames(() -> false, 200);
    }
}
