/*
 * Read-only queries on the city table: one returns every row, and one returns rows whose name
 * starts with a given prefix. Both turn each cursor row into a City through getCity. Both catch
 * and log any error and return the rows gathered up to that point, so a failure gives a partial or
 * empty list rather than an exception. The cursor is closed in finally on every path.
 */
package com.ixvirex.anpweather.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvirex.anpweather.models.City;

import java.util.ArrayList;
import java.util.List;

public class CitysDao {

    protected static final String CITYS_TABLE = "city";
    protected static final String CITYS_COLUMN_ID = "_id";
    public static final String CITYS_COLUMN_NAME = "name";
    public static final String CITYS_COLUMN_COUNTRY = "country";
    protected static final String CITYS_COLUMN_STATE = "state";
    protected static final String CITYS_COLUMN_SAVED = "saved";
    protected static final String CITYS_COLUMN_LATITUDE = "latitude";
    protected static final String CITYS_COLUMN_LONGITUDE = "longitude";
    protected static final String CITYS_COLUMN_LOCATION_ID = "location_id";
    /**
     * The caller supplies this handle. The DAO neither opens nor closes it.
     */
    private SQLiteDatabase _db;

    public CitysDao(SQLiteDatabase sqLiteDatabase) {
        this._db = sqLiteDatabase;
    }

    public List<City> getAllCitys() {

        List<City> listCitys = new ArrayList<City>();
        Cursor cursor = null;
        try {
            // Passing null for the columns selects them all, which getCity needs because it looks
            // each column up by name.
            cursor = _db.query(CITYS_TABLE, null, null, null, null, null, null);

            // On an empty table moveToFirst is false, so the do-while never runs and an empty list
            // is returned.
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    City cityInt = getCity(cursor);
                    listCitys.add(cityInt);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e("IXVIREX", "Error getting all info from the table", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listCitys;
    }

    public List<City> getAllCitysByName(String name) {

        List<City> listCitys = new ArrayList<City>();
        Cursor cursor = null;
        try {
            // This is a prefix match. For example, "Mad" becomes "Mad%" and matches "Madrid".
            // SQLite's LIKE ignores case for ASCII letters by default.
            String selection = CITYS_COLUMN_NAME + " LIKE ?";
            // The pattern is bound as an argument, so quotes in name don't alter the SQL, but % or
            // _ typed in name still act as wildcards. A null name becomes the text "null%" through
            // string concatenation.
            String[] selectionArgs = {name + "%"};

            cursor = _db.query(CITYS_TABLE, null, selection, selectionArgs, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                do {
                    City cityInt = getCity(cursor);
                    listCitys.add(cityInt);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e("IXVIREX", "Error getting all info from the table", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listCitys;
    }

    /******************** METODO PRIVADOS******************/
    // metodo encargado de instanciar una nueva City a partir del cursor devuelto en la sentencia
    // al db
    private City getCity(Cursor cursor) {
        City cityReturn = new City();

        // If a column is missing, getColumnIndex returns -1 and the getter throws. The caller's
        // catch then stops the loop early. The state, saved and location_id columns are never
        // copied into the City.
        cityReturn.setId(cursor.getInt(cursor.getColumnIndex(CITYS_COLUMN_ID)));
        cityReturn.setCountryCity(cursor.getString(cursor.getColumnIndex(CITYS_COLUMN_COUNTRY)));
        // Latitude and longitude are read as floats, so they carry float precision.
        cityReturn.setLatitud(cursor.getFloat(cursor.getColumnIndex(CITYS_COLUMN_LATITUDE)));
        cityReturn.setLongitud(cursor.getFloat(cursor.getColumnIndex(CITYS_COLUMN_LONGITUDE)));
        cityReturn.setNameCity(cursor.getString(cursor.getColumnIndex(CITYS_COLUMN_NAME)));

        return cityReturn;
    }
}
