/*
 * Separates single from double clicks: onClick compares the gap since the previous click with a
 * 300 ms window and calls the matching abstract callback.
 */
package com.ixvirex.anpweather.library.gestures;

import android.view.View;

public abstract class DoubleTap implements View.OnClickListener {
    private static final long DOUBLE_CLICK_TIME_DELTA = 300;

    long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
            onDoubleClick(v);
        } else {
            onSingleClick(v);
        }
        // Updated after either callback, so three quick taps give single, double, double.
        lastClickTime = clickTime;
    }

    public abstract void onDoubleClick(View v);

    public abstract void onSingleClick(View v);
}
