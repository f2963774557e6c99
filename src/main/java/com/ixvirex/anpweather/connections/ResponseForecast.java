/*
 * Carries one forecast result between Android components as a Parcelable: the current conditions,
 * a list of three-hour forecasts and a list of next-day forecasts. writeToParcel and the private
 * Parcel constructor handle the fields in the same order. Android uses CREATOR to rebuild an
 * instance.
 */
package com.ixvirex.anpweather.connections;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvirex.anpweather.models.CurrentForecast;
import com.ixvirex.anpweather.models.ForecastNextDay;
import com.ixvirex.anpweather.models.ForecastThreeHours;

import java.util.ArrayList;
import java.util.List;

public class ResponseForecast implements Parcelable {

    private CurrentForecast currentForecast;
    private List<ForecastThreeHours> listNextHoursForecast;
    private List<ForecastNextDay> listNextDayForecast;


    public CurrentForecast getCurrentForecast() {
        return currentForecast;
    }

    public void setCurrentForecast(CurrentForecast currentForecast) {
        this.currentForecast = currentForecast;
    }

    public List<ForecastThreeHours> getListNextHoursForecast() {
        return listNextHoursForecast;
    }

    public void setListNextHoursForecast(List<ForecastThreeHours> listNextHoursForecast) {
        this.listNextHoursForecast = listNextHoursForecast;
    }

    public List<ForecastNextDay> getListNextDayForecast() {
        return listNextDayForecast;
    }

    public void setListNextDayForecast(List<ForecastNextDay> listNextDayForecast) {
        this.listNextDayForecast = listNextDayForecast;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is current, hours, days. The Parcel constructor must read in exactly
        // this order, or the lists would be read from the wrong bytes.
        dest.writeParcelable(currentForecast, 0);
        dest.writeTypedList(listNextHoursForecast);
        dest.writeTypedList(listNextDayForecast);
    }

    public ResponseForecast(){

    }

    public static Creator<ResponseForecast> CREATOR = new Creator<ResponseForecast>() {
        @Override
        public ResponseForecast createFromParcel(Parcel source) {
            return new ResponseForecast(source);
        }
        @Override
        public ResponseForecast[] newArray(int size) {
            return new ResponseForecast[size];
        }
    };

    private ResponseForecast(Parcel in){
        currentForecast = in.readParcelable(CurrentForecast.class.getClassLoader());
        // The fields are still null when this constructor starts, so both lists are always created
        // new here. readTypedList fills a list it is given, so it needs an existing one.
        if(listNextHoursForecast == null)
            listNextHoursForecast = new ArrayList<>();
        in.readTypedList(listNextHoursForecast, ForecastThreeHours.CREATOR);
        if(listNextDayForecast == null)
            listNextDayForecast = new ArrayList<>();
        in.readTypedList(listNextDayForecast, ForecastNextDay.CREATOR);
    }

}
