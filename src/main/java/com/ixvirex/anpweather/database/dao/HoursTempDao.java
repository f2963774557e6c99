/*
 * Stores a list of three-hour forecast entries in a local SQLite table and reads it back.
 * savedListHours clears the table through reset and inserts one row per ForecastThreeHours, each
 * stamped with the current time. getAllForecasthours rebuilds the models row by row via
 * getForecastHours, and getLastUpdate returns the stamp found on the first row. createTable must
 * run before use, and database errors are logged and swallowed.
 */
package com.ixvirex.anpweather.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvirex.anpweather.models.ForecastThreeHours;

import java.util.ArrayList;
import java.util.List;

public class HoursTempDao {

    //table name
    protected static final String HOURS_TABLE = "hours_temp";

    //hours table columns
    protected static final String HOURS_INDEX = "hours_index";
    /**
     * Start and end of the interval, stored as text exactly as the model supplies them; nothing
     * here parses or sorts by them.
     */
    protected static final String HOURS_COLUMN_TIME_FROM = "hours_time_from";
    protected static final String HOURS_COLUMN_TIME_TO = "hours_time_to";
    protected static final String HOURS_COLUMN_TEMP = "hours_temp";
    protected static final String HOURS_COLUMN_TEMP_MAX = "hours_temp_max";
    protected static final String HOURS_COLUMN_TEMP_MIN = "hours_temp_min";
    protected static final String HOURS_COLUMN_HUMIDITY = "hours_humidity";
    protected static final String HOURS_COLUMN_PRESSURE = "hours_pressure";
    protected static final String HOURS_COLUMN_WINDSPEED = "hours_wind_speed";
    protected static final String HOURS_COLUMN_WIND_DIREC_NUMBER = "hours_wind_direc_number";
    protected static final String HOURS_COLUMN_WIND_DIREC_CODE = "hours_wind_direc_code";
    protected static final String HOURS_COLUMN_CLOUD = "hours_cloud";
    protected static final String HOURS_COLUMN_PRECIPI = "hours_preci";
    protected static final String HOURS_COLUMN_WEATHER_ICON = "hours_weather_icon";
    protected static final String HOURS_COLUMN_WEATHER_DESCRIP = "hours_weather_descrip";
    /**
     * The only integer column; it holds System.currentTimeMillis() from saveHours and is read back
     * only by getLastUpdate.
     */
    protected static final String HOURS_COLUMN_LAST_UPDATE = "hours_last_update";

    //Database creation
    private static final String HOURS_TEMP_TABLE_CREATE =
            "create table "
                    + HOURS_TABLE
                    + " ("
                    + HOURS_INDEX + " integer primary key AUTOINCREMENT , "
                    + HOURS_COLUMN_TIME_FROM + " varchar(15), "
                    + HOURS_COLUMN_TIME_TO + " varchar(15), "
                    + HOURS_COLUMN_TEMP + " varchar(15), "
                    + HOURS_COLUMN_TEMP_MAX + " varchar(15), "
                    + HOURS_COLUMN_TEMP_MIN + " varchar(15), "
                    + HOURS_COLUMN_HUMIDITY + " varchar(15), "
                    + HOURS_COLUMN_PRESSURE + " varchar(15), "
                    + HOURS_COLUMN_WINDSPEED + " varchar(15), "
                    + HOURS_COLUMN_WIND_DIREC_NUMBER + " varchar(15), "
                    + HOURS_COLUMN_WIND_DIREC_CODE + " varchar(10), "
                    + HOURS_COLUMN_CLOUD + " varchar(10), "
                    + HOURS_COLUMN_PRECIPI + " varchar(10), "
                    + HOURS_COLUMN_WEATHER_ICON + " varchar(10), "
                    + HOURS_COLUMN_WEATHER_DESCRIP + " varchar(300), "
                    + HOURS_COLUMN_LAST_UPDATE + " integer"
                    + ");";

    private static final String TAG = "IXVIREX";

    private SQLiteDatabase _db;

    /**
     * Keeps the caller's handle; no method here opens, closes or wraps writes in a transaction.
     */
    public HoursTempDao(SQLiteDatabase db) {
        this._db = db;
    }

    /**
     * Without IF NOT EXISTS the statement fails when the table already exists; that error is
     * logged and not rethrown.
     */
    public static void createTable(SQLiteDatabase db) {
        try {
            db.execSQL(HOURS_TEMP_TABLE_CREATE);
            Log.d(TAG, "table created");
        } catch (Exception e) {
            Log.e(TAG, "Error creating the table", e);
        }
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * A null or empty list returns early and keeps the cached entries; otherwise all old rows go
     * before the new ones are inserted in list order. For example, eight stored entries and a list
     * of forty leave forty rows if every insert succeeds, and fewer if some inserts fail.
     */
    public void savedListHours(List<ForecastThreeHours> listHoursForecast) {
        if (listHoursForecast != null && listHoursForecast.size() > 0) {
            reset();//BORRO LO ANTERIOR PARA GUARDAR EL NUEVO UPDATE DE DATOS
            for (ForecastThreeHours hoursForecast : listHoursForecast) {
                saveHours(hoursForecast);
            }
        }
    }

    /**
     * Null entries are skipped. The index is never put, so each call inserts a new row with the
     * next autoincrement value rather than replacing one.
     */
    private void saveHours(ForecastThreeHours hoursForecast) {
        if (hoursForecast != null) {
            try {

                ContentValues values = new ContentValues();
                values.put(HOURS_COLUMN_TEMP, hoursForecast.getTemp());
                values.put(HOURS_COLUMN_TIME_FROM, hoursForecast.getTimeFrom());
                values.put(HOURS_COLUMN_TIME_TO, hoursForecast.getTimeTo());
                values.put(HOURS_COLUMN_TEMP_MAX, hoursForecast.getTempMax());
                values.put(HOURS_COLUMN_TEMP_MIN, hoursForecast.getTempMin());
                values.put(HOURS_COLUMN_HUMIDITY, hoursForecast.getHumidity());
                values.put(HOURS_COLUMN_PRESSURE, hoursForecast.getPressure());
                // Stored from the raw getter and restored through setWindSpeed in
                // getForecastHours.
                values.put(HOURS_COLUMN_WINDSPEED, hoursForecast.getWindSpeedRaw());
                values.put(HOURS_COLUMN_WIND_DIREC_NUMBER, hoursForecast.getWindDirecctionNumber());
                values.put(HOURS_COLUMN_WIND_DIREC_CODE, hoursForecast.getWindDirecctionCode());
                values.put(HOURS_COLUMN_CLOUD, hoursForecast.getCloud());
                values.put(HOURS_COLUMN_PRECIPI, hoursForecast.getPrecip());
                values.put(HOURS_COLUMN_WEATHER_ICON, hoursForecast.getWeatherIcon());
                // Stamped per row at insert time, so one batch's rows may differ by a few
                // milliseconds.
                values.put(HOURS_COLUMN_LAST_UPDATE, System.currentTimeMillis());

                _db.replace(HOURS_TABLE, null, values);
            } catch (Exception e) {
                Log.e(TAG, "Error saving in the table");
            }
        }
    }

    /**
     * Rows come back in whatever order the unordered query yields; an empty table or a query error
     * gives an empty list, and the cursor is closed in every case.
     */
    public List<ForecastThreeHours> getAllForecasthours() {
        List<ForecastThreeHours> listHoursForecast = new ArrayList<>();

        Cursor cursor = null;

        try {
            cursor = _db.query(HOURS_TABLE, null, null, null, null, null, null);

            // moveToFirst() returns false on no rows, so the do-while never reads past an empty
            // result.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    listHoursForecast.add(getForecastHours(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting all info from the table", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return listHoursForecast;
    }

    /**
     * Reads columns by name from the row the caller has positioned; the index and last-update
     * columns are not copied into the model.
     */
    private ForecastThreeHours getForecastHours(Cursor cursor) {
        ForecastThreeHours hoursForecast = new ForecastThreeHours();

        hoursForecast.setTemp(cursor.getString(cursor.getColumnIndex(HOURS_COLUMN_TEMP)));
        hoursForecast.setTimeFrom(cursor.getString(cursor.getColumnIndex(HOURS_COLUMN_TIME_FROM)));
        hoursForecast.setTimeTo(cursor.getString(cursor.getColumnIndex(HOURS_COLUMN_TIME_TO)));
        hoursForecast.setTempMax(cursor.getString(cursor.getColumnIndex(HOURS_COLUMN_TEMP_MAX)));
        hoursForecast.setTempMin(cursor.getString(cursor.getColumnIndex(HOURS_COLUMN_TEMP_MIN)));
        hoursForecast.setHumidity(cursor.getString(cursor.getColumnIndex(HOURS_COLUMN_HUMIDITY)));
        hoursForecast.setPressure(cursor.getString(cursor.getColumnIndex(HOURS_COLUMN_PRESSURE)));
        hoursForecast.setWindSpeed(cursor.getString(cursor.getColumnIndex(HOURS_COLUMN_WINDSPEED)));
        hoursForecast.setWindDirecctionNumber(cursor.getString(cursor.getColumnIndex(HOURS_COLUMN_WIND_DIREC_NUMBER)));
        hoursForecast.setWindDirecctionCode(cursor.getString(cursor.getColumnIndex(HOURS_COLUMN_WIND_DIREC_CODE)));
        hoursForecast.setCloud(cursor.getString(cursor.getColumnIndex(HOURS_COLUMN_CLOUD)));
        hoursForecast.setPrecip(cursor.getString(cursor.getColumnIndex(HOURS_COLUMN_PRECIPI)));
        hoursForecast.setWeatherIcon(cursor.getString(cursor.getColumnIndex(HOURS_COLUMN_WEATHER_ICON)));

        return hoursForecast;
    }

    /**
     * Uses the first row only, since one save stamps all rows within a single call; 0 comes back
     * when the table is empty or the read throws.
     */
    public long getLastUpdate() {
        long lastTimeUpdate = 0;

        Cursor cursor = null;

        try {
            cursor = _db.query(HOURS_TABLE, null, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                lastTimeUpdate = cursor.getLong(cursor.getColumnIndex(HOURS_COLUMN_LAST_UPDATE));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting info from the table", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return lastTimeUpdate;
    }

    /**
     * AUTOINCREMENT numbering is not reset by this delete; errors are logged at debug level and
     * ignored.
     */
    public void reset() {
        try {
            _db.delete(HOURS_TABLE, null, null);
        } catch (Exception e) {
            Log.d(TAG, "Error deleting from the table", e);
        }
    }

}
