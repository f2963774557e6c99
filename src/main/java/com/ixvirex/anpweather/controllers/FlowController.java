/*
 * Decides whether to show cached weather or download fresh data, then starts the matching
 * background service with the application context. initGeneral downloads when the saved forecast
 * is more than two hours old. Otherwise it reads the cache only if a saved temperature exists and
 * the saved city name matches the requested one. In every other case it downloads and passes the
 * city as a parcelable extra.
 */
package com.ixvirex.anpweather.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvirex.anpweather.config.AnpWeatherApp;
import com.ixvirex.anpweather.library.util.GeneralUtils;
import com.ixvirex.anpweather.models.CityLocation;
import com.ixvirex.anpweather.models.CurrentForecast;
import com.ixvirex.anpweather.services.DownloadForecast;
import com.ixvirex.anpweather.services.GetCacheForecast;

public class FlowController {

	private static FlowController _singleton;


	private FlowController() {
	}

	public static FlowController getInstance() {
		if (_singleton == null)
			_singleton = new FlowController();
		return _singleton;
	}


	public void initGeneral(CityLocation cityLocation){

		if (isTimeUpdate()){
			// Ir a la web
			initUpdateWeb(cityLocation);
		}else{
			// existCache runs first because isSameCity reads the saved forecast's name without a
			// null check; it relies on the && skipping that call when no forecast is stored.
			if (existCache() && isSameCity(cityLocation)){
				initAllCache();
			}else{
				// Ir a la web
				initUpdateWeb(cityLocation);
			}
		}

	}

	public void initAllCache(){

		initShowCache(null);

	}

	/**
	 * initAllCache passes null, so the service intent then carries no action.
	 */
	private void initShowCache(String typeResult){

		Context context = AnpWeatherApp.getAppContext();

		Intent intentService = new Intent(context, GetCacheForecast.class);
		intentService.setAction(typeResult);
		context.startService(intentService);
	}


	public void initLocalization(Localizacion.LocalizacionChangedListener listener){
		new Localizacion(AnpWeatherApp.getAppContext(), listener);
	}




	public void initUpdateWeb(CityLocation cityLocation){

		Context context = AnpWeatherApp.getAppContext();


		Intent intentService = new Intent(context, DownloadForecast.class);

		Bundle extras = new Bundle();
		extras.putParcelable(DownloadForecast.KEY_INTENT_CURRENT, cityLocation);
		intentService.putExtras(extras);
		context.startService(intentService);
	}

	public boolean existCache() {
		boolean existeCache = true;
		CurrentForecast currentTemp = getCurrentForecastCache();

		if (currentTemp == null) {
			existeCache = false;
		} else if (GeneralUtils.isNullOrEmpty(currentTemp.getTemp())){
			existeCache = false;
		}

		return existeCache;
	}


	/**
	 * Returns false when no forecast or no last-update string is saved, which sends initGeneral on
	 * to the cache checks. The string must hold epoch milliseconds, because Long.valueOf throws on
	 * anything else.
	 */
	private boolean isTimeUpdate(){

		boolean timeIsCorrect = false;
		CurrentForecast currentForecast = getCurrentForecastCache();

		if (currentForecast != null){
			String last_Update = currentForecast.getLastUpdate();

			if (!GeneralUtils.isNullOrEmpty(last_Update)){
				long last_updating = Long.valueOf(last_Update);
				long time_now = System.currentTimeMillis();
				long dif_date = time_now - last_updating;
				long min_date = (1000 * 60) * 120; // 2 Horas

				if (dif_date > min_date){
					timeIsCorrect = true;
				}

			}
		}
		return timeIsCorrect;
	}

	private CurrentForecast getCurrentForecastCache(){
		return DataAccessController.getInstance().getSavedCurrentForecast();
	}


	/**
	 * Both names are cleaned and lowercased before comparing, so "Madrid" and "madrid" match. A
	 * missing name on either side becomes "", so two missing names count as the same city.
	 */
	private boolean isSameCity(CityLocation cityLocationSearch) {
		boolean isSame = false;
		String cityLocationSaved = DataAccessController.getInstance().getSavedCurrentForecast().getNameCity();
		String nameCitySavedClean = "";
		String nameCityClean = "";

		if (!GeneralUtils.isNullOrEmpty(cityLocationSaved)){
			nameCitySavedClean = GeneralUtils.limpiaCadenaCaracteres(cityLocationSaved).toLowerCase();
		}

		if (cityLocationSearch != null && !GeneralUtils.isNullOrEmpty(cityLocationSearch.getNameCity())){
			nameCityClean = GeneralUtils.limpiaCadenaCaracteres(cityLocationSearch.getNameCity()).toLowerCase();
		}


		if (nameCitySavedClean.equals(nameCityClean)){
			isSame = true;
		}

		return isSame;
	}










}
