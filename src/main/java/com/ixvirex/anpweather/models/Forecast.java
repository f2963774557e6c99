/*
 * Holds one weather forecast for a city as strings, ready for display and for passing between
 * Android components as a Parcelable. Temperatures are stored as rounded Celsius and wind speed in
 * metres per second; the getters convert them on each call according to the inFarenh and inMiles
 * flags, using the conversions in Unidades, and getUnitTemp and getUnitVel return the matching
 * labels from the same flags. Setting a flag therefore changes every later converted reading
 * without touching the stored values. writeToParcel and the private Parcel constructor must list
 * the fields in the same order.
 */
package com.ixvirex.anpweather.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvirex.anpweather.library.util.GeneralUtils;
import com.ixvirex.anpweather.library.util.Unidades;

public class Forecast implements Parcelable {
    /**
     * Speed labels that getUnitVel returns, chosen by inMiles.
     */
    public static final String KMH = "km/h";
    public static final String MLH = "ml/h";

    /**
     * Temperature labels with a leading degree sign, chosen by inFarenh in getUnitTemp.
     */
    public static final String CELCIUS = "\u00baC";
    public static final String FARENH = "\u00baF";

    protected String idCity;
    protected String countryCity;
    protected String nameCity;

    protected String sunrise;
    protected String sunSet;

    /**
     * The three temperatures hold whole Celsius degrees as text, or "" when set through their
     * setters with no value; the Parcel constructor restores them as written.
     */
    protected String temp;
    protected String tempMax;
    protected String tempMin;

    protected String humidity;
    protected String pressure;
    protected String windSpeed;
    protected String windDirecctionNumber;
    protected String windDirecctionCode;
    protected String cloud;
    protected String precip;

    protected String weatherIcon;
    protected String weatherDescrip;

    /**
     * May be null; writeParcelable and readParcelable carry a null through the parcel.
     */
    protected CityLocation cityLocation;
    /**
     * Unit flags read by the getters on every call; both default to false, giving Celsius and
     * km/h.
     */
    protected boolean inFarenh;
    protected boolean inMiles;

    /**
     * Parceled but not read by getUnitTemp or getUnitVel, which derive the labels from the flags.
     */
    protected String unitTemp;
    protected String unitVel;

    public String getIdCity() {
        return idCity;
    }

    public void setIdCity(String idCity) {
        this.idCity = idCity;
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

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunSet() {
        return sunSet;
    }

    public void setSunSet(String sunSet) {
        this.sunSet = sunSet;
    }

    public String getTemp() {
        // The stored value is always Celsius. The "" that setTemp keeps for empty input stays
        // empty in Fahrenheit too.
        if (inFarenh) {
           return  Unidades.celciusToFarenhe(temp);
        } else {
            return temp;
        }
    }

    /**
     * Resets to "" first, so null or empty input clears an earlier value instead of keeping it.
     */
    public void setTemp(String temp) {
        this.temp = "";
        if (!GeneralUtils.isNullOrEmpty(temp)) {
            // Parses as float and rounds half up: "21.5" gives "22" and "-3.5" gives "-3".
            // Non-numeric text throws NumberFormatException.
            int tempRound = Math.round(Float.valueOf(temp));
            this.temp = String.valueOf(tempRound);
        }
    }

    /**
     * Same conversion as getTemp: a stored "22" reads as "71" in Fahrenheit, since 22 * 1.8 = 39.6
     * truncates to 39, plus 32.
     */
    public String getTempMax() {
        if (inFarenh) {
            return Unidades.celciusToFarenhe(tempMax);
        } else {
            return tempMax;
        }
    }

    /**
     * Same rule as setTemp: rounded whole degrees, or "" for null or empty input.
     */
    public void setTempMax(String tempMax) {
        this.tempMax = "";
        if (!GeneralUtils.isNullOrEmpty(tempMax)) {
            int tempRound = Math.round(Float.valueOf(tempMax));
            this.tempMax = String.valueOf(tempRound);
        }
    }

    public String getTempMin() {
        if (inFarenh) {
            return Unidades.celciusToFarenhe(tempMin);
        } else {
            return tempMin;
        }
    }

    public void setTempMin(String tempMin) {
        this.tempMin = "";
        if (!GeneralUtils.isNullOrEmpty(tempMin)) {
            int tempRound = Math.round(Float.valueOf(tempMin));
            this.tempMin = String.valueOf(tempRound);
        }
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getWindSpeed() {
        // windSpeed is stored in m/s and is always converted here (getWindSpeedRaw gives it as
        // stored); a null or non-numeric value throws.
        if (inMiles) {
            return Unidades.metresSecondToMillesHour(windSpeed);
        } else {
            // 5.5 m/s becomes "19" km/h, since 5.5 * 3.6 = 19.8 and the cast truncates.
            return Unidades.metresSecondToKmHour(windSpeed);
        }
    }

    public String getWindSpeedRaw() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getWindDirecctionNumber() {
        return windDirecctionNumber;
    }

    public void setWindDirecctionNumber(String windDirecctionNumber) {
        this.windDirecctionNumber = windDirecctionNumber;
    }

    public String getWindDirecctionCode() {
        return windDirecctionCode;
    }

    public void setWindDirecctionCode(String windDirecctionCode) {
        this.windDirecctionCode = windDirecctionCode;
    }

    public String getCloud() {
        return cloud;
    }

    public void setCloud(String cloud) {
        this.cloud = cloud;
    }

    public String getPrecip() {
        return precip;
    }

    public void setPrecip(String precip) {
        this.precip = precip;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public String getWeatherDescrip() {
        return weatherDescrip;
    }

    public void setWeatherDescrip(String weatherDescrip) {
        this.weatherDescrip = weatherDescrip;
    }

    public CityLocation getCityLocation() {
        return cityLocation;
    }

    public void setCityLocation(CityLocation cityLocation) {
        this.cityLocation = cityLocation;
    }

    /**
     * Changes only how later getter calls convert; stored values stay in Celsius and m/s.
     */
    public void setInFarenh(boolean inFarenh) {
        this.inFarenh = inFarenh;
    }

    public void setInMiles(boolean inMiles) {
        this.inMiles = inMiles;
    }

    //Unidades
    public String getUnitTemp() {
        // Derived from the flag, not the unitTemp field, so it always agrees with the conversion
        // getTemp applies.
        return inFarenh ? FARENH : CELCIUS;
    }

    public String getUnitVel() {
        return inMiles ? MLH : KMH;
    }

    public Forecast() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the private Parcel constructor field for field, since a parcel
     * stores values without names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeParcelable(this.cityLocation, 0);
        // Booleans go as one byte each, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        dest.writeByte(inFarenh ? (byte) 1 : (byte) 0);
        dest.writeByte(inMiles ? (byte) 1 : (byte) 0);
        dest.writeString(this.unitTemp);
        dest.writeString(this.unitVel);
    }

    /**
     * Assigns fields directly rather than through the setters, so temperatures are kept exactly as
     * they were written.
     */
    private Forecast(Parcel in) {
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
        this.cityLocation = in.readParcelable(CityLocation.class.getClassLoader());
        this.inFarenh = in.readByte() != 0;
        this.inMiles = in.readByte() != 0;
        this.unitTemp = in.readString();
        this.unitVel = in.readString();
    }

    /**
     * Parcel finds this static field by name to rebuild a Forecast from a parcel written by
     * writeToParcel.
     */
    public static final Parcelable.Creator<Forecast> CREATOR = new Parcelable.Creator<Forecast>() {
        @Override
        public Forecast createFromParcel(Parcel source) {
            return new Forecast(source);
        }

        @Override
        public Forecast[] newArray(int size) {
            return new Forecast[size];
        }
    };
}
