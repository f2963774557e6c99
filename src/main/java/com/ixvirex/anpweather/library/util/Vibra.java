/*
 * Vibrates the device for a number of milliseconds through the system vibrator service.
 */
package com.ixvirex.anpweather.library.util;

import android.content.Context;
import android.os.Vibrator;

public class Vibra {

    public static void vibraTime(Context context, int tiempo){
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(tiempo);
    }
}
