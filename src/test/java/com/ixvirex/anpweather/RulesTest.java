/*
 * Checks app rules directly on adapters and helpers, without launching MainActivity. It covers
 * favourite matching, the length at which search suggestions start, date headers on recycled rows,
 * and how GraphHours builds one graph per day. Slots from slot() record every thread that reads
 * their temperature in tempReaders. The graph test uses this to prove that plotting reads happen
 * on the calling thread.
 */
package com.ixvirex.anpweather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvirex.anpweather.adapters.ForecastHoursAdapter;
import com.ixvirex.anpweather.adapters.SearchAdapter;
import com.ixvirex.anpweather.models.City;
import com.ixvirex.anpweather.models.Favorito;
import com.ixvirex.anpweather.models.ForecastThreeHours;
import com.ixvirex.anpweather.uis.activitys.SearchFavorites;
import com.ixvirex.anpweather.uis.fragments.GraphHours;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A concurrent set, because getTemp may be called from any thread.
     */
    private final Set<Thread> tempReaders = ConcurrentHashMap.newKeySet();

    @Test
    public void aFavouriteIsTheSameCityByNameIgnoringCaseAndByCountry() {
        List<Favorito> saved = Collections.singletonList(favorito("Valencia", "ES"));
        // With nothing saved, any favourite counts as not saved.
        assertTrue(SearchFavorites.isFavNotSaved(favorito("Valencia", "ES"), Collections.<Favorito>emptyList()));
        // The name compares ignoring case, so this matches the saved one.
        assertFalse(SearchFavorites.isFavNotSaved(favorito("VALENCIA", "ES"), saved));
        // Same name but another country is a different favourite.
        assertTrue(SearchFavorites.isFavNotSaved(favorito("Valencia", "VE"), saved));
    }

    @Test
    public void citiesAreSuggestedFromTheThirdLetterOn() {
        SearchAdapter adapter = new SearchAdapter(context);
        for (String typed : new String[]{"Sa", "san", "Los"}) {
            // Filtering completes asynchronously; settle lets the results reach the adapter.
            adapter.getFilter().filter(typed);
            Host.settle(100);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                names.add(((City) adapter.getItem(i)).getNameCity());
            }
            // Two letters give no suggestions; lowercase "san" still finds Santiago.
            assertEquals(typed.equals("Sa") ? Collections.emptyList()
                    : Collections.singletonList(typed.equals("san") ? "Santiago" : "Los Angeles"), names);
        }
    }

    @Test
    public void theDateHeaderShowsOnTheFirstSlotOfEachDayAlsoOnRecycledRows() {
        // Two slots per day, so rows 0 and 2 start a day.
        ForecastHoursAdapter adapter = new ForecastHoursAdapter(context, Arrays.asList(slot("2014-12-01T18", "1"),
                slot("2014-12-01T21", "1"), slot("2014-12-02T00", "1"), slot("2014-12-02T03", "1")));
        View row = null;
        for (int i = 0; i < 4; i++) {
            // Passing the previous row back recycles it. Row 2 must turn on the header that row 1
            // hid.
            row = adapter.getView(i, row, null);
            assertEquals(i % 2 == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.include_date).getVisibility());
        }
    }

    @Test
    public void graphsGroupSlotsByDayLeaveOutLoneSlotsAndPlotBelowZeroOnTheUiThread() {
        View page = LayoutInflater.from(context).inflate(R.layout.fragment_forecast_hours, null);
        // The first and third days have one slot each and are left out, so only the second day's
        // three slots are graphed.
        new GraphHours(context, page, Arrays.asList(slot("2014-12-01T21", "4"), slot("2014-12-02T00", "-3"),
                slot("2014-12-02T03", "-1"), slot("2014-12-02T06", "2"), slot("2014-12-03T00", "5")));
        ViewGroup graphs = page.findViewById(R.id.cont_lineGraph);
        assertEquals(1, graphs.getChildCount());
        // The graph title is the day of month, then the short weekday.
        assertEquals("02 - Tue", ((TextView) graphs.getChildAt(0).findViewById(R.id.text_dia_graph)).getText());
        List<List<String>> points = Collections.singletonList(Arrays.asList("-3.0", "-1.0", "2.0"));
        Host.runUntil(() -> points.equals(ForecastPagesTest.pointLabels(graphs, points)), 2000);
        assertEquals(points, ForecastPagesTest.pointLabels(graphs, points));
        // Only the test's own thread read any temperature.
        assertEquals(Collections.singleton(Thread.currentThread()), tempReaders);
    }

    private static Favorito favorito(String name, String country) {
        Favorito fav = new Favorito();
        fav.setNameCity(name);
        fav.setCountryName(country);
        return fav;
    }

    /** A slot that notes each thread reading its temperature. */
    private ForecastThreeHours slot(String fromHour, String temp) {
        ForecastThreeHours slot = new ForecastThreeHours() {
            @Override
            public String getTemp() {
                tempReaders.add(Thread.currentThread());
                return super.getTemp();
            }
        };
        // From and to are the same hour, as "yyyy-MM-ddTHH" plus ":00:00".
        slot.setTimeFrom(fromHour + ":00:00");
        slot.setTimeTo(fromHour + ":00:00");
        slot.setTemp(temp);
        slot.setWindSpeed("1");
        slot.setWindDirecctionNumber("90");
        slot.setWeatherIcon("800");
        return slot;
    }
}
