/*
 * Keeps the latest current-weather reading as a single row of current_temp, always under key 1.
 * saveCurrent writes the whole row, and saveImageBack then fills the two background-image columns
 * of that same row. The getters each re-query row 1 and build objects from it. Weather values are
 * stored and read back as text, and only the key and the last-update time are integers. Call order
 * matters: saveImageBack changes nothing until saveCurrent has created the row, and each later
 * saveCurrent clears the image columns again.
 */
package com.ixvirex.anpweather.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvirex.anpweather.models.CityLocation;
import com.ixvirex.anpweather.models.CurrentForecast;
import com.ixvirex.anpweather.models.Photo500Px;

public class CurrentTempDao {

    protected static final String CURRENT_TABLE = "current_temp";
    private static final String TAG = "IXVIREX";

    /**
     * Every write and read in this class uses the value 1 here, so the table holds at most one
     * row.
     */
    protected static final String CURRENT_INDEX = "current_index"; // Int
    protected static final String CURRENT_COLUMN_ID_CITY = "current_id_city"; // Id city
    protected static final String CURRENT_COLUMN_LONGITUD = "current_longitud";
    protected static final String CURRENT_COLUMN_LATITUD = "current_latitud";
    protected static final String CURRENT_COLUMN_COUNTRY_CITY = "current_country_city";
    protected static final String CURRENT_COLUMN_NAME_CITY = "current_name_city";
    protected static final String CURRENT_COLUMN_SUNRISE = "current_sunrise";
    protected static final String CURRENT_COLUMN_SUNSET = "current_sunset";
    protected static final String CURRENT_COLUMN_TEMP = "current_temp";
    protected static final String CURRENT_COLUMN_TEMP_MAX = "current_temp_max";
    protected static final String CURRENT_COLUMN_TEMP_MIN = "current_temp_min";
    protected static final String CURRENT_COLUMN_HUMIDITY = "current_humidity";
    protected static final String CURRENT_COLUMN_PRESSURE = "current_pressure";
    protected static final String CURRENT_COLUMN_WINDSPEED = "current_wind_speed";
    protected static final String CURRENT_COLUMN_WIND_DIREC_NUMBER = "current_wind_direc_number";
    protected static final String CURRENT_COLUMN_WIND_DIREC_CODE = "current_wind_direc_code";
    protected static final String CURRENT_COLUMN_CLOUD = "current_cloud";
    protected static final String CURRENT_COLUMN_PRECIPI = "current_preci";
    protected static final String CURRENT_COLUMN_WEATHER_ICON = "current_weather_icon";
    protected static final String CURRENT_COLUMN_WEATHER_DESCRIP = "current_weather_descrip";
    protected static final String CURRENT_COLUMN_IMAGE_BACK = "current_image_back";
    protected static final String CURRENT_COLUMN_URL_WEB_IMAGE_BACK = "current_url_web_image_back";
    /**
     * Holds epoch milliseconds taken when saveCurrent runs, not a time sent with the forecast.
     */
    protected static final String CURRENT_COLUMN_LAST_UPDATE = "current_last_update";
    // Execution Queries For the creations of the tables

    private static final String CURRENT_TEMP_TABLE_CREATE =
            "create table " + CURRENT_TABLE + " ("
                    + CURRENT_INDEX + " integer primary key, "
                    + CURRENT_COLUMN_ID_CITY + " varchar(20),"
                    + CURRENT_COLUMN_LONGITUD + " varchar(20), "
                    + CURRENT_COLUMN_LATITUD + " varchar(20),"
                    + CURRENT_COLUMN_COUNTRY_CITY + " varchar(50),  "
                    + CURRENT_COLUMN_NAME_CITY + " varchar(50),  "
                    + CURRENT_COLUMN_SUNRISE + " varchar(20), "
                    + CURRENT_COLUMN_SUNSET + " varchar(20), "
                    + CURRENT_COLUMN_TEMP + " varchar(15), "
                    + CURRENT_COLUMN_TEMP_MAX + " varchar(15), "
                    + CURRENT_COLUMN_TEMP_MIN + " varchar(15), "
                    + CURRENT_COLUMN_HUMIDITY + " varchar(15), "
                    + CURRENT_COLUMN_PRESSURE + " varchar(15), "
                    + CURRENT_COLUMN_WINDSPEED + " varchar(15), "
                    + CURRENT_COLUMN_WIND_DIREC_NUMBER + " varchar(15), "
                    + CURRENT_COLUMN_WIND_DIREC_CODE + " varchar(10), "
                    + CURRENT_COLUMN_CLOUD + " varchar(10), "
                    + CURRENT_COLUMN_PRECIPI + " varchar(10), "
                    + CURRENT_COLUMN_WEATHER_ICON + " varchar(10), "
                    + CURRENT_COLUMN_WEATHER_DESCRIP + " varchar(300), "
                    + CURRENT_COLUMN_IMAGE_BACK + " TEXT, "
                    + CURRENT_COLUMN_URL_WEB_IMAGE_BACK + " TEXT, "
                    + CURRENT_COLUMN_LAST_UPDATE + " integer"
                    + ");";

    // End queries create tables

    private SQLiteDatabase _db;

    public CurrentTempDao(SQLiteDatabase _db) {
        this._db = _db;
    }

    /**
     * DBController.onCreate calls this with the helper's database. An error such as the table
     * already existing is logged, not thrown, so onCreate goes on to the other tables.
     */
    public static void createTable(SQLiteDatabase db) { // Executed from the DBController
        // Metodo que crea las tablas de la primera vez
        try {
            db.execSQL(CURRENT_TEMP_TABLE_CREATE);
        } catch (Exception ex) {
            Log.e(TAG, "Error creating the table", ex);
        }
    }

    /**
     * Empty body: a version upgrade leaves this table's schema as it is.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // *************METHODS

    // Saved the current weather

    public void saveCurrent(CurrentForecast currentForecast) {
        // A null forecast is skipped without a log entry.
        if (currentForecast != null) {
            try {

                ContentValues contentValues = new ContentValues();

                // The fixed key makes replace overwrite the one existing row instead of adding a
                // second.
                contentValues.put(CURRENT_INDEX, 1); // Int
                contentValues.put(CURRENT_COLUMN_ID_CITY, currentForecast.getIdCity()); // Id city
                // If getCityLocation() returns null, the NullPointerException is caught below and
                // nothing is saved.
                contentValues.put(CURRENT_COLUMN_LONGITUD, currentForecast.getCityLocation().getLongitude());
                contentValues.put(CURRENT_COLUMN_LATITUD, currentForecast.getCityLocation().getLatitude());
                contentValues.put(CURRENT_COLUMN_COUNTRY_CITY, currentForecast.getCountryCity());
                contentValues.put(CURRENT_COLUMN_NAME_CITY, currentForecast.getNameCity());
                contentValues.put(CURRENT_COLUMN_SUNRISE, currentForecast.getSunrise());
                contentValues.put(CURRENT_COLUMN_SUNSET, currentForecast.getSunSet());
                contentValues.put(CURRENT_COLUMN_TEMP, currentForecast.getTemp());
                contentValues.put(CURRENT_COLUMN_TEMP_MAX, currentForecast.getTempMax());
                contentValues.put(CURRENT_COLUMN_TEMP_MIN, currentForecast.getTempMin());
                contentValues.put(CURRENT_COLUMN_HUMIDITY, currentForecast.getHumidity());
                contentValues.put(CURRENT_COLUMN_PRESSURE, currentForecast.getPressure());
                // The raw wind speed is stored here, and getCurrent hands it back through
                // setWindSpeed.
                contentValues.put(CURRENT_COLUMN_WINDSPEED, currentForecast.getWindSpeedRaw());
                contentValues.put(CURRENT_COLUMN_WIND_DIREC_NUMBER, currentForecast.getWindDirecctionNumber());
                contentValues.put(CURRENT_COLUMN_WIND_DIREC_CODE, currentForecast.getWindDirecctionCode());
                contentValues.put(CURRENT_COLUMN_CLOUD, currentForecast.getCloud());
                contentValues.put(CURRENT_COLUMN_PRECIPI, currentForecast.getPrecip());
                contentValues.put(CURRENT_COLUMN_WEATHER_ICON, currentForecast.getWeatherIcon());
                contentValues.put(CURRENT_COLUMN_WEATHER_DESCRIP, currentForecast.getWeatherDescrip());
                contentValues.put(CURRENT_COLUMN_LAST_UPDATE, System.currentTimeMillis());

                // replace works as INSERT OR REPLACE: the old row under key 1 is deleted and a new
                // one inserted. Image columns missing from contentValues therefore become NULL, so
                // saveImageBack has to run after each saveCurrent. SQLiteDatabase.replace returns
                // -1 on an SQL error instead of throwing, so such a failure does not reach this
                // catch.
                _db.replace(CURRENT_TABLE, null, contentValues);
            } catch (Exception ex) {
                Log.e(TAG, "Error saving in the table");
            }
        }
    }

    public CurrentForecast getCurrent() {
        CurrentForecast currentForecastReturn = null;
        Cursor cursor = null;
        try {
            // The filter is built into the text as "current_index=1", with no bound arguments.
            cursor = _db.query(CURRENT_TABLE, null, CURRENT_INDEX + "=1", null, null, null, null);
            if (cursor != null) {

                // Before the first save there is no row, so moveToFirst is false and the method
                // returns null.
                if (cursor.moveToFirst() && cursor.getCount() == 1) {

                    currentForecastReturn = new CurrentForecast();
                    // Name and country are copied both into the CityLocation and into the forecast
                    // itself.
                    CityLocation cityLocation = new CityLocation();
                    // The object exists before any column is read, so if a later getter throws,
                    // the partly filled forecast is still returned.
                    currentForecastReturn.setIdCity(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_ID_CITY))); // Id city

                    cityLocation.setLongitude(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_LONGITUD)));
                    cityLocation.setLatitude(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_LATITUD)));
                    cityLocation.setNameCity(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_NAME_CITY)));
                    cityLocation.setCountryCity(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_COUNTRY_CITY)));
                    currentForecastReturn.setCityLocation(cityLocation);
                    currentForecastReturn.setCountryCity(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_COUNTRY_CITY)));
                    currentForecastReturn.setNameCity(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_NAME_CITY)));

                    currentForecastReturn.setSunrise(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_SUNRISE)));
                    currentForecastReturn.setSunSet(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_SUNSET)));
                    currentForecastReturn.setTemp(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_TEMP)));
                    currentForecastReturn.setTempMax(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_TEMP_MAX)));
                    currentForecastReturn.setTempMin(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_TEMP_MIN)));
                    currentForecastReturn.setHumidity(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_HUMIDITY)));
                    currentForecastReturn.setPressure(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_PRESSURE)));
                    currentForecastReturn.setWindSpeed(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_WINDSPEED)));
                    currentForecastReturn.setWindDirecctionNumber(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_WIND_DIREC_NUMBER)));
                    currentForecastReturn.setWindDirecctionCode(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_WIND_DIREC_CODE)));
                    currentForecastReturn.setCloud(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_CLOUD)));
                    currentForecastReturn.setPrecip(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_PRECIPI)));
                    currentForecastReturn.setWeatherIcon(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_WEATHER_ICON)));
                    currentForecastReturn.setWeatherDescrip(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_WEATHER_DESCRIP)));

                    // The stored milliseconds come back as decimal text, for example 1234 becomes
                    // "1234".
                    currentForecastReturn.setLastUpdate(String.valueOf(cursor.getLong(cursor.getColumnIndex(CURRENT_COLUMN_LAST_UPDATE))));

                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error getting info from the table", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return currentForecastReturn;
    }

    /**
     * A null photo is ignored.
     */
    public void saveImageBack(Photo500Px data) {
        if (data != null) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(CURRENT_COLUMN_IMAGE_BACK, data.getImage_url());
                contentValues.put(CURRENT_COLUMN_URL_WEB_IMAGE_BACK, data.getUrl());
                // update changes only an existing row. If saveCurrent has not run yet, no rows
                // match and the image is not stored anywhere.
                _db.update(CURRENT_TABLE, contentValues, CURRENT_INDEX + "=1", null);
            } catch (Exception ex) {
                Log.e(TAG, "Error saving image url in the table");
            }
        }
    }

    /**
     * Whenever row 1 exists, this returns a Photo500Px, even if its two fields are null because
     * saveImageBack has not run since the last saveCurrent.
     */
    public Photo500Px getimageBack() {
        Photo500Px photo500PxReturn = null;
        Cursor cursor = null;
        try {
            cursor = _db.query(CURRENT_TABLE, null, CURRENT_INDEX + "=1", null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getCount() == 1) {
                    photo500PxReturn = new Photo500Px();
                    photo500PxReturn.setImage_url(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_IMAGE_BACK)));
                    photo500PxReturn.setUrl(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_URL_WEB_IMAGE_BACK)));
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error getting info from the table", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photo500PxReturn;
    }

    public long getLastUpdate() {
        // 0 means there is no stored row or the read failed.
        long returnValue = 0;
        Cursor cursor = null;
        try {
            cursor = _db.query(CURRENT_TABLE, null, CURRENT_INDEX + "=1", null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getCount() == 1) {
                    returnValue = cursor.getLong(cursor.getColumnIndex(CURRENT_COLUMN_LAST_UPDATE));
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error getting info from the table", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return returnValue;
    }

    /**
     * Fills only longitude and latitude. Name and country stay unset on the returned location, and
     * the result is null when there is no row.
     */
    public CityLocation getCityLocationLastUpdate() {
        CityLocation cityLocation = null;
        Cursor cursor = null;
        try {
            cursor = _db.query(CURRENT_TABLE, null, CURRENT_INDEX + "=1", null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getCount() == 1) {
                    cityLocation = new CityLocation();
                    cityLocation.setLongitude(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_LONGITUD)));
                    cityLocation.setLatitude(cursor.getString(cursor.getColumnIndex(CURRENT_COLUMN_LATITUD)));
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error getting info from the table", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cityLocation;

    }

    /**
     * Deletes every row but keeps the table. After this, the getters return null or 0 until
     * saveCurrent runs again. Errors are logged at debug level.
     */
    public void reset() {
        try {
            _db.delete(CURRENT_TABLE, null, null);
        } catch (Exception ex) {
            Log.d(TAG, "Error deleting from the table", ex);
        }
    }
}
