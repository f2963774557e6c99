package com.ixvirex.anpweather.library.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class Unidades {

    public static String celciusToFarenhe(String tempCel) {
        // A missing temperature, kept as "" by Forecast, stays empty. Integer.parseInt throws
        // NumberFormatException on decimal input such as "21.5".
        if (GeneralUtils.isNullOrEmpty(tempCel)) {
            return tempCel;
        }
        int temp = Integer.parseInt(tempCel);
        // The cast truncates before adding 32. For example, 21 * 1.8 = 37.8 gives 37, then 69.
        // Negative values truncate toward zero: -3 * 1.8 = -5.4 gives -5, then 27.
        int tempFarenh = (int) (temp * 1.8) + 32;
        return String.valueOf(tempFarenh);
    }

    public static String farenheToCelcius(String tempFarenh) {
        int temp = Integer.parseInt(tempFarenh);
        // Truncates toward zero. For example, (70 - 32) / 1.8 = 21.1 gives 21.
        int tempCel = (int) ((temp - 32) / 1.8);
        return String.valueOf(tempCel);
    }

    public static String metresSecondToKmHour(String vel) {
        double metsSec = Double.parseDouble(vel);
        // Truncates rather than rounds. For example, 5.5 m/s * 3.6 = 19.8 gives 19 km/h.
        int kmsHour = (int) (metsSec * 3.6);

        return String.valueOf(kmsHour);
    }

    public static String metresSecondToMillesHour(String vel) {
        double metsSec = Double.parseDouble(vel);
        // 1 m/s is 2.23694 mph; truncates. For example, 10 m/s gives 22.
        int millesHour = (int) (metsSec * 2.23694);

        return String.valueOf(millesHour);
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density, so 10 dp at 320 dpi becomes 20 px.
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     *
     * @param px      A value in px (pixels) unit. Which we need to convert into dp
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent dp equivalent to px value
     */
    public static int convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // This is the inverse of convertDpToPixel. For example, 30 px at 480 dpi is 10 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return Math.round(dp);
    }
}
