/*
 * Read-only access to a separate city database, anpweathercitys_1.db, through one lazily created
 * DBCityController. getCity returns every city, and getCityByName returns the cities the DAO
 * matches for a name.
 */
package com.ixvirex.anpweather.controllers;

import com.ixvirex.anpweather.config.AnpWeatherApp;
import com.ixvirex.anpweather.database.DBCityController;
import com.ixvirex.anpweather.models.City;

import java.util.List;

public class DataCitysController {

	private final String DB_NAME = "anpweathercitys_1.db";
	private final int    DB_VERSION = 1;

	private static DataCitysController _singleton;
	private DBCityController _adapter;

	private DataCitysController() {
		_adapter = new DBCityController(AnpWeatherApp.getAppContext(), DB_NAME, DB_VERSION);
	}

	public static DataCitysController getInstance() {
		if(_singleton == null) _singleton = new DataCitysController();
		return _singleton;
	}


	public List<City> getCity(){

		return _adapter.getCityDao().getAllCitys();
	}


	/**
	 * The DAO query decides how the name is matched.
	 */
	public List<City> getCityByName (String name){

		return _adapter.getCityDao().getAllCitysByName(name);
	}

}
