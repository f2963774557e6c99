/*
 * Persists a list of daily forecasts in a local SQLite table and reads it back. savedListDays
 * empties the table through reset, then inserts one row per ForecastNextDay and stamps each row
 * with the current time. getAllForecastDays rebuilds every row into a model through
 * getForecastDays, and getLastUpdate returns the stamp of the first row the query yields.
 * createTable must have run on the database before an instance reads or writes, and database
 * errors are logged and swallowed rather than thrown.
 */
package com.ixvirex.anpweather.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvirex.anpweather.models.ForecastNextDay;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state but the database handle, so several instances over the same handle see and change
 * the same rows.
 */
public class DaysTempDao {

    //table name
    protected static final String DAYS_TABLE = "days_temp";

    //days table columns
    protected static final String DAYS_INDEX = "days_index";
    protected static final String DAYS_COLUMN_DATE = "days_date";
    protected static final String DAYS_COLUMN_TEMP = "days_temp";
    protected static final String DAYS_COLUMN_TEMP_MAX = "days_temp_max";
    protected static final String DAYS_COLUMN_TEMP_MIN = "days_temp_min";
    protected static final String DAYS_COLUMN_TEMP_EVENING = "days_temp_evening";
    protected static final String DAYS_COLUMN_TEMP_NIGHT = "days_temp_night";
    protected static final String DAYS_COLUMN_TEMP_MORMING = "days_temp_morming";
    protected static final String DAYS_COLUMN_HUMIDITY = "days_humidity";
    protected static final String DAYS_COLUMN_PRESSURE = "days_pressure";
    protected static final String DAYS_COLUMN_WINDSPEED = "days_wind_speed";
    protected static final String DAYS_COLUMN_WIND_DIREC_NUMBER = "days_wind_direc_number";
    protected static final String DAYS_COLUMN_WIND_DIREC_CODE = "days_wind_direc_code";
    protected static final String DAYS_COLUMN_CLOUD = "days_cloud";
    protected static final String DAYS_COLUMN_PRECIPI = "days_preci";
    protected static final String DAYS_COLUMN_WEATHER_ICON = "days_weather_icon";
    protected static final String DAYS_COLUMN_WEATHER_DESCRIP = "days_weather_descrip";
    /**
     * Declared integer, unlike the text columns above; it holds System.currentTimeMillis() written
     * by saveDays and is read back only by getLastUpdate.
     */
    protected static final String DAYS_COLUMN_LAST_UPDATE = "days_last_update";

    //Database creation
    private static final String DAYS_TEMP_TABLE_CREATE =
            "create table "
                    + DAYS_TABLE
                    + " ("
                    + DAYS_INDEX + " integer primary key AUTOINCREMENT , "
                    + DAYS_COLUMN_DATE + " varchar(15), "
                    + DAYS_COLUMN_TEMP + " varchar(15), "
                    + DAYS_COLUMN_TEMP_MAX + " varchar(15), "
                    + DAYS_COLUMN_TEMP_MIN + " varchar(15), "
                    + DAYS_COLUMN_TEMP_EVENING + " varchar(15), "
                    + DAYS_COLUMN_TEMP_NIGHT + " varchar(15), "
                    + DAYS_COLUMN_TEMP_MORMING + " varchar(15), "
                    + DAYS_COLUMN_HUMIDITY + " varchar(15), "
                    + DAYS_COLUMN_PRESSURE + " varchar(15), "
                    + DAYS_COLUMN_WINDSPEED + " varchar(15), "
                    + DAYS_COLUMN_WIND_DIREC_NUMBER + " varchar(15), "
                    + DAYS_COLUMN_WIND_DIREC_CODE + " varchar(10), "
                    + DAYS_COLUMN_CLOUD + " varchar(10), "
                    + DAYS_COLUMN_PRECIPI + " varchar(10), "
                    + DAYS_COLUMN_WEATHER_ICON + " varchar(10), "
                    + DAYS_COLUMN_WEATHER_DESCRIP + " varchar(300), "
                    + DAYS_COLUMN_LAST_UPDATE + " integer"
                    + ");";

    private static final String TAG = "IXVIREX";

    /**
     * Supplied by the caller; no method here opens or closes it, so its lifetime belongs to
     * whoever created it.
     */
    private SQLiteDatabase _db;

    public DaysTempDao(SQLiteDatabase db) {
        this._db = db;
    }

    /**
     * The statement has no IF NOT EXISTS clause, so running it on a database that already has this
     * table fails, and that failure is only logged.
     */
    public static void createTable(SQLiteDatabase db) {
        try {
            db.execSQL(DAYS_TEMP_TABLE_CREATE);
            Log.d(TAG, "table created");
        } catch (Exception e) {
            Log.e(TAG, "Error creating the table", e);
        }
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * A null or empty list returns early and leaves the previous rows in place; otherwise every
     * old row is deleted first and each item is inserted in list order. For example, three stored
     * days followed by a call with five days leaves five rows, unless an insert fails, in which
     * case that day is just missing.
     */
    public void savedListDays(List<ForecastNextDay> listDaysForecast) {
        if (listDaysForecast != null && listDaysForecast.size() > 0) {
            reset();//BORRO LO ANTERIOR PARA GUARDAR EL NUEVO UPDATE DE DATOS
            for (ForecastNextDay daysForecast : listDaysForecast) {
                saveDays(daysForecast);
            }
        }
    }

    /**
     * Null items are skipped. The index column is never put, so SQLite assigns a fresh
     * autoincrement value and replace() has no key to clash with, acting as a plain insert.
     */
    private void saveDays(ForecastNextDay daysForecast) {
        if (daysForecast != null) {
            try {

                ContentValues values = new ContentValues();
                values.put(DAYS_COLUMN_TEMP, daysForecast.getTemp());
                values.put(DAYS_COLUMN_DATE, daysForecast.getDate());
                values.put(DAYS_COLUMN_TEMP_MAX, daysForecast.getTempMax());
                values.put(DAYS_COLUMN_TEMP_MIN, daysForecast.getTempMin());
                values.put(DAYS_COLUMN_TEMP_EVENING, daysForecast.getTempEvening());
                values.put(DAYS_COLUMN_TEMP_NIGHT, daysForecast.getTempNight());
                values.put(DAYS_COLUMN_TEMP_MORMING, daysForecast.getTempMorning());
                values.put(DAYS_COLUMN_HUMIDITY, daysForecast.getHumidity());
                values.put(DAYS_COLUMN_PRESSURE, daysForecast.getPressure());
                // Stored from the raw getter; getForecastDays hands the same text back through
                // setWindSpeed.
                values.put(DAYS_COLUMN_WINDSPEED, daysForecast.getWindSpeedRaw());
                values.put(DAYS_COLUMN_WIND_DIREC_NUMBER, daysForecast.getWindDirecctionNumber());
                values.put(DAYS_COLUMN_WIND_DIREC_CODE, daysForecast.getWindDirecctionCode());
                values.put(DAYS_COLUMN_CLOUD, daysForecast.getCloud());
                values.put(DAYS_COLUMN_PRECIPI, daysForecast.getPrecip());
                values.put(DAYS_COLUMN_WEATHER_ICON, daysForecast.getWeatherIcon());
                // Taken per row, so rows of one batch can differ by a few milliseconds.
                values.put(DAYS_COLUMN_LAST_UPDATE, System.currentTimeMillis());

                _db.replace(DAYS_TABLE, null, values);
            } catch (Exception e) {
                Log.e(TAG, "Error saving in the table");
            }
        }
    }

    /**
     * Returns a new list even when the table is empty or the query throws, and the cursor is
     * closed in every case.
     */
    public List<ForecastNextDay> getAllForecastDays() {
        List<ForecastNextDay> listDaysForecast = new ArrayList<>();

        Cursor cursor = null;

        try {
            cursor = _db.query(DAYS_TABLE, null, null, null, null, null, null);

            // moveToFirst() is false on an empty result, which keeps the do-while from reading a
            // row that does not exist.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    listDaysForecast.add(getForecastDays(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting all info from the table", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return listDaysForecast;
    }

    /**
     * Looks each column up by name, so column order in the table does not matter; the caller
     * positions and closes the cursor. The index and last-update columns are not copied into the
     * model.
     */
    private ForecastNextDay getForecastDays(Cursor cursor) {
        ForecastNextDay daysForecast = new ForecastNextDay();

        daysForecast.setTemp(cursor.getString(cursor.getColumnIndex(DAYS_COLUMN_TEMP)));
        daysForecast.setDate(cursor.getString(cursor.getColumnIndex(DAYS_COLUMN_DATE)));
        daysForecast.setTempMax(cursor.getString(cursor.getColumnIndex(DAYS_COLUMN_TEMP_MAX)));
        daysForecast.setTempMin(cursor.getString(cursor.getColumnIndex(DAYS_COLUMN_TEMP_MIN)));
        daysForecast.setTempEvening(cursor.getString(cursor.getColumnIndex(DAYS_COLUMN_TEMP_EVENING)));
        daysForecast.setTempNight(cursor.getString(cursor.getColumnIndex(DAYS_COLUMN_TEMP_NIGHT)));
        daysForecast.setTempMorning(cursor.getString(cursor.getColumnIndex(DAYS_COLUMN_TEMP_MORMING)));
        daysForecast.setHumidity(cursor.getString(cursor.getColumnIndex(DAYS_COLUMN_HUMIDITY)));
        daysForecast.setPressure(cursor.getString(cursor.getColumnIndex(DAYS_COLUMN_PRESSURE)));
        daysForecast.setWindSpeed(cursor.getString(cursor.getColumnIndex(DAYS_COLUMN_WINDSPEED)));
        daysForecast.setWindDirecctionNumber(cursor.getString(cursor.getColumnIndex(DAYS_COLUMN_WIND_DIREC_NUMBER)));
        daysForecast.setWindDirecctionCode(cursor.getString(cursor.getColumnIndex(DAYS_COLUMN_WIND_DIREC_CODE)));
        daysForecast.setCloud(cursor.getString(cursor.getColumnIndex(DAYS_COLUMN_CLOUD)));
        daysForecast.setPrecip(cursor.getString(cursor.getColumnIndex(DAYS_COLUMN_PRECIPI)));
        daysForecast.setWeatherIcon(cursor.getString(cursor.getColumnIndex(DAYS_COLUMN_WEATHER_ICON)));

        return daysForecast;
    }

    /**
     * Returns milliseconds since the epoch from whichever row comes first; since savedListDays
     * stamps a whole batch in one call, any row gives about the time of the latest save. A result
     * of 0 means the table was empty or the read failed.
     */
    public long getLastUpdate() {
        long lastTimeUpdate = 0;

        Cursor cursor = null;

        try {
            cursor = _db.query(DAYS_TABLE, null, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                lastTimeUpdate = cursor.getLong(cursor.getColumnIndex(DAYS_COLUMN_LAST_UPDATE));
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
     * The AUTOINCREMENT counter survives the delete, so later rows keep numbering above the old
     * highest index.
     */
    public void reset() {
        try {
            _db.delete(DAYS_TABLE, null, null);
        } catch (Exception e) {
            Log.d(TAG, "Error deleting from the table", e);
        }
    }

}
