/*
 * Drives the search-and-favourites screen opened from the main drawer. It checks suggestions while
 * typing, picking and deleting favourites, opening one back on the main screen, and the accept
 * button. The main activity is paused and stopped while the search screen is in front, then
 * restarted, which mirrors the real activity order. Geocoding and device filtering go through the
 * HostGeocoder and DeviceFilter shadows.
 */
package com.ixvirex.anpweather;

import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvirex.anpweather.controllers.DataAccessController;
import com.ixvirex.anpweather.uis.activitys.SearchFavorites;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = {HostGeocoder.class, DeviceFilter.class})
public class SearchScreenTest extends MainRun {

    @Test
    public void suggestPickDeleteAndOpenAFavourite() throws Exception {
        launch("Madrid");
        ListView drawer = activity.findViewById(R.id.main_left_drawer);
        // Drawer row 1 starts SearchFavorites; that intent is taken from the shadow to build the
        // screen.
        drawer.performItemClick(null, 1, 1);
        ActivityController<SearchFavorites> search = Robolectric.buildActivity(SearchFavorites.class,
                shadowOf(activity).getNextStartedActivity()).setup().windowFocusChanged(true);
        controller.pause().stop();
        SearchFavorites screen = search.get();
        AutoCompleteTextView box = screen.findViewById(R.id.activity_search_editText);

        // Two letters give no suggestions.
        assertEquals(Collections.emptyList(), suggest(box, "Os"));
        // "osl" picks Oslo a second time; the list below shows it isn't added twice.
        for (String typed : new String[]{"Osl", "Ber", "osl"}) {
            assertEquals(Collections.singletonList(typed.equals("Ber") ? "Berlin - DE" : "Oslo - NO"), suggest(box, typed));
            ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
            Host.settle(200);
        }
        assertEquals(Arrays.asList("Oslo", "Berlin"), AppStart.rows(screen, R.id.list_activity_search));

        ListView list = screen.findViewById(R.id.list_activity_search);
        // Deletes row 1, Berlin.
        list.getAdapter().getView(1, null, list).findViewById(R.id.search_boton_delete).performClick();
        assertEquals(Collections.singletonList("Oslo"), AppStart.rows(screen, R.id.list_activity_search));
        // The deletion also reaches the saved store, not only the list.
        assertEquals(1, DataAccessController.getInstance().getSavedListFavorito().size());

        // Tapping Oslo finishes the screen.
        list.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        search.pause().stop().destroy();
        controller.restart().resume();
        assertTrue(frames(() -> AppStart.text(activity, R.id.current_ciudad).equals("Oslo - NO"), 20000));
        // Two requests, one for Madrid at launch and one for Oslo. The count starts at zero
        // because MainRun restarts the server before each test.
        assertEquals(2, Host.server.requestCount("/data/2.5/weather"));

        // A fresh screen with no intent; accept still finishes it.
        SearchFavorites again = Robolectric.buildActivity(SearchFavorites.class).setup().get();
        again.findViewById(R.id.search_boton_accept).performClick();
        assertTrue(again.isFinishing());
    }

    /** Types into the box; the suggested rows' texts. */
    private List<String> suggest(AutoCompleteTextView box, String typed) {
        box.setText(typed);
        // Waits up to 1 s for the filter to publish rows.
        Host.runUntil(() -> box.getAdapter().getCount() > 0, 1000);
        // the host never reports the window visible to the app, so the box won't open its list itself
        if (box.getAdapter().getCount() > 0) {
            box.showDropDown();
            Host.settle(200);
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < box.getAdapter().getCount(); i++) {
            rows.add(((TextView) box.getAdapter().getView(i, null, null)).getText().toString());
        }
        return rows;
    }
}
