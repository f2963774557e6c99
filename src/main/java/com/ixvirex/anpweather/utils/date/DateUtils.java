package com.ixvirex.anpweather.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Contiene todos los métodos relacionados con la obtencion ó formateo de una fecha.
 */
public class DateUtils {

    public static final String FORMAT_DIA_SEMANA_MES_ANO = "EEE-dd";

    public static final String FORMAT_TODAY_ISO = "EEE";

    public static final String FORMAT_HORAS = "HH";

    public static final String FORMAT_HORAS_MINUTOS = "HH:mm";

    public static final String FORMAT_DATE_ISO = "yyyy-MM-dd'T'HH:mm:ss";

    private DateUtils(){
    }

    /**
     * Creamos el new SimpleDateFormat.
     * Le ponemos los String que queremos.
     * Le indicamos que coja el tiempo actual.
     * @return Devuelve un String con la hora a la que se ejecutó.
     */
    public static String getCurrentTimeHM(){
        // The pattern uses the device default time zone and 24-hour hours, so the hour from it is
        // 0 to 23.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_HORAS_MINUTOS);
        String strDate = sdf.format(System.currentTimeMillis());
        return strDate;
    }

    public static String getCurrentTimeFormat(String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String strDate = sdf.format(System.currentTimeMillis());
        return strDate;
    }

    /**
     * Converts "yyyy-MM-dd" to "dd-MM-yyyy"; on unparseable input the exception is printed and ""
     * is returned.
     */
    public static String stringToDate(String string){

        SimpleDateFormat formatterIn = new SimpleDateFormat("yyyy-MM-dd"); //this is the format of your input
        SimpleDateFormat formatterOut = new SimpleDateFormat("dd-MM-yyyy"); //this is the format you want

        String stringFormat = "";
        try {
            Date date = formatterIn.parse(string);
            stringFormat = formatterOut.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }                           //parse input
        return  stringFormat;
    }

    /**
     * Turns "yyyy-MM-dd" into an abbreviated weekday and day of month in the default locale, or ""
     * if it does not parse.
     */
    public static String formatDateToWeek(String string){

        SimpleDateFormat formatterIn = new SimpleDateFormat("yyyy-MM-dd"); //this is the format of your input
        SimpleDateFormat formatterOut = new SimpleDateFormat(DateUtils.FORMAT_DIA_SEMANA_MES_ANO); //this is the format you want

        String stringFormat = "";
        try {
            Date date = formatterIn.parse(string);
            stringFormat = formatterOut.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }                           //parse input
        return  stringFormat;
    }

    /**
     * Splits the "EEE-dd" result into weekday and day; an unparseable input gives a single empty
     * element.
     */
    public static String[] splitDateWeek(String date){
        String dateToSplit = formatDateToWeek(date);
        return dateToSplit.split("-");
    }

    /**
     * Returns null when parsing fails, so callers that use the result directly can throw on bad
     * input.
     */
    public static Date formatStringToDate(String date, String format){
        Date d = null;
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        try {
            d = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static String formatDateToHoursMin(Date date){
        SimpleDateFormat sdfTime = new SimpleDateFormat(FORMAT_HORAS_MINUTOS);
        return sdfTime.format(date);
    }

    public static String formatDateToFormat(Date date, String format){
        SimpleDateFormat sdfTime = new SimpleDateFormat(format);
        return sdfTime.format(date);
    }


    /**
     * Adds the default zone's raw offset, then the DST saving only if both the shifted instant and
     * the result fall in daylight time, so a shift that crosses the DST boundary keeps standard
     * time.
     */
    public static Date cvtGmtToLocal(Date gmtDate) {
        TimeZone tz = TimeZone.getDefault();

        Date ret = new Date( gmtDate.getTime() + tz.getRawOffset() );

        // if the shifted date is in DST, add the DST delta.
        if ( tz.inDaylightTime( ret )) {
            Date dstDate = new Date( ret.getTime() + tz.getDSTSavings() );

            // Check to make sure we have not crossed back into standard time
            if ( tz.inDaylightTime( dstDate )) {
                ret = dstDate;
            }
        }
        return ret;
    }

    /**
     * Obtenemos el día de la semana con el locale por defecto.
     * Ejemplo (viernes) (monday)
     * @return String día de la semana.
     */
    public static String getWeekDay(){
        Locale locale = Locale.getDefault();
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", locale);
        Calendar calendar = Calendar.getInstance();
        String weekDay = dayFormat.format(calendar.getTime());
        return weekDay;
    }
}
