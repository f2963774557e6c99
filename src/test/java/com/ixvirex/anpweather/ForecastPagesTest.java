/*
 * Checks the hourly list, the daily list and the per-day graphs of the main screen against the
 * feed that Host.server serves for Reykjavik. Each row test reads the first adapter item and finds
 * the matching XML entry with a regex. It then rebuilds the row text from the captured groups, so
 * the expected values come from the same data the app downloaded. The graph test opens the graphs
 * with the round button and reads each graph's point labels through a recording Canvas for every
 * radio button. It then closes the drawer and checks that the list, the dots and paging come back.
 */
package com.ixvirex.anpweather;

import android.content.Context;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvirex.anpweather.models.ForecastNextDay;
import com.ixvirex.anpweather.models.ForecastThreeHours;
import com.ixvirex.anpweather.utils.weatherUtils.Icons;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForecastPagesTest extends MainRun {

    @Test
    public void hoursRowsShowTheSlotsWithADateHeaderPerDay() throws Exception {
        launch("Reykjavik");
        ListView list = activity.findViewById(R.id.list_fragment_forecast_hours);
        // Start of the first slot, shaped "yyyy-MM-ddTHH:mm:ss"; it anchors the regex on that
        // slot's entry.
        String from = ((ForecastThreeHours) list.getAdapter().getItem(0)).getTimeFrom();
        // The "to" attribute skips 11 characters (date plus "T") to capture HH:mm. The groups are:
        // 1 end time, 2 symbol number, 3 three-hour precipitation (null when the entry has none),
        // 4 wind degrees, 5 wind code, 6 wind m/s, 7 temperature.
        Matcher slot = entry("forecast", "<time from=\"" + from + "\" to=\"\\S{11}(\\d\\d:\\d\\d):00\"><symbol number=\"(\\d+)\""
                + ".*?<precipitation(?: unit=\"3h\" value=\"([\\d.]+)\")?.*?<windDirection deg=\"(\\d+)\" code=\"(\\w+)\""
                + ".*?<windSpeed mps=\"([\\d.]+)\".*?<temperature unit=\"celsius\" value=\"(-?[\\d.]+)\"");
        // Temperature is rounded and missing precipitation shows as "0". Wind m/s times 3.6 is
        // truncated, e.g. 5.2 becomes 18.72 and then 18 km/h. Runs of spaces in the row are
        // collapsed so padding doesn't matter.
        assertEquals(String.format("%s %s - %s %dºC %smm %dkm/h %s %sº", dayAndDate(from), from.substring(11, 16),
                        slot.group(1), Math.round(Float.parseFloat(slot.group(7))), slot.group(3) == null ? "0" : slot.group(3),
                        (int) (Double.parseDouble(slot.group(6)) * 3.6), slot.group(5), slot.group(4)),
                AppStart.rows(activity, R.id.list_fragment_forecast_hours).get(0).replaceAll(" +", " "));
        View row = list.getAdapter().getView(0, null, list);
        // The wind arrow is rotated by exactly the feed's degree value (delta 0).
        assertEquals(Float.parseFloat(slot.group(4)), row.findViewById(R.id.view_wind_icon).getRotation(), 0);
        assertEquals(Icons.getInstance().getIconWeather(slot.group(2)),
                CurrentPageTest.resId((ImageView) row.findViewById(R.id.view_weather_icon)));

        // Holds the previous row's date; it starts empty so row 0 always expects a header.
        String day = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String slotDay = ((ForecastThreeHours) list.getAdapter().getItem(i)).getTimeFrom().substring(0, 10);
            // The header shows only where the date differs from the row above it.
            assertEquals(slotDay.equals(day) ? View.GONE : View.VISIBLE,
                    list.getAdapter().getView(i, null, list).findViewById(R.id.include_date).getVisibility());
            day = slotDay;
        }
    }

    @Test
    public void roundButtonOpensOneGraphPerDaySwitchedByTheRadioButtons() throws Exception {
        launch("Reykjavik");
        ViewPager pager = activity.findViewById(R.id.main_view_pager);
        // Moves to the second page. Frames run the full 800 ms (the condition is never true) so
        // computeScroll lets the pager settle.
        pager.setCurrentItem(1);
        frames(() -> false, 800);
        ListView list = activity.findViewById(R.id.list_fragment_forecast_hours);
        // Keeps days in list order, which is the order the graphs are laid out.
        Map<String, List<ForecastThreeHours>> days = new LinkedHashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ForecastThreeHours slot = (ForecastThreeHours) list.getAdapter().getItem(i);
            days.computeIfAbsent(slot.getTimeFrom().substring(0, 10), d -> new ArrayList<>()).add(slot);
        }
        // Days with a single slot get no graph, as RulesTest also shows, so they are dropped from
        // the expectation.
        days.values().removeIf(slots -> slots.size() == 1);
        // One touch event, reused to probe whether the pager takes swipes while graphs show and
        // after they close.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);

        View button = activity.findViewById(R.id.circular_button);
        button.performClick();
        assertTrue(frames(() -> list.getVisibility() == View.GONE && ended(button), 5000));
        // Opening the graphs vibrates for 200 ms.
        assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The button's animation ends three button heights lower.
        assertEquals(3 * button.getHeight(), animationEnd(button)[1], 0.01); // slid out below
        assertEquals(View.GONE, activity.findViewById(R.id.llDots).getVisibility());
        // While graphs show, the pager ignores touches.
        assertFalse(pager.onTouchEvent(touch));

        ViewGroup graphs = activity.findViewById(R.id.cont_lineGraph);
        for (int radio : new int[]{R.id.buttonWindGraph, R.id.buttonRainGraph, R.id.buttonTempGraph}) {
            activity.findViewById(radio).performClick();
            List<List<String>> expected = new ArrayList<>();
            for (List<ForecastThreeHours> slots : days.values()) {
                List<String> labels = new ArrayList<>();
                for (ForecastThreeHours slot : slots) {
                    // Labels are the Float form of the slot's value string, e.g. "3" gives "3.0".
                    labels.add(String.valueOf(Float.valueOf(radio == R.id.buttonWindGraph ? slot.getWindSpeed()
                            : radio == R.id.buttonRainGraph ? slot.getPrecip() : slot.getTemp())));
                }
                expected.add(labels);
            }
            // Waits for the redraw, then asserts again so a timeout fails with the differing
            // lists.
            frames(() -> expected.equals(pointLabels(graphs, expected)), 3000);
            assertEquals(expected, pointLabels(graphs, expected));
        }

        ((DrawerLayout) activity.findViewById(R.id.drawer)).closeDrawers();
        assertTrue(frames(() -> list.getVisibility() == View.VISIBLE && ended(button), 5000));
        // Either the animation has been cleared or it ends at y 0.
        assertTrue(button.getAnimation() == null || animationEnd(button)[1] == 0); // slid back in
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llDots).getVisibility());
        assertTrue(pager.onTouchEvent(touch));
        // Closing removes every graph view.
        assertEquals(0, graphs.getChildCount());
    }

    @Test
    public void daysRowsShowDayDateTemperaturesAndPrecipitation() throws Exception {
        launch("Reykjavik");
        ListView list = activity.findViewById(R.id.list_fragment_forecast_day);
        String date = ((ForecastNextDay) list.getAdapter().getItem(0)).getDate();
        // Groups: 1 symbol, 2 precipitation (optional), 3 day temperature, 4 min, 5 max.
        Matcher day = entry("forecast/daily", "<time day=\"" + date + "\"><symbol number=\"(\\d+)\".*?"
                + "<precipitation(?: value=\"([\\d.]+)\")?.*?<temperature day=\"(-?\\d+)\" min=\"(-?\\d+)\" max=\"(-?\\d+)\"");
        // Row order is day temperature, max, min, then precipitation or "0".
        assertEquals(String.format("%s %sºC %sºC %sºC %smm", dayAndDate(date), day.group(3), day.group(5), day.group(4),
                        day.group(2) == null ? "0" : day.group(2)),
                AppStart.rows(activity, R.id.list_fragment_forecast_day).get(0));
        assertEquals(Icons.getInstance().getIconWeather(day.group(1)), CurrentPageTest.resId(
                (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.view_weather_icon)));
    }

    /** Per graph, the labels of its points (drawn after the axes' labels). */
    static List<List<String>> pointLabels(ViewGroup graphs, List<List<String>> expected) {
        List<List<String>> labels = new ArrayList<>();
        for (int i = 0; i < graphs.getChildCount(); i++) {
            // Axis labels are drawn first, so only the last n texts are kept, with n taken from
            // the expected graph at that index. Graphs beyond the expected count yield empty
            // lists, which makes the comparison fail.
            labels.add(new Drawn(graphs.getChildAt(i).findViewById(R.id.linegraph))
                    .lastTexts(i < expected.size() ? expected.get(i).size() : 0));
        }
        return labels;
    }

    /** A day as the rows show it, e.g. "Sat 12". */
    private static String dayAndDate(String date) {
        LocalDate day = LocalDate.parse(date.substring(0, 10));
        // Uses the default locale's short weekday name and a zero-padded day of month.
        return day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault()) + String.format(" %02d", day.getDayOfMonth());
    }

    /** The stand-in's entry for Reykjavik that the pattern finds (its values depend only on the slot or day). */
    private static Matcher entry(String call, String pattern) throws Exception {
        // Same Reykjavik query the app sends; call selects the hourly or daily endpoint.
        try (InputStream in = new URL(Host.server.weatherBase() + call + "?q=Reykjavik,IS&mode=xml&units=metric&cnt=15").openStream()) {
            Matcher m = Pattern.compile(pattern).matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The returned matcher is left on its first match so callers can read its groups.
            assertTrue(m.find());
            return m;
        }
    }
}
