package com.ixvirex.anpweather.library.util;

import android.os.Build;

import java.text.Normalizer;

/**
 * Small checks shared across the app.
 */
public class GeneralUtils {

    private GeneralUtils() {
    }

    /**
     * True for null or a string that is empty once trimmed.
     */
    public static boolean isNullOrEmpty(String string) {
        return string == null || string.trim().isEmpty();
    }

    /**
     * True for null.
     */
    public static boolean isNullOrEmpty(Object object) {
        // A String whose static type is Object comes here, so a blank string counts as non-empty.
        return object == null;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Cleans a name for comparison: accents and punctuation dropped, trimmed.
     */
    public static String limpiaCadenaCaracteres(String cadena) {
        // NFD splits an accented letter into base letter plus combining mark, and \p{M} drops the
        // marks: "Málaga" becomes "Malaga". A null argument throws.
        String sinAcentos = Normalizer.normalize(cadena, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "");
        // "St. John's" becomes "St Johns". Inner spaces are kept; only the ends are trimmed.
        return sinAcentos.replaceAll("\\p{P}", "").trim();
    }
}
