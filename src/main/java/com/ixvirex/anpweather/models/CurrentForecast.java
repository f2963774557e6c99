/*
 * A Forecast for the present moment, adding the time of the last update and a combined city and
 * country label. It is parceled on its own: writeToParcel and the private Parcel constructor
 * repeat every inherited field in Forecast's order, with lastUpdate placed first and
 * cityAndCountry before the city location, so a field added to Forecast must be added to both
 * methods here as well. Since it has its own CREATOR, a parcel written from this class is rebuilt
 * as a CurrentForecast.
 */
package com.ixvirex.anpweather.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrentForecast extends Forecast implements Parcelable {
    private static final String SEPARATOR = " - ";
    /**
     * Stored and parceled as given; no formatting is applied.
     */
    private String lastUpdate;
    /**
     * Parceled, but getCityAndCountry builds its result from nameCity and countryCity and does not
     * read this field.
     */
    private String cityAndCountry;

    public CurrentForecast() {
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * For example, name "Lima" and country " Peru\n" give "Lima - Peru". countryCity must not be
     * null, since trim is called on it; a null name appears as "null".
     */
    public String getCityAndCountry() {
        String nameCity = getNameCity();
        String nameCountry = getCountryCity().trim().replace("\n", "");

        return nameCity + SEPARATOR + nameCountry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the private Parcel constructor. As in Forecast, the unit
        // flags go last, so the restored forecast keeps the user's units.
        dest.writeString(this.lastUpdate);
        dest.writeString(this.idCity);
        dest.writeString(this.countryCity);
        dest.writeString(this.nameCity);
        dest.writeString(this.sunrise);
        dest.writeString(this.sunSet);
        dest.writeString(this.temp);
        dest.writeString(this.tempMax);
        dest.writeString(this.tempMin);
        dest.writeString(this.humidity);
        dest.writeString(this.pressure);
        dest.writeString(this.windSpeed);
        dest.writeString(this.windDirecctionNumber);
        dest.writeString(this.windDirecctionCode);
        dest.writeString(this.cloud);
        dest.writeString(this.precip);
        dest.writeString(this.weatherIcon);
        dest.writeString(this.weatherDescrip);

        dest.writeString(this.cityAndCountry);
        dest.writeParcelable(this.cityLocation, flags);
        dest.writeByte(inFarenh ? (byte) 1 : (byte) 0);
        dest.writeByte(inMiles ? (byte) 1 : (byte) 0);
        dest.writeString(this.unitTemp);
        dest.writeString(this.unitVel);
    }

    /**
     * Reads the values in the same order writeToParcel wrote them; a shift in either list would
     * put each string into the wrong field.
     */
    private CurrentForecast(Parcel in) {
        this.lastUpdate = in.readString();
        this.idCity = in.readString();
        this.countryCity = in.readString();
        this.nameCity = in.readString();
        this.sunrise = in.readString();
        this.sunSet = in.readString();
        this.temp = in.readString();
        this.tempMax = in.readString();
        this.tempMin = in.readString();
        this.humidity = in.readString();
        this.pressure = in.readString();
        this.windSpeed = in.readString();
        this.windDirecctionNumber = in.readString();
        this.windDirecctionCode = in.readString();
        this.cloud = in.readString();
        this.precip = in.readString();
        this.weatherIcon = in.readString();
        this.weatherDescrip = in.readString();
        this.cityAndCountry = in.readString();
        this.cityLocation = in.readParcelable(CityLocation.class.getClassLoader());
        this.inFarenh = in.readByte() != 0;
        this.inMiles = in.readByte() != 0;
        this.unitTemp = in.readString();
        this.unitVel = in.readString();
    }

    public static Creator<CurrentForecast> CREATOR = new Creator<CurrentForecast>() {
        @Override
        public CurrentForecast createFromParcel(Parcel source) {
            return new CurrentForecast(source);
        }

        @Override
        public CurrentForecast[] newArray(int size) {
            return new CurrentForecast[size];
        }
    };
}
