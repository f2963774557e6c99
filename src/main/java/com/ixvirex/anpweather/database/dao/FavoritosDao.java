/*
 * Keeps a table of city records (id, coordinates, country and name) and reads, checks and deletes
 * them. saveFavorito writes a row; getFavoritoById and getAllFavorite read rows back through
 * getFavorito, and isFavSaved builds on getFavoritoById. The delete methods remove rows by city id
 * or by name. createTable must have run first, and database errors turn into null, false or empty
 * results instead of exceptions.
 */
package com.ixvirex.anpweather.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvirex.anpweather.models.Favorito;

import java.util.ArrayList;
import java.util.List;

public class FavoritosDao {

    //table name
    protected static final String FAVORITE_TABLE="favoritos";
    //favorite table colum
    protected static final String FAVORITE_COLUMN_ID="favorite_id";
    /**
     * Declared unique in the create statement, so at most one row exists per city id; saveFavorito
     * relies on this to overwrite and getFavoritoById to expect one match.
     */
    protected static final String FAVORITE_COLUMN_ID_CITY="favorite_id_city";
    protected static final String FAVORITE_COLUMN_LONGITUD="favorite_longitud";
    protected static final String FAVORITE_COLUMN_LATITUD="favorite__latitud";
    protected static final String FAVORITE_COLUMN_COUNTRY_CITY = "favorite_country_city";
    protected static final String FAVORITE_COLUMN_NAME_CITY="favorite_name_city";

    /**
     * Coordinates are kept as text, so they come back exactly as the model's strings were saved.
     */
    private static final String FAVORITE_TABLE_CREATE =
            "create table "
                    + FAVORITE_TABLE
                    + " ("
                    + FAVORITE_COLUMN_ID + " integer primary key AUTOINCREMENT,"
                    + FAVORITE_COLUMN_ID_CITY + "  varchar(20) unique, "
                    + FAVORITE_COLUMN_LONGITUD + " varchar(20), "
                    + FAVORITE_COLUMN_LATITUD + " varchar(20), "
                    + FAVORITE_COLUMN_COUNTRY_CITY + " varchar(50),  "
                    + FAVORITE_COLUMN_NAME_CITY + " varchar(50)"
                    + ");";

    private static final String TAG="IXVIREX";

    private SQLiteDatabase _db;

    public FavoritosDao(SQLiteDatabase db){
        this._db=db;
    }

    public static void createTable(SQLiteDatabase db){
        try {
            db.execSQL(FAVORITE_TABLE_CREATE);
            Log.d(TAG,"table favoritos created");
        }catch (Exception e){
            Log.e(TAG,"Error creating favoritos  table",e);
        }
    }

    public static void upgradeTable(SQLiteDatabase db,int oldVersion,int newVersion){

    }

    /**
     * replace() is INSERT OR REPLACE: saving a city id that already exists deletes the old row and
     * inserts the new one with a new autoincrement id. Saving the same city twice therefore leaves
     * one row holding the latest values.
     */
    public void saveFavorito(Favorito favorito){
        if(favorito!=null){
            try {
                ContentValues values=new ContentValues();
                // The model's id goes into the unique city-id column, not the autoincrement
                // primary key.
                values.put(FAVORITE_COLUMN_ID_CITY,favorito.getId());
                values.put(FAVORITE_COLUMN_LONGITUD,favorito.getLongitud());
                values.put(FAVORITE_COLUMN_LATITUD,favorito.getLatitud());
                values.put(FAVORITE_COLUMN_COUNTRY_CITY,favorito.getCountryName());
                values.put(FAVORITE_COLUMN_NAME_CITY,favorito.getNameCity());

                _db.replace(FAVORITE_TABLE,null,values);
            }catch (Exception e){
                Log.e(TAG,"Error saving favorito in the table");
            }
        }
    }

    /**
     * A lookup that throws also reads as not saved, because getFavoritoById returns null on error.
     */
    public boolean isFavSaved(String idCity){
        boolean result = true;
        if (idCity != null){
            Favorito fav = getFavoritoById(idCity);
            if (fav == null){
                result = false;
            }else{
                result = true;
            }
        }
        return result;
    }

    /**
     * Uses a bound parameter and returns a model only when exactly one row matches; no match or a
     * thrown query gives null. The cursor is closed either way.
     */
    public Favorito getFavoritoById(String idCity){
        Favorito fav = null;
        Cursor cursor=null;
        String[] selectionArgs={idCity};

        try {
            cursor=_db.query(FAVORITE_TABLE,null,FAVORITE_COLUMN_ID_CITY+"=?",selectionArgs,null,null,null);

            if(cursor!=null&&cursor.moveToFirst()){
                if(cursor.getCount()==1){
                    fav=getFavorito(cursor);
                }
            }
        }catch (Exception e){
            Log.e(TAG,"Error getting info favorito from the table",e);
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return fav;
    }

    /**
     * True when at least one row was removed, which by the unique column is at most one; no match
     * or an error gives false.
     */
    public boolean deleteByFavoriteId(String idCity){
        boolean result = false;
        String[] selectionArgs={idCity};
        int cant = 0;
        try {
            cant=_db.delete(FAVORITE_TABLE,FAVORITE_COLUMN_ID_CITY+"=?",selectionArgs);
            if (cant > 0){
                result = true;
            }else{
                result = false;
            }
        }catch (Exception e){
            Log.d(TAG,"Error deleting favorite from the table",e);
        }
        return result;
    }

    /**
     * Name is not a unique column, so one call can delete several cities sharing a name and still
     * return true.
     */
    public boolean deleteByFavoriteName(String nameCity){
        boolean result = false;
        String[] selectionArgs={nameCity};
        int cant = 0;
        try {
            cant=_db.delete(FAVORITE_TABLE,FAVORITE_COLUMN_NAME_CITY+"=?",selectionArgs);
            if (cant > 0){
                result = true;
            }else{
                result = false;
            }
        }catch (Exception e){
            Log.d(TAG,"Error deleting favorite from the table",e);
        }
        return result;
    }

    /**
     * An empty table or a query error gives an empty list, never null.
     */
    public List<Favorito > getAllFavorite(){
        List<Favorito> listFavoritos=new ArrayList<>();
        Cursor cursor=null;
        try {
            cursor=_db.query(FAVORITE_TABLE,null,null,null,null,null,null);

            if(cursor!=null&&cursor.moveToFirst()){
                do{
                    listFavoritos.add(getFavorito(cursor));

                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            Log.e(TAG,"Error getting all favorites from the table",e);
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return listFavoritos;
    }
    /**
     * The autoincrement primary key is not read; only the five city columns reach the model.
     */
    private Favorito getFavorito(Cursor cursor){
        Favorito favorito=new Favorito();
        favorito.setId(cursor.getString(cursor.getColumnIndex(FAVORITE_COLUMN_ID_CITY)));
        favorito.setLatitud(cursor.getString(cursor.getColumnIndex(FAVORITE_COLUMN_LATITUD)));
        favorito.setLongitud(cursor.getString(cursor.getColumnIndex(FAVORITE_COLUMN_LONGITUD)));
        favorito.setCountryName(cursor.getString(cursor.getColumnIndex(FAVORITE_COLUMN_COUNTRY_CITY)));
        favorito.setNameCity(cursor.getString(cursor.getColumnIndex(FAVORITE_COLUMN_NAME_CITY)));
        return favorito;
    }
    /**
     * Deletes every favorite; failures are only logged at debug level.
     */
    public void reset(){
        try {
            _db.delete(FAVORITE_TABLE,null,null);
        }catch (Exception e){
            Log.d(TAG,"Error deleting favorito from the table",e);
        }
    }
}
