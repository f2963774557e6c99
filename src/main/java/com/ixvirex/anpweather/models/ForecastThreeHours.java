/*
 * Holds one three-hour forecast slot: a start time and an end time on top of the shared Forecast
 * fields. Both times are kept as plain text, with no parsing or rounding. The class is Parcelable:
 * it writes its own two fields first and then the inherited ones in a fixed order. The private
 * Parcel constructor reads them back in that same order, and CREATOR is the entry point Android
 * uses to rebuild instances.
 */
package com.ixvirex.anpweather.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ForecastThreeHours extends Forecast implements Parcelable {

    private String timeFrom,timeTo;


    public String getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must mirror the Parcel constructor exactly: timeFrom, timeTo, the
        // inherited strings, the CityLocation, the two flag bytes, then the two unit strings.
        dest.writeString(this.timeFrom);
        dest.writeString(this.timeTo);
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
        // Each boolean travels as one byte, 1 for true and 0 for false.
        dest.writeByte(inFarenh ? (byte) 1 : (byte) 0);
        dest.writeByte(inMiles ? (byte) 1 : (byte) 0);
        dest.writeString(this.unitTemp);
        dest.writeString(this.unitVel);
    }

    public ForecastThreeHours() {

    }
    private ForecastThreeHours(Parcel in) {
        // Fields are read in the sequence they were written. Any reordering in writeToParcel must
        // be repeated here, or values land in the wrong fields.
        this.timeFrom = in.readString();
        this.timeTo = in.readString();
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
        // Any nonzero byte reads back as true.
        this.inFarenh = in.readByte() != 0;
        this.inMiles = in.readByte() != 0;
        this.unitTemp = in.readString();
        this.unitVel = in.readString();
    }

    /**
     * This public static CREATOR field is how Android unparcels this type and allocates typed
     * arrays of it.
     */
    public static Parcelable.Creator<ForecastThreeHours> CREATOR = new Parcelable.Creator<ForecastThreeHours>() {
        public ForecastThreeHours createFromParcel(Parcel source) {
            return new ForecastThreeHours(source);
        }

        public ForecastThreeHours[] newArray(int size) {
            return new ForecastThreeHours[size];
        }
    };
}
