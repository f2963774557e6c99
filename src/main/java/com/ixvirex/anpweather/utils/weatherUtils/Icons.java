/*
 * Maps a numeric weather condition code to a drawable resource, choosing a day or night variant
 * from the device's current hour. One shared instance is created lazily. Each lookup first
 * refreshes the day flag from the clock, then runs one of two switch tables that cover the same
 * codes. The tables agree on most codes. They differ only for weak thunderstorms, light drizzle,
 * light rain, light snow, mist, clear sky, few clouds and unknown codes, where the night table
 * uses its own drawable.
 */
package com.ixvirex.anpweather.utils.weatherUtils;

import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.utils.date.DateUtils;

/**
 * Clase Icons.
 * Para proporcionar iconos usados en la applicacion.
 */
public class Icons {

    /**
     * Both bounds are exclusive in checkDayOrNight, so hour 7 and hour 20 count as night.
     */
    private static final int HORA_DIA = 7;
    private static final int HORA_NOCHE = 20;

    private static Icons instance;
    /**
     * Only checkDayOrNight writes this, and getIconWeather calls that just before reading it, so
     * the value reflects the clock at the latest lookup.
     */
    private boolean mIsDay;

    private Icons(){
    }

    /**
     * Created on the first call and returned unchanged by later calls.
     */
    public static Icons getInstance(){
        if (instance == null) instance = new Icons();
        return instance;
    }

    /**
     * Parsing happens before the day check, so a bad code fails without changing the day flag.
     */
    public int getIconWeather(String code){

        // The code must be a decimal integer string: Integer.valueOf throws NumberFormatException
        // for null or non-numeric input.
        int codeInt = Integer.valueOf(code);
        int icon;

        //determinar si es de día o noche y obtener el icoono del código del clima.
        checkDayOrNight();

        // For example, code "800" gives wthsun at 12:00 and wthmoon at 21:00, while code "804"
        // gives wth1 at either hour.
        icon = mIsDay ? iconWeatherDay(codeInt) : iconWeatherNight(codeInt);

        return icon;
    }

    private void checkDayOrNight(){
        // The "HH" pattern gives 00 to 23 in the default time zone.
        int hora = Integer.valueOf(DateUtils.getCurrentTimeFormat(DateUtils.FORMAT_HORAS));
        // At 07:59 the hour is 7 and fails the first test, so it is night. From 08:00 through
        // 19:59 it is day, and 20:00 is night again.
        if (hora > HORA_DIA && hora < HORA_NOCHE){
            mIsDay = true;
        }else{
            mIsDay = false;
        }
    }

    /**
     * Codes not listed fall to the default and show the sun icon, so an unrecognised code looks
     * like clear weather by day.
     */
    private int iconWeatherDay(int codeWeather){

        int iconWeather;

        switch (codeWeather){
            case 200 :
            case 201 :
            case 231 :
                //Tormentas eléctricas
                iconWeather = R.drawable.wth37;
                break;

            case 202 :
            case 230 :
            case 232 :
                //Tormentas eléctricas fuertes
                iconWeather = R.drawable.wth38;
                break;

            // This is the only thunderstorm code whose icon differs between the tables; the night
            // table uses wth41.
            case 210 :
                //Tormentas eléctricas débiles
                iconWeather = R.drawable.wth40;
                break;

            case 211 :
            case 212 :
            case 221 :
                //Tormentas eléctricas fuertes con lluvia.
                iconWeather = R.drawable.wth39;
                break;

            // The night table uses wth19 for these two codes.
            case 300 :
            case 301 :
                //Llovizna
                iconWeather = R.drawable.wth18;
                break;

            // wth6 is shared with code 511, so replacing that drawable changes both groups.
            case 302 :
            case 310 :
            case 311 :
            case 312 :
                //LLovizna fuerte.
                iconWeather = R.drawable.wth6;
                break;

            // wth9 also serves code 611 in both tables.
            case 313 :
                /*Lluvias con chubascos.*/
                iconWeather = R.drawable.wth9;
                break;

            // wth10 also serves codes 612 and 906.
            case 314 :
                /*Fuertes lluvias con chubascos.*/
                iconWeather = R.drawable.wth10;
                break;

            // wth11 is also the icon for the heavy rain group.
            case 321 :
                //Chubasco.
                iconWeather = R.drawable.wth11;
                break;

            // The night table uses wth16 for these codes.
            case 500 :
            case 501 :
            case 520 :
                //Lluvias débiles.
                iconWeather = R.drawable.wth15;
                break;

            case 502 :
            case 503 :
            case 504 :
            case 521 :
            case 522 :
            case 531 :
                //LLuvias fuertes.
                iconWeather = R.drawable.wth11;
                break;

            case 511 :
                //Lluvias heladas.
                iconWeather = R.drawable.wth6;
                break;

            // The night table uses wth28 here.
            case 600 :
                //Nieve suave.
                iconWeather = R.drawable.wth27;
                break;

            case 601 :
            case 602 :
                /*Nieve.*/
                iconWeather = R.drawable.wth26;
                break;

            case 611 :
                //Aguanieve
                iconWeather = R.drawable.wth9;
                break;

            case 612 :
                //Aguanieve suave
                iconWeather = R.drawable.wth10;
                break;

            // wth23 is shared with code 903.
            case 615 :
            case 616 :
            case 620 :
            case 621 :
            case 622 :
                //Lluvia y nieve.
                iconWeather = R.drawable.wth23;
                break;

            // The night table uses wth34 for these codes.
            case 701 :
            case 711 :
            case 721 :
                //Neblina.
                iconWeather = R.drawable.wth29;
                break;

            case 731 :
            case 741:
            case 751:
            case 761:
            case 762:
            case 771:
            case 781:
                /*Polvo en los alrededores,Niebla,Niebla de arena, tierra o arena,Cenizas volcánicas,Turbonadas,Torbellinos.*/
                iconWeather = R.drawable.wth32;
                break;

            // wthsun is also what the default branch of this table returns.
            case 800 :
            case 904 :
                //Cielo despejado.
                iconWeather = R.drawable.wthsun;
                break;

            // The night table uses wth4 here.
            case 801 :
            case 802 :
                //Pocas nubes.
                iconWeather = R.drawable.wth5;
                break;

            case 803 :
                //Parcialmente
                iconWeather = R.drawable.wth2;
                break;

            case 804 :
                //Nublado.
                iconWeather = R.drawable.wth1;
                break;


            // wth100 also covers 957 to 962, and wth101 covers 905 and 950 to 956, in both tables.
            case 900:
            case 901:
            case 902:
                //Ventoso; Tormenta; Huracan.
                iconWeather = R.drawable.wth100;
                break;

            case 903 :
                //Frio.
                iconWeather = R.drawable.wth23;
                break;

            case 905 :
                //Viento.
                iconWeather = R.drawable.wth101;
                break;

            case 906:
                //Granizo.
                iconWeather = R.drawable.wth10;
                break;

            case 950 :
            case 951 :
            case 952 :
            case 953 :
            case 954 :
            case 955 :
            case 956 :
                //Brisa suave a viento fuerte.
                iconWeather = R.drawable.wth101;
                break;

            case 957 :
            case 958 :
            case 959 :
            case 960 :
            case 961 :
            case 962 :
                //Viento fuerte; vendaval.
                iconWeather = R.drawable.wth100;
                break;

            // Reached by any code outside the listed cases, including 0 and negative values.
            default:
                iconWeather = R.drawable.wthsun;
        }

        return iconWeather;

    }

    /**
     * Same case labels as iconWeatherDay. Codes 210, 300, 301, 500, 501, 520, 600, 701, 711, 721,
     * 800, 801, 802, 904 and the default return different drawables, and the rest match. Editing
     * an entry in one table leaves the other untouched.
     */
    private int iconWeatherNight(int codeWeather) {
        int iconWeather;

        switch (codeWeather){
            case 200 :
            case 201 :
            case 231 :
                //Tormentas eléctricas
                iconWeather = R.drawable.wth37;
                break;

            case 202 :
            case 230 :
            case 232 :
                //Tormentas eléctricas fuertes
                iconWeather = R.drawable.wth38;
                break;

            // The day table uses wth40 for this code.
            case 210 :
                //Tormentas eléctricas débiles
                iconWeather = R.drawable.wth41;
                break;

            case 211 :
            case 212 :
            case 221 :
                //Tormentas eléctricas fuertes con lluvia.
                iconWeather = R.drawable.wth39;
                break;

            // The day table uses wth18 for these codes.
            case 300 :
            case 301 :
                //Llovizna
                iconWeather = R.drawable.wth19;
                break;

            case 302 :
            case 310 :
            case 311 :
            case 312 :
                //LLovizna fuerte.
                iconWeather = R.drawable.wth6;
                break;

            case 313 :
                /*Lluvias con chubascos.*/
                iconWeather = R.drawable.wth9;
                break;

            case 314 :
                /*Fuertes lluvias con chubascos.*/
                iconWeather = R.drawable.wth10;
                break;

            case 321 :
                //Chubasco.
                iconWeather = R.drawable.wth11;
                break;

            // The day table uses wth15 for these codes.
            case 500 :
            case 501 :
            case 520 :
                //Lluvias débiles.
                iconWeather = R.drawable.wth16;
                break;

            case 502 :
            case 503 :
            case 504 :
            case 521 :
            case 522 :
            case 531 :
                //LLuvias fuertes.
                iconWeather = R.drawable.wth11;
                break;

            case 511 :
                //Lluvias heladas.
                iconWeather = R.drawable.wth6;
                break;

            // The day table uses wth27 for this code.
            case 600 :
                //Nieve suave.
                iconWeather = R.drawable.wth28;
                break;

            case 601 :
            case 602 :
                /*Nieve.*/
                iconWeather = R.drawable.wth26;
                break;

            case 611 :
                //Aguanieve
                iconWeather = R.drawable.wth9;
                break;

            case 612 :
                //Aguanieve suave
                iconWeather = R.drawable.wth10;
                break;

            case 615 :
            case 616 :
            case 620 :
            case 621 :
            case 622 :
                //Lluvia y nieve.
                iconWeather = R.drawable.wth23;
                break;

            // This differs from the day table's wth29 for the same codes.
            case 701 :
            case 711 :
            case 721 :
                //Neblina.
                iconWeather = R.drawable.wth34;
                break;

            case 731 :
            case 741:
            case 751:
            case 761:
            case 762:
            case 771:
            case 781:
                /*Polvo en los alrededores,Niebla,Niebla de arena, tierra o arena,Cenizas volcánicas,Turbonadas,Torbellinos.*/
                iconWeather = R.drawable.wth32;
                break;

            // wthmoon is also the default of this table.
            case 800 :
            case 904 :
                //Cielo despejado.
                iconWeather = R.drawable.wthmoon;
                break;

            // The day table uses wth5 here.
            case 801 :
            case 802 :
                //Pocas nubes.
                iconWeather = R.drawable.wth4;
                break;

            case 803 :
                //Parcialmente
                iconWeather = R.drawable.wth2;
                break;

            case 804 :
                //Nublado.
                iconWeather = R.drawable.wth1;
                break;


            case 900:
            case 901:
            case 902:
                //Ventoso; Tormenta; Huracan.
                iconWeather = R.drawable.wth100;
                break;

            case 903 :
                //Frio.
                iconWeather = R.drawable.wth23;
                break;

            case 905 :
                //Viento.
                iconWeather = R.drawable.wth101;
                break;

            case 906:
                //Granizo.
                iconWeather = R.drawable.wth10;
                break;

            case 950 :
            case 951 :
            case 952 :
            case 953 :
            case 954 :
            case 955 :
            case 956 :
                //Brisa suave a viento fuerte.
                iconWeather = R.drawable.wth101;
                break;

            case 957 :
            case 958 :
            case 959 :
            case 960 :
            case 961 :
            case 962 :
                //Viento fuerte; vendaval.
                iconWeather = R.drawable.wth100;
                break;

            // Unknown codes at night show the moon icon, the same as clear sky.
            default:
                iconWeather = R.drawable.wthmoon;
        }

        return iconWeather;
    }
}
