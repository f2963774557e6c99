package com.ixvirex.anpweather;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's geocoder: every Geocoder the app creates answers with the one address set here
 * (Robolectric's own ShadowGeocoder keeps its answer per instance, out of reach of the app's).
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    /**
     * Static, so every Geocoder instance sees it, and it stays from one test to the next until set
     * again.
     */
    private static Address address;

    public static void setAddress(String city, String countryName, String countryCode) {
        if (city == null) {
            address = null;
            return;
        }
        // Takes the default locale at the moment the address is set.
        address = new Address(Locale.getDefault());
        address.setLocality(city);
        address.setCountryName(countryName);
        address.setCountryCode(countryCode);
    }

    @Implementation
    protected static boolean isPresent() {
        // Reports a geocoder as present, so geocoding is never skipped for lack of one.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> list = new ArrayList<>();
        // No address set gives an empty list. maxResults is ignored and at most one address is
        // returned.
        if (address != null) {
            // A copy per call, carrying the queried coordinates, so callers never share or change
            // the stored address.
            Address found = new Address(address.getLocale());
            found.setLocality(address.getLocality());
            found.setCountryName(address.getCountryName());
            found.setCountryCode(address.getCountryCode());
            found.setLatitude(latitude);
            found.setLongitude(longitude);
            list.add(found);
        }
        return list;
    }
}
