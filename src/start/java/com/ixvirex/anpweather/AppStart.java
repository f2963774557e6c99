package com.ixvirex.anpweather;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app as it runs here: the service stand-in on a free port, the device at the city given
 * by -Dcity (default Madrid, from the app's city list), MainActivity launched, and the host's part
 * done until the three pages are filled. Prints what the pages show and writes
 * target/screenshot-main.png. Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.startServices();
        placeDeviceAt(System.getProperty("city", "Madrid"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Limit of 30 s by wall clock. The result is asserted only at the end, so the print-out
        // and screenshot are still made when the pages never fill.
        boolean filled = Host.runUntil(() -> pagesFilled(activity), 30000);
        // Gives broadcasts sent after the last list filled time to reach the pages before they are
        // read.
        Host.settle(1500);

        System.out.println("== Current: " + text(activity, R.id.current_ciudad));
        int[] current = {R.id.current_temp, R.id.current_temp_max, R.id.current_temp_min, R.id.current_descripcion,
                R.id.current_time_sunrise, R.id.current_time_sunset, R.id.current_humedad, R.id.current_presion,
                R.id.current_wind_speed, R.id.current_wind_direcc, R.id.current_clouds, R.id.current_precip};
        for (int id : current) {
            System.out.println("   " + activity.getResources().getResourceEntryName(id) + ": " + text(activity, id));
        }
        printList(activity, "Hours", R.id.list_fragment_forecast_hours);
        printList(activity, "Days", R.id.list_fragment_forecast_day);
        screenshot(activity, "target/screenshot-main.png");
        // A failure here still leaves the printed values and the screenshot for inspection.
        assertTrue("the three pages were not filled", filled);
    }

    /** Puts the device at that city of the app's list, with the address its geocoder gives. */
    static void placeDeviceAt(String name) throws Exception {
        // Row columns: 0 name, 1 country code, 2 latitude, 3 longitude, 4 id.
        String[] city = findCity(name);
        // An empty language with a country code gives the English country name, e.g. "ES" gives
        // "Spain".
        Host.setLocation(Double.parseDouble(city[2]), Double.parseDouble(city[3]), city[0],
                new Locale("", city[1]).getDisplayCountry(Locale.ENGLISH), city[1]);
    }

    /** Whether the three pages show a download: the current temperature and both lists. */
    static boolean pagesFilled(Activity activity) {
        return count(activity, R.id.list_fragment_forecast_hours) > 0
                && count(activity, R.id.list_fragment_forecast_day) > 0
                && text(activity, R.id.current_temp).length() > 0;
    }

    /** The row of the app's city list for that name: name, country code, latitude, longitude, id. */
    static String[] findCity(String name) throws Exception {
        // The path is relative to the working directory, so the run must start at the module root.
        for (String line : Files.readAllLines(Paths.get("src/main/assets/citys.csv"), StandardCharsets.UTF_8)) {
            String[] row = line.split(";");
            // The first matching row wins, compared without accents, case or surrounding spaces.
            if (plain(row[0]).equals(plain(name))) {
                return row;
            }
        }
        // An unknown name stops the run instead of placing the device nowhere.
        throw new IllegalArgumentException("not in the city list: " + name);
    }

    private static String plain(String s) {
        // NFD splits an accented letter into its base letter plus a mark, and \p{M} drops the
        // marks, so "Málaga" and "malaga" compare equal.
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing or non-text view reads as "", so polling before the page inflates does not
        // throw.
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    static int count(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // A list not yet inflated, or without an adapter, counts as 0 rows.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The texts of each row of a list, as its adapter draws them. */
    static List<String> rows(Activity activity, int listId) {
        List<String> rows = new ArrayList<>();
        ListView list = (ListView) activity.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        // A list without an adapter gives no rows.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            StringBuilder row = new StringBuilder();
            // A null convertView makes the adapter build a fresh row for each position.
            collectTexts(adapter.getView(i, null, list), row);
            // The space appended after the last text is trimmed off.
            rows.add(row.toString().trim());
        }
        return rows;
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Both INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void printList(Activity activity, String title, int listId) {
        List<String> rows = rows(activity, listId);
        System.out.println("== " + title + ": " + rows.size() + " rows");
        for (String row : rows) {
            System.out.println("   " + row);
        }
    }

    static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a bitmap of width or height 0 cannot be
        // created.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }
}
