/*
 * Holds one day of forecast data on top of the shared Forecast fields. It adds a date and four
 * temperatures: day, night, evening and morning. Each temperature setter parses its input and
 * rounds it to a whole number before storing it as text. Each getter converts the value on the way
 * out when the inherited inFarenh flag is set, so one stored value serves both units. The Parcel
 * constructor reads fields in the order writeToParcel writes them, and CREATOR rebuilds instances
 * from that stream.
 */
package com.ixvirex.anpweather.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvirex.anpweather.library.util.Unidades;

public class ForecastNextDay extends Forecast implements Parcelable {
    /**
     * All four temperatures are kept as rounded integer text, while the date is stored exactly as
     * given.
     */
    private String date,tempDay,tempNight,tempEvening,tempMorning;

    public ForecastNextDay(){

    }
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTempDay() {
        // Without the flag the stored text is returned as is; with it, the stored value is passed
        // to Unidades.celciusToFarenhe.
        String tempGet = tempDay;
        if (inFarenh){
            tempGet = Unidades.celciusToFarenhe(tempDay);
        }
        return tempGet;
    }

    public void setTempDay(String tempDay) {
        // Float.valueOf throws NumberFormatException for non-numeric text and NullPointerException
        // for null. Math.round rounds half up, so "21.5" is stored as "22", "21.4" as "21" and
        // "-0.5" as "0".
        int tempRound = Math.round(Float.valueOf(tempDay));
        this.tempDay = String.valueOf(tempRound);
    }

    public String getTempNight() {
        String tempGet = tempNight;

        if (inFarenh){
            tempGet = Unidades.celciusToFarenhe(tempNight);
        }
        return tempGet;
    }

    public void setTempNight(String tempNight) {
        // Same parsing and rounding as setTempDay, e.g. "7.8" is stored as "8".
        int tempRound = Math.round(Float.valueOf(tempNight));
        this.tempNight = String.valueOf(tempRound);
    }

    public String getTempEvening() {
        String tempGet = tempEvening;
        if (inFarenh){
            tempGet = Unidades.celciusToFarenhe(tempEvening);
        }
        return tempGet;
    }

    public void setTempEvening(String tempEvening) {
        int tempRound = Math.round(Float.valueOf(tempEvening));
        this.tempEvening = String.valueOf(tempRound);
    }

    public String getTempMorning() {
        String tempGet = tempMorning;
        if (inFarenh){
            tempGet = Unidades.celciusToFarenhe(tempMorning);
        }
        return tempGet;
    }

    public void setTempMorning(String tempMorning) {

        int tempRound = Math.round(Float.valueOf(tempMorning));
        this.tempMorning = String.valueOf(tempRound);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order in the Parcel constructor. Inserting, removing or
        // reordering a field in one place but not the other shifts every later value into the
        // wrong field.
        dest.writeString(this.date);
        dest.writeString(this.tempDay);
        dest.writeString(this.tempNight);
        dest.writeString(this.tempEvening);
        dest.writeString(this.tempMorning);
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
        // CityLocation goes in as a nested Parcelable, and the two booleans go in as single bytes,
        // 1 for true and 0 for false.
        dest.writeParcelable(this.cityLocation, 0);
        dest.writeByte(inFarenh ? (byte) 1 : (byte) 0);
        dest.writeByte(inMiles ? (byte) 1 : (byte) 0);
        dest.writeString(this.unitTemp);
        dest.writeString(this.unitVel);
    }

    private ForecastNextDay(Parcel in) {
        // Fields are assigned directly rather than through the setters, so nothing is re-parsed or
        // re-rounded and null temperatures survive the round trip.
        this.date = in.readString();
        this.tempDay = in.readString();
        this.tempNight = in.readString();
        this.tempEvening = in.readString();
        this.tempMorning = in.readString();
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
        // Passing the CityLocation class loader lets the nested object's class be found when it is
        // rebuilt.
        this.cityLocation = in.readParcelable(CityLocation.class.getClassLoader());
        this.inFarenh = in.readByte() != 0;
        this.inMiles = in.readByte() != 0;
        this.unitTemp = in.readString();
        this.unitVel = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel ForecastNextDay objects,
     * for example out of an Intent or Bundle.
     */
    public static Parcelable.Creator<ForecastNextDay> CREATOR = new Parcelable.Creator<ForecastNextDay>() {
        public ForecastNextDay createFromParcel(Parcel source) {
            return new ForecastNextDay(source);
        }

        public ForecastNextDay[] newArray(int size) {
            return new ForecastNextDay[size];
        }
    };
}
