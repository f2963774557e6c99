/*
 * A city with string longitude and latitude, compared only by those two coordinates and passed
 * between components as a Parcelable. writeToParcel and the private Parcel constructor form a
 * pair: the constructor reads the same eight values in exactly the order they were written, first
 * this class's two strings, then the fields inherited from City.
 */
package com.ixvirex.anpweather.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CityLocation extends City implements Parcelable {

    /**
     * Kept as text, apart from the Float longitud and latitud inherited from City; both pairs are
     * parceled.
     */
    private String longitude;
    private String latitude;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o == this) {
            return true;
        }

        if (!(o instanceof CityLocation)) {
            return false;
        }

        CityLocation city = (CityLocation) o;

        String longitud=city.getLongitude();
        String latitud=city.getLatitude();
        // Equality uses only the two coordinate strings; a city without them equals no other.
        // hashCode is not overridden to match.
        return (longitud != null && latitud != null && longitud.equals(longitude) && latitud.equals(latitude));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);

        // writeValue tags each value with its type, so a null id or coordinate survives and
        // readValue returns null for it.
        dest.writeValue(this.id);
        dest.writeValue(this.longitud);
        dest.writeValue(this.latitud);

        dest.writeString(this.countryCity);
        dest.writeString(this.nameCity);
        dest.writeString(this.countryCode);
    }
    public CityLocation() {
    }

    /**
     * Parcel looks up this static field by name to rebuild instances written with writeParcelable,
     * as Forecast does for its city.
     */
    public static Creator<CityLocation> CREATOR = new Creator<CityLocation>() {
        @Override
        public CityLocation createFromParcel(Parcel source) {
            return new CityLocation(source);
        }

        @Override
        public CityLocation[] newArray(int size) {
            return new CityLocation[size];
        }
    };

    private CityLocation(Parcel in) {
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.longitud = (Float) in.readValue(Float.class.getClassLoader());
        this.latitud = (Float) in.readValue(Float.class.getClassLoader());
        this.countryCity = in.readString();
        this.nameCity = in.readString();
        this.countryCode = in.readString();
    }
}
