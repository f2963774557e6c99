/*
 * SQLite helper for the bundled city list. On first creation it builds the city table and fills it
 * from the CSV asset inside one transaction. CitysDao then reads the table through getCityDao.
 * onUpgrade does nothing, so raising the version keeps the existing table and its rows.
 */
package com.ixvirex.anpweather.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixvirex.anpweather.database.dao.CitysDao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The city list database: created once from the citys.csv asset
 * (name;countryCode;latitude;longitude;cityId per line) and read through CitysDao.
 */
public class DBCityController extends SQLiteOpenHelper {

    private static final String TAG = "DBCityController";
    private static final String ASSET_CITYS = "citys.csv";

    /**
     * Kept so that onCreate, which runs later when the database is first opened, can reach the
     * assets.
     */
    private Context mContext;

    public DBCityController(Context context, String name, int version) {
        super(context, name, null, version);
        mContext = context;
    }

    /**
     * Opens the database (running onCreate the first time) and wraps it in a new DAO on every
     * call.
     */
    public CitysDao getCityDao() {
        return new CitysDao(getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names as CitysDao reads them.
        db.execSQL("create table city (_id integer primary key, name text, country text, "
                + "state text, saved integer, latitude real, longitude real, location_id text)");
        // One transaction for all rows makes the import far faster than committing each insert
        // separately, and it keeps the import all or nothing.
        db.beginTransaction();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    mContext.getAssets().open(ASSET_CITYS), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(";");
                // Lines with fewer than five semicolon-separated fields, including empty lines,
                // are skipped. Extra fields beyond the fifth are ignored.
                if (fields.length < 5) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(CitysDao.CITYS_COLUMN_NAME, fields[0].trim());
                values.put(CitysDao.CITYS_COLUMN_COUNTRY, fields[1].trim());
                // Float.valueOf throws NumberFormatException on text that is not a number; this is
                // not caught here. state and saved are not filled, so they stay null.
                values.put("latitude", Float.valueOf(fields[2].trim()));
                values.put("longitude", Float.valueOf(fields[3].trim()));
                values.put("location_id", fields[4].trim());
                db.insert("city", null, values);
            }
            // Reached only after the whole file is read. After an IOException the transaction is
            // never marked successful, so none of the inserted rows are committed.
            db.setTransactionSuccessful();
        } catch (IOException e) {
            Log.e(TAG, "Error loading the city list", e);
        } finally {
            // The transaction is always ended and the reader always closed, whether or not the
            // import succeeded.
            db.endTransaction();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error closing the city list", e);
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
