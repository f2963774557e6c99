/*
 * Wraps a ResponseForecast with a status code so that a result and its success travel together,
 * also as a Parcelable. The constructor creates an empty ResponseForecast that the
 * setResponseForecast overloads fill, and isResponseOk checks the code.
 */
package com.ixvirex.anpweather.connections;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvirex.anpweather.models.CurrentForecast;
import com.ixvirex.anpweather.models.ForecastNextDay;
import com.ixvirex.anpweather.models.ForecastThreeHours;

import java.util.List;

public class ServerResponse implements Parcelable {

    public static final int CODE_SERVER_RESPONSE_OK = 100;
    /**
     * A new ServerResponse starts with code 0, which equals this value. It therefore reports not
     * OK until setCodeResponse(100) is called.
     */
    public static final int CODE_SERVER_RESPONSE_ERROR = 0;

    private ResponseForecast response;
    private int code;

    public ServerResponse() {
        response = new ResponseForecast();
    }

    public void setCodeResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setResponseForecast(CurrentForecast currentForecast) {
        this.response.setCurrentForecast(currentForecast);
    }

    public void setResponseForecast(List<ForecastThreeHours> listHoursForecast) {
        this.response.setListNextHoursForecast(listHoursForecast);
    }

    /**
     * The boolean gives this overload a signature distinct from the hours overload, which the List
     * parameters alone could not give, since both erase to the same type.
     */
    public void setResponseForecast(List<ForecastNextDay> listDaysForecast, boolean isNextDay) {
        this.response.setListNextDayForecast(listDaysForecast);
    }

    public ResponseForecast getResponse() {
        return response;
    }


    public boolean isResponseOk() {
        if (this.code == CODE_SERVER_RESPONSE_OK) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.code);
        // The code is written before the response, matching the read order in the Parcel
        // constructor, which uses ResponseForecast's class loader to find its CREATOR.
        dest.writeParcelable(this.response, 0);
    }


    public static Creator<ServerResponse> CREATOR = new Creator<ServerResponse>() {

        @Override
        public ServerResponse createFromParcel(Parcel source) {
            return new ServerResponse(source);
        }

        @Override
        public ServerResponse[] newArray(int size) {
            return new ServerResponse[size];
        }

    };

    private ServerResponse(Parcel in) {

        code = in.readInt();
        response = in.readParcelable(ResponseForecast.class.getClassLoader());
    }

}
