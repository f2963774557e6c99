/*
 * Static builders for the weather service's current, three-hour and daily URLs and for the photo
 * search base. Each weather URL is the base plus an endpoint plus a shared query. Because the
 * bases are read on every call, a system property set at run time affects the next URL. It also
 * supplies the image options for cached background images.
 */
package com.ixvirex.anpweather.config;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Addresses of the weather and photo services. Their bases are Java system properties
 * (anpweather.weather.url, anpweather.photo.url) defaulting to the real services.
 */
public class Config {

    private static final String URL_WEATHER = "http://api.openweathermap.org/data/2.5/";
    private static final String URL_500PX = "https://api.500px.com/v1/photos";
    private static final String PARAMS = "&mode=xml&units=metric";

    private Config() {
    }

    private static String getUrlWeather() {
        return System.getProperty("anpweather.weather.url", URL_WEATHER);
    }

    /**
     * Encodes the city name and the country code separately in UTF-8 and joins them with a literal
     * comma. For example, "San José" and "cr" give "?q=San+Jos%C3%A9,cr&mode=xml&units=metric". A
     * null name becomes an empty name. A null countryCode makes URLEncoder throw.
     */
    private static String getQuery(String name, String countryCode) {
        try {
            return "?q=" + URLEncoder.encode(name == null ? "" : name, "UTF-8") + ","
                    + URLEncoder.encode(countryCode, "UTF-8") + PARAMS;
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static String getUrlCurrentForecastCity(String name, String countryCode) {
        return getUrlWeather() + "weather" + getQuery(name, countryCode);
    }

    public static String getUrlForecastCityThreeHours(String name, String countryCode) {
        return getUrlWeather() + "forecast" + getQuery(name, countryCode);
    }

    public static String getUrlForecastCityNextDays(String name, String countryCode, String cnt) {
        // cnt is appended as given and is not encoded. It is the number of days requested.
        return getUrlWeather() + "forecast/daily" + getQuery(name, countryCode) + "&cnt=" + cnt;
    }

    public static String getUrl500Px() {
        return System.getProperty("anpweather.photo.url", URL_500PX);
    }

    /**
     * Options for the background image, kept in memory and on disk.
     */
    public static DisplayImageOptions getConfigOptionImage() {
        // Builds a new options object on each call.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
