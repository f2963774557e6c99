/*
 * Single entry point to the app's weather database. It holds one DBController on anpweather.db and
 * passes each call to the DAO for current weather, three-hour forecasts, daily forecasts or
 * favourites. Besides saving and loading, it decides whether cached data should be refreshed. The
 * current, hours and days tables each keep their own last-update time, and a refresh is allowed
 * once that time is more than two hours old. getInstance builds the instance on first use, so the
 * application context must be available by then.
 */
package com.ixvirex.anpweather.controllers;

import com.ixvirex.anpweather.config.AnpWeatherApp;
import com.ixvirex.anpweather.database.DBController;
import com.ixvirex.anpweather.models.CityLocation;
import com.ixvirex.anpweather.models.CurrentForecast;
import com.ixvirex.anpweather.models.Favorito;
import com.ixvirex.anpweather.models.ForecastNextDay;
import com.ixvirex.anpweather.models.ForecastThreeHours;
import com.ixvirex.anpweather.models.Photo500Px;

import java.util.List;

public class DataAccessController {

	/**
	 * File name and version passed to DBController when the single instance is built.
	 */
	private final String DB_NAME = "anpweather.db";
	private final int    DB_VERSION = 1;

	private static DataAccessController _singleton;
	private DBController _adapter;


	private DataAccessController() {
		_adapter = new DBController(AnpWeatherApp.getAppContext(), DB_NAME, DB_VERSION);
	}

	public static DataAccessController getInstance() {
		if(_singleton == null) _singleton = new DataAccessController();
		return _singleton;
	}

	public void deleteAllDB(){
		_adapter.resetAll();
	}


	/**
	 * CurrentForecast
	 */

	public void saveCurrentForecast(CurrentForecast currentForecast){
		_adapter.getCurrentTempDao().saveCurrent(currentForecast);
	}

	public CurrentForecast getSavedCurrentForecast(){
		return _adapter.getCurrentTempDao().getCurrent();
	}

	/**
	 * The comparison is strict, so data exactly two hours old still counts as valid. For example,
	 * data saved at 10:00 and checked at 12:30 gives 9,000,000 ms against 7,200,000 ms, so the
	 * method returns true.
	 */
	public boolean timeValidToUpdateCurrent(){
        boolean timeIsCorrect = false;
        long last_updating = _adapter.getCurrentTempDao().getLastUpdate();
        long time_now = System.currentTimeMillis();
        long dif_date = time_now - last_updating;
        long min_date = (1000 * 60) * 120; // 2 Horas

        if (dif_date > min_date){
            timeIsCorrect = true;
        }
         return timeIsCorrect;
    }


	private CityLocation getCityLastUpdate(){
		return _adapter.getCurrentTempDao().getCityLocationLastUpdate();
	}


	/**
	 * True when the searched city is not the one last updated; the stored city must not be null or
	 * equals throws.
	 */
	private boolean isDiferentCityLocation(CityLocation cityLocationSearch) {
		boolean isDiferent = false;
		CityLocation cityLocationLastUpdate = getCityLastUpdate();

		if (!cityLocationLastUpdate.equals(cityLocationSearch)){
			isDiferent = true;
		}
		return isDiferent;
	}

	/**
	 * Refresh is allowed when the data is older than two hours or the searched city is another one.
	 */
	public boolean updateFromServerCurrent(CityLocation cityLocationSearch){
		boolean isCorrect = false;

		// The || short-circuits, so the stored city is read and compared only while the data is
		// still fresh; stale data returns true without touching the city.
		if (timeValidToUpdateCurrent() || isDiferentCityLocation(cityLocationSearch)){
			isCorrect = true;
		}

		return isCorrect;

	}


	/**
	 * ImageBackGround
	 */


	public void saveImageBackground(Photo500Px photo500Px){
		// Stores the chosen photo through the current-weather DAO, where getImageBackground reads
		// it back.
		_adapter.getCurrentTempDao().saveImageBack(photo500Px);
	}

	public Photo500Px getImageBackground(){
		return _adapter.getCurrentTempDao().getimageBack();
	}


	/**
	 * Horas
	 */


	public void saveListForecastHours(List<ForecastThreeHours> listHours){
		_adapter.getHoursTempDao().savedListHours(listHours);
	}

	public List<ForecastThreeHours> getSavedListForecastHours(){
		return _adapter.getHoursTempDao().getAllForecasthours();
	}

	/**
	 * Same two-hour rule as timeValidToUpdateCurrent, but it reads the hours table's own
	 * last-update time, so hourly and current data go stale independently.
	 */
	public boolean updateFromServerHours(){
		boolean isCorrect = false;
		long last_updating = _adapter.getHoursTempDao().getLastUpdate();
		long time_now = System.currentTimeMillis();
		long dif_date = time_now - last_updating;
		long min_date = (1000 * 60) * 120; // 2 Horas

		if (dif_date > min_date){
			isCorrect = true;
		}

		return isCorrect;
	}

	/**
     * Days
     */


    public void saveListForecastDays(List<ForecastNextDay> listDays){
        _adapter.getDaysTempDao().savedListDays(listDays);
    }


    public List<ForecastNextDay> getSavedListForecastDays(){
        return _adapter.getDaysTempDao().getAllForecastDays();
    }

    /**
     * Same two-hour rule, measured against the days table's own last-update time.
     */
    public boolean updateFromServerDays(){
        boolean isCorrect = false;
        long last_updating = _adapter.getDaysTempDao().getLastUpdate();
        long time_now = System.currentTimeMillis();
        long dif_date = time_now - last_updating;
        long min_date = (1000 * 60) * 120; // 2 Horas

        if (dif_date > min_date){
            isCorrect = true;
        }

        return isCorrect;
    }


	/**
	 * Favoritos
	 */

	public void saveFavorito(Favorito favorito){
		_adapter.getFavoritoDao().saveFavorito(favorito);
	}

	public List<Favorito> getSavedListFavorito(){
		return _adapter.getFavoritoDao().getAllFavorite();
	}

	public Favorito getFavoritoId(String idCity){
		return _adapter.getFavoritoDao().getFavoritoById(idCity);
	}


	public void deleteFavoritoId(String idCity){
		_adapter.getFavoritoDao().deleteByFavoriteId(idCity);
	}

	public void deleteFavoritoName(String nameCity){
		_adapter.getFavoritoDao().deleteByFavoriteName(nameCity);
	}

	public boolean isFavoritoSaved(String idCity) {
		return _adapter.getFavoritoDao().isFavSaved(idCity);
	}





}
