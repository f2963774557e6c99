// Stand-in for Crashlytics crash reporting (com.crashlytics.android.Crashlytics): start only notes that it ran.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    private static boolean sStarted;

    /**
     * Only records the call.
     */
    public static void start(Context context) {
        sStarted = true;
    }

    public static boolean isStarted() {
        return sStarted;
    }
}
