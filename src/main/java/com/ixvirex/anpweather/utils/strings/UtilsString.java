package com.ixvirex.anpweather.utils.strings;

/**
 * Clase que contiene métodos para validación de Strings.
 */
public class UtilsString {

    /**
     * Constructor privado para evitar la construcción de clases sin sentido.
     */
    private UtilsString(){
    }

    /**
     * Convierte un String a entero.
     * @param string String a convertir.
     * @return Devuelve el entero indicado. Si es null devuelve cero (0).
     */
    public static int convertStringToInt(String string){
        int out = 0;
        if (string != null) out = Integer.valueOf(string);
        return out;
    }

    /**
     * Convierte un String a float.
     * @param string String a convertir.
     * @return Devuelve el float indicado redondeado. Si es null devuelve cero (0).
     */
    public static float convertStringToFloat(String string){
        float out = 0.0f;
        if (string != null) out = Float.valueOf(string);
        return Math.round(out);
    }

    /**
     * Needs at least 10 characters when not null, otherwise substring throws.
     */
    public static String getDate(String string) {
        String date = "";

        if (string != null){
            date = string.substring(0,10);
        }
        return date;
    }

    /**
     * Longer than 10 characters: the input must reach index 16, as in an ISO date-time, taking the
     * "HH:mm" part; shorter than 10 is returned as is; exactly 10 or null gives "".
     */
    public static String getTimeFrom(String string){
        String time = "";

        if (string != null && string.length() > 10) {
            time = string.substring(11,16);
        }else if (string != null && string.length() < 10){
            time = string;
        }
        return time;
    }

    /**
     * A null or non-numeric input throws.
     */
    public static int getRoundTemp(String temp) {
        return Math.round(Float.valueOf(temp));
    }

}
