/*
 * Reacts to any broadcast it receives, without checking the action. It re-runs the refresh alarm
 * setup and, if the notification switch preference is on, also creates the weather notification.
 */
package com.ixvirex.anpweather.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class BootBroadcastNotification extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        createNotifi(context);
    }

    private void createNotifi(Context context) {
        boolean value = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("settings_key_switch_notifi", false);
        new AlarmRefresh(context);
        if (value){
            new Notification(context);
        }



    }
}
