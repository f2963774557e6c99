package com.ixvirex.anpweather;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

/**
 * Filter as on a device: filtering on its own thread, results posted to the main looper
 * (Robolectric's own shadow filters and publishes inside filter()).
 */
@Implements(Filter.class)
public class DeviceFilter {
}
