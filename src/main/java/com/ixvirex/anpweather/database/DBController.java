/*
 * Builds the app's SQLite helper and the four table DAOs that share its one writable connection.
 * Creating and upgrading the schema is passed on to each DAO's static createTable and upgradeTable
 * methods. resetAll clears the stored data through each DAO instance.
 */
package com.ixvirex.anpweather.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvirex.anpweather.database.dao.CurrentTempDao;
import com.ixvirex.anpweather.database.dao.DaysTempDao;
import com.ixvirex.anpweather.database.dao.FavoritosDao;
import com.ixvirex.anpweather.database.dao.HoursTempDao;

public class DBController extends SQLiteOpenHelper {

    private CurrentTempDao currentTempDao;
    private HoursTempDao hoursTempDao;
    private DaysTempDao daysTempDao;
    private FavoritosDao favoritoDao;

    public DBController(Context context, String name, int versionActual) {
        super(context, name, null, versionActual);
        // Opening the database here makes SQLiteOpenHelper run onCreate on first use, or onUpgrade
        // when versionActual is above the stored version, before any DAO gets the handle. A
        // failure to open throws out of this constructor.
        SQLiteDatabase db = this.getWritableDatabase();
        // All four DAOs keep the same SQLiteDatabase, so they all work on one connection.
        this.currentTempDao = new CurrentTempDao(db);
        this.hoursTempDao = new HoursTempDao(db);
        this.daysTempDao = new DaysTempDao(db);
        this.favoritoDao = new FavoritosDao(db);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Creamos las tablas en el onCreate
        CurrentTempDao.createTable(sqLiteDatabase);
        HoursTempDao.createTable(sqLiteDatabase);
        DaysTempDao.createTable(sqLiteDatabase);
        FavoritosDao.createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int versionAntigua, int versionNueva) {
        CurrentTempDao.upgradeTable(sqLiteDatabase, versionAntigua, versionNueva);
        HoursTempDao.upgradeTable(sqLiteDatabase, versionAntigua, versionNueva);
        DaysTempDao.upgradeTable(sqLiteDatabase, versionAntigua, versionNueva);
        FavoritosDao.upgradeTable(sqLiteDatabase, versionAntigua, versionNueva);
    }

    /**
     * Calls reset on each DAO in turn. For CurrentTempDao, reset deletes every row but keeps the
     * table.
     */
    public void resetAll() {
        currentTempDao.reset();
        hoursTempDao.reset();
        daysTempDao.reset();
        favoritoDao.reset();
    }

    public CurrentTempDao getCurrentTempDao() {
        return this.currentTempDao;
    }

    public HoursTempDao getHoursTempDao() {
        return this.hoursTempDao;
    }

    public DaysTempDao getDaysTempDao() {
        return this.daysTempDao;
    }

    public FavoritosDao getFavoritoDao() {
        return this.favoritoDao;
    }
}
