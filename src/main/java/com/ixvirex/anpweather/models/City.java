/*
 * Plain data holder for a city. Its fields are protected so the CityLocation subclass can use them
 * directly.
 */
package com.ixvirex.anpweather.models;

/**
 * A city of the bundled city list; CityLocation adds the coordinate strings.
 */
public class City {

    /**
     * Boxed types, so any value that was never set reads back as null. Unboxing a null from the
     * getters into a float throws.
     */
    protected Integer id;
    protected Float longitud, latitud;
    protected String countryCity, nameCity, countryCode;

    public void setId(int id) {
        this.id = id;
    }

    public Float getLongitud() {
        return longitud;
    }

    public void setLongitud(float longitud) {
        this.longitud = longitud;
    }

    public Float getLatitud() {
        return latitud;
    }

    public void setLatitud(float latitud) {
        this.latitud = latitud;
    }

    public String getCountryCity() {
        return countryCity;
    }

    public void setCountryCity(String countryCity) {
        this.countryCity = countryCity;
    }

    public String getNameCity() {
        return nameCity;
    }

    public void setNameCity(String nameCity) {
        this.nameCity = nameCity;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
