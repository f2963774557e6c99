/*
 * Runs MainActivity against the local weather and photo service reached through Host, and checks
 * the forecast flow. A second launch within two hours reuses the saved forecast, and separate
 * cases cover the two-hour and same-city rules behind that. Other cases cover cached pages shown
 * in local time when there is no location, a service error ending in a toast with the pages
 * unchanged, and pull to refresh downloading the saved city again. The rest cover the
 * background-photo search and how the XML parser maps each field. Helpers count server requests
 * and sent broadcasts, and flatten what the pages show into one list of strings for comparison.
 */
package com.ixvirex.anpweather;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvirex.anpweather.config.Config;
import com.ixvirex.anpweather.connections.apis.Api500Px;
import com.ixvirex.anpweather.controllers.DataAccessController;
import com.ixvirex.anpweather.controllers.FlowController;
import com.ixvirex.anpweather.models.CityLocation;
import com.ixvirex.anpweather.models.CurrentForecast;
import com.ixvirex.anpweather.models.ForecastNextDay;
import com.ixvirex.anpweather.models.ForecastThreeHours;
import com.ixvirex.anpweather.models.ItemSlider;
import com.ixvirex.anpweather.parsers.ParserXmlManager;
import com.ixvirex.anpweather.services.DownloadForecast;
import com.ixvirex.anpweather.services.GetCacheForecast;
import com.ixvirex.anpweather.uis.fragments.CurrentForecastFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, cache, refresh, error path and background photo, with the rules they rest on. */
public class ForecastFlowTest extends AppTestBase {

    /**
     * Ids of every text on the current page, city first. shown() reads them in this order, so the
     * first CURRENT.length entries of its list belong to the current page.
     */
    private static final int[] CURRENT = {R.id.current_ciudad, R.id.current_temp, R.id.current_temp_max,
            R.id.current_temp_min, R.id.current_descripcion, R.id.current_time_sunrise, R.id.current_time_sunset,
            R.id.current_humedad, R.id.current_presion, R.id.current_wind_speed, R.id.current_wind_direcc,
            R.id.current_clouds, R.id.current_precip};

    /** Launches MainActivity and runs the host's part until the three pages are filled. */
    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The calling test fails if the three pages are not filled within 20 s. The extra 300 ms
        // lets later broadcasts settle before values are read.
        assertTrue(Host.runUntil(() -> AppStart.pagesFilled(activity), 20000));
        Host.settle(300);
        return activity;
    }

    /**
     * Returns the first support fragment of that class among the activity's fragments, or throws
     * AssertionError when none matches.
     */
    static <T> T page(MainActivity activity, Class<T> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** What the three pages show: every field of the current page, then the hours and days rows. */
    private static List<String> shown(MainActivity activity) {
        List<String> shown = new ArrayList<>();
        for (int id : CURRENT) {
            shown.add(AppStart.text(activity, id));
        }
        // The rows follow the current fields, so two lists are equal only if every field and every
        // row match in order.
        shown.addAll(AppStart.rows(activity, R.id.list_fragment_forecast_hours));
        shown.addAll(AppStart.rows(activity, R.id.list_fragment_forecast_day));
        return shown;
    }

    private static int downloads() {
        // Requests made to the server under /data/2.5/, the forecast downloads. DrawerTest expects
        // six for two cities, three each.
        return Host.server.requestCount("/data/2.5/");
    }

    private static long broadcasts(String action) {
        // Counts every intent the application sent with that action during the whole test.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> action.equals(intent.getAction())).count();
    }

    @Test
    public void aSecondLaunchWithinTwoHoursReplaysTheCacheWithTheValuesFirstShown() {
        Host.setLocation(40.4165, -3.70256, "Madrid", "Spain", "ES");
        List<String> fresh = shown(launch());
        // The fresh launch must fill every current field, with none left empty.
        assertFalse(fresh.subList(0, CURRENT.length).contains(""));
        int downloads = downloads();
        long currents = broadcasts(DownloadForecast.ACTION_SERVICE_CURRENT_FORECAST);

        // The second launch must show the same values and make no new request. It also sends
        // exactly one more broadcast with DownloadForecast's current-forecast action, because the
        // replayed cache goes out through that action too.
        MainActivity again = launch();
        assertEquals(fresh, shown(again));
        assertEquals(downloads, downloads());
        assertEquals(currents + 1, broadcasts(DownloadForecast.ACTION_SERVICE_CURRENT_FORECAST));
    }

    @Test
    public void theCacheIsReplayedOnlyWithinTwoHoursAndForTheSameCity() throws Exception {
        // Saves a Madrid forecast parsed straight from the service URL, with no activity running.
        DataAccessController.getInstance().saveCurrentForecast(
                ParserXmlManager.parseCurrentManager(Config.getUrlCurrentForecastCity("Madrid", "ES")));
        // MADRID still selects the cache for the saved Madrid, so the city match ignores case.
        // Paris selects the download.
        assertEquals(GetCacheForecast.class.getName(), serviceStartedFor("MADRID"));
        assertEquals(DownloadForecast.class.getName(), serviceStartedFor("Paris"));
        DataAccessController data = DataAccessController.getInstance();
        CityLocation paris = new CityLocation();
        paris.setLongitude("2.3488");
        paris.setLatitude("48.85341");
        // A location equal to the saved one needs no new download; a different one does.
        assertFalse(data.updateFromServerCurrent(data.getSavedCurrentForecast().getCityLocation()));
        assertTrue(data.updateFromServerCurrent(paris));

        // 119 and 121 minutes sit one minute either side of the two-hour limit. Inside it the
        // cache is kept; past it a download is started.
        ageSavedForecast(Duration.ofMinutes(119));
        assertEquals(GetCacheForecast.class.getName(), serviceStartedFor("Madrid"));
        ageSavedForecast(Duration.ofMinutes(121));
        assertEquals(DownloadForecast.class.getName(), serviceStartedFor("Madrid"));
    }

    /**
     * initGeneral chooses a service and starts it. Taking the next started service from the
     * application's queue tells which one was chosen and removes it, so each call reads its own.
     */
    private static String serviceStartedFor(String city) {
        CityLocation location = new CityLocation();
        location.setNameCity(city);
        FlowController.getInstance().initGeneral(location);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName();
    }

    private static void ageSavedForecast(Duration age) {
        // Opens the app's database file directly and back-dates current_last_update, so the saved
        // forecast looks that old.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("anpweather.db",
                Context.MODE_PRIVATE, null);
        ContentValues values = new ContentValues();
        values.put("current_last_update", System.currentTimeMillis() - age.toMillis());
        // The null where clause updates every row of current_temp.
        db.update("current_temp", values, null, null);
        db.close();
    }

    @Test
    public void withNoLocationTheUserIsToldAndTheCachedPagesAreShownInLocalTime() throws Exception {
        DataAccessController data = DataAccessController.getInstance();
        // Fills all three saved lists with Madrid data, 15 days, so the launch has something to
        // show without a location.
        data.saveCurrentForecast(ParserXmlManager.parseCurrentManager(Config.getUrlCurrentForecastCity("Madrid", "ES")));
        data.saveListForecastHours(ParserXmlManager.parseForecastThreeManager(
                Config.getUrlForecastCityThreeHours("Madrid", "ES")));
        data.saveListForecastDays(ParserXmlManager.parseForecastNextDay(
                Config.getUrlForecastCityNextDays("Madrid", "ES", "15")));
        Host.setLocation(0, 0, null, null, null);
        int downloads = downloads();
        TimeZone zone = TimeZone.getDefault();
        // Tokyo becomes the default zone to check that times are converted from UTC. The default
        // is JVM-wide, hence the restore in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            MainActivity activity = launch();
            assertEquals(activity.getString(R.string.imposibl_localizar), ShadowToast.getTextOfLatestToast());
            assertEquals("Madrid - ES", AppStart.text(activity, R.id.current_ciudad));
            // The saved sunrise is read as UTC and formatted HH:mm in Tokyo, which is UTC+9. A
            // sunrise of 07:29:10 would show as 16:29.
            assertEquals(LocalDateTime.parse(data.getSavedCurrentForecast().getSunrise()).atOffset(ZoneOffset.UTC)
                            .atZoneSameInstant(ZoneId.of("Asia/Tokyo")).format(DateTimeFormatter.ofPattern("HH:mm")),
                    AppStart.text(activity, R.id.current_time_sunrise));
            // Every saved row is listed: 40 three-hour rows and the 15 days that were requested.
            assertEquals(40, AppStart.count(activity, R.id.list_fragment_forecast_hours));
            assertEquals(15, AppStart.count(activity, R.id.list_fragment_forecast_day));
            // The download count is unchanged: with no location, nothing is downloaded.
            assertEquals(downloads, downloads());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theServiceErrorEndsInAToastAndThePagesKeepWhatTheyHad() {
        Host.setLocation(40.4165, -3.70256, "Madrid", "Spain", "ES");
        MainActivity activity = launch();
        List<String> before = shown(activity);
        // Baseline of current-forecast requests taken before the failing one.
        int errors = Host.server.requestCount("/data/2.5/weather");

        // The drawer's Geolocation locates again, now in a city the service does not know (its 404).
        Host.setLocation(10, 10, "Atlantis", "Nowhere", "XX");
        ListView drawer = (ListView) activity.findViewById(R.id.main_left_drawer);
        // Finds the Geolocation row by its name rather than by a fixed position, then clicks it.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (activity.getString(R.string.ic_geolocation).equals(((ItemSlider) drawer.getAdapter().getItem(i)).getNameItem())) {
                drawer.performItemClick(null, i, i);
            }
        }
        String error = activity.getString(R.string.general_error_server);
        // Waits for the server-error toast, then checks exactly one more current request. It also
        // checks that every field and row is unchanged.
        assertTrue(Host.runUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()), 20000));
        Host.settle(300);
        assertEquals(errors + 1, Host.server.requestCount("/data/2.5/weather"));
        assertEquals(before, shown(activity));
    }

    @Test
    public void pullToRefreshDownloadsTheSavedCityAgainAndStopsTheSpinner() {
        Host.setLocation(40.4165, -3.70256, "Madrid", "Spain", "ES");
        MainActivity activity = launch();
        int downloads = Host.server.requestCount("/data/2.5/weather");
        // The device is moved to Paris after launch to show that refresh uses the saved city, not
        // the new position: the name must stay Madrid - ES.
        Host.setLocation(48.85341, 2.3488, "Paris", "France", "FR");

        // What the layout does on a pull: show the spinner and call its listener, the page.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);
        page(activity, CurrentForecastFragment.class).onRefresh();
        // Waits up to 20 s for the page to turn the spinner off, then expects exactly one more
        // current-forecast download.
        assertTrue(Host.runUntil(() -> !swipe.isRefreshing(), 20000));
        assertEquals(downloads + 1, Host.server.requestCount("/data/2.5/weather"));
        assertEquals("Madrid - ES", AppStart.text(activity, R.id.current_ciudad));
    }

    @Test
    public void afterADownloadAPhotoForTheWeatherIsSavedAndBecomesTheBackground() throws Exception {
        Host.setLocation(40.4165, -3.70256, "Madrid", "Spain", "ES");
        // Baseline taken before launch, so exactly one photo search is expected from the launch.
        int searches = Host.server.requestCount("/v1/photos/search");
        MainActivity activity = launch();
        ImageView background = (ImageView) activity.findViewById(R.id.cont_img_back);
        assertTrue(Host.runUntil(() -> background.getDrawable() != null, 20000));

        DataAccessController data = DataAccessController.getInstance();
        // The search term is the weather description with spaces turned into dashes. The saved URL
        // must point at the server's /img/ path and end in -term.png.
        String term = data.getSavedCurrentForecast().getWeatherDescrip().replace(" ", "-");
        String url = data.getImageBackground().getImage_url();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + Host.server.getPort() + "/img/") && url.endsWith("-" + term + ".png"));
        assertEquals(searches + 1, Host.server.requestCount("/v1/photos/search"));
        // Exactly one ACTION_500PX broadcast is expected over the whole test.
        assertEquals(1, broadcasts(Api500Px.ACTION_500PX));

        // With the photo service unreachable the search ends quietly and the background stays.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        String photoService = System.getProperty("anpweather.photo.url");
        // Binding port 0 and closing the socket at once gives a local port with nothing listening,
        // so requests to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("anpweather.photo.url", "http://127.0.0.1:" + closed.getLocalPort() + "/v1/photos");
        }
        // Records any exception left uncaught on any thread. The old handler and the photo URL are
        // restored in finally, so later tests are not affected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            new Api500Px(activity).getPhotosFromServer();
            // The result is ignored: the run passes only if no crash arrives within the 2 s.
            Host.runUntil(() -> crash[0] != null, 2000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            System.setProperty("anpweather.photo.url", photoService);
        }
        assertNull(crash[0]);
        assertEquals(url, data.getImageBackground().getImage_url());
    }

    @Test
    public void theParserPutsTheServiceXmlWhereThePagesReadIt() throws Exception {
        // Parses a hand-written answer for the current weather. xml() turns it into a file URI,
        // which the parser opens in place of a service URL.
        CurrentForecast current = ParserXmlManager.parseCurrentManager(xml("<current><city id=\"3117735\" name=\"Madrid\">"
                + "<coord lon=\"-3.70256\" lat=\"40.4165\"/><country>ES</country><sun rise=\"2026-12-12T07:29:10\""
                + " set=\"2026-12-12T16:49:20\"/></city><temperature value=\"8.6\" min=\"7\" max=\"16\" unit=\"metric\"/>"
                + "<humidity value=\"70\" unit=\"%\"/><pressure value=\"1006\" unit=\"hPa\"/><wind><speed value=\"5.0\""
                + " name=\"Gentle Breeze\"/><gusts/><direction value=\"315\" code=\"NW\" name=\"Northwest\"/></wind>"
                + "<clouds value=\"63\" name=\"broken clouds\"/><visibility value=\"10000\"/><precipitation mode=\"no\"/>"
                + "<weather number=\"803\" value=\"broken clouds\" icon=\"04d\"/></current>"));
        // The values come out as the pages read them: 8.6 °C shows as 9, 5.0 m/s as 18 (5.0 × 3.6
        // km/h), and precipitation mode no as 0.
        assertEquals(Arrays.asList("Madrid - ES", "40.4165", "-3.70256", "9", "16", "7", "broken clouds",
                        "2026-12-12T07:29:10", "2026-12-12T16:49:20", "70", "1006", "18", "NW", "63", "0", "803"),
                Arrays.asList(current.getCityAndCountry(), current.getCityLocation().getLatitude(),
                        current.getCityLocation().getLongitude(), current.getTemp(), current.getTempMax(),
                        current.getTempMin(), current.getWeatherDescrip(), current.getSunrise(), current.getSunSet(),
                        current.getHumidity(), current.getPressure(), current.getWindSpeed(),
                        current.getWindDirecctionCode(), current.getCloud(), current.getPrecip(), current.getWeatherIcon()));

        String header = "<weatherdata><location><name>Madrid</name><type/><country>ES</country><timezone/>"
                + "<location altitude=\"0\" latitude=\"40.4165\" longitude=\"-3.70256\"/></location><credit/><meta/>"
                + "<sun rise=\"2026-12-12T07:29:10\" set=\"2026-12-12T16:49:20\"/><forecast>";
        // Shared body of one time entry. The two %s take the precipitation and temperature
        // elements, and %% keeps a literal percent sign through String.format.
        String entry = "<symbol number=\"500\" name=\"light rain\" var=\"10d\"/>%s<windDirection deg=\"307\" code=\"NW\""
                + " name=\"Northwest\"/><windSpeed mps=\"7.0\" name=\"Moderate breeze\"/>%s<pressure unit=\"hPa\""
                + " value=\"1010\"/><humidity value=\"80\" unit=\"%%\"/><clouds value=\"overcast clouds\" all=\"90\" unit=\"%%\"/></time>";
        List<ForecastThreeHours> hours = ParserXmlManager.parseForecastThreeManager(xml(header
                + "<time from=\"2026-12-12T06:00:00\" to=\"2026-12-12T09:00:00\">" + String.format(entry,
                "<precipitation unit=\"3h\" value=\"1.5\" type=\"rain\"/>", "<temperature unit=\"celsius\" value=\"9.4\" min=\"9\" max=\"11\"/>")
                + "<time from=\"2026-12-12T09:00:00\" to=\"2026-12-12T12:00:00\">" + String.format(entry, "<precipitation/>",
                "<temperature unit=\"celsius\" value=\"11\" min=\"11\" max=\"13\"/>") + "</forecast></weatherdata>"));
        ForecastThreeHours first = hours.get(0);
        assertEquals(2, hours.size());
        // First entry: 9.4 °C shows as 9, 7.0 m/s as 25 (7.0 × 3.6 = 25.2), and 1.5 is kept as
        // written. The second entry's empty precipitation element gives 0.
        assertEquals(Arrays.asList("Madrid", "2026-12-12T06:00:00", "2026-12-12T09:00:00", "9", "1.5", "25", "NW", "307", "500", "0"),
                Arrays.asList(first.getNameCity(), first.getTimeFrom(), first.getTimeTo(), first.getTemp(), first.getPrecip(),
                        first.getWindSpeed(), first.getWindDirecctionCode(), first.getWindDirecctionNumber(),
                        first.getWeatherIcon(), hours.get(1).getPrecip()));

        // Daily entry: the temperature element's day, max and min attributes give the day's
        // temperature, maximum and minimum.
        ForecastNextDay day = ParserXmlManager.parseForecastNextDay(xml(header + "<time day=\"2026-12-12\">"
                + String.format(entry, "<precipitation value=\"6.1\" type=\"rain\"/>", "<temperature day=\"13\" min=\"7\""
                + " max=\"15\" night=\"8\" eve=\"12\" morn=\"7\"/>") + "</forecast></weatherdata>")).get(0);
        assertEquals(Arrays.asList("2026-12-12", "13", "15", "7", "6.1", "500"), Arrays.asList(day.getDate(),
                day.getTemp(), day.getTempMax(), day.getTempMin(), day.getPrecip(), day.getWeatherIcon()));
    }

    /** The address of a file holding the given answer of the service. */
    private static String xml(String body) throws Exception {
        // The file is deleted when the JVM exits. What is returned is its file: URI string.
        File file = File.createTempFile("answer", ".xml");
        file.deleteOnExit();
        // Prepends the XML declaration and writes the whole text as UTF-8 bytes, matching the
        // declared encoding.
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
        return file.toURI().toString();
    }
}
