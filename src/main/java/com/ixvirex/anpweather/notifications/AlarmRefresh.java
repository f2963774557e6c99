/*
 * Schedules or cancels a repeating wake-up broadcast that refreshes the weather. Constructing an
 * instance reads the refresh interval from preferences. If the interval is 0 it cancels the alarm;
 * otherwise it registers a repeating alarm. When the alarm fires, the nested BroadcastAlarm
 * receiver starts a location lookup through FlowController and, once a location arrives, asks
 * FlowController to update from the web.
 */
package com.ixvirex.anpweather.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.controllers.FlowController;
import com.ixvirex.anpweather.controllers.Localizacion;
import com.ixvirex.anpweather.models.CityLocation;
import com.ixvirex.anpweather.utils.strings.UtilsString;

import java.util.Calendar;

public class AlarmRefresh {

    private final static String INTENT_ACTION_INIT_ALARM = "com.ixvirex.anpweather.INIT_ALARM";

    private Context mContext;
    private AlarmManager mAlarmManager;
    private PendingIntent mPendingIntent;
    private int mIntervalrefresh;


    public AlarmRefresh(Context context) {
        mContext = context;

        // The interval must be loaded first, because initAlarm reads mIntervalrefresh to choose
        // between stopping and scheduling.
        getIntervalUpdate();

        initAlarm();
    }

    private void initAlarm() {
        if (mIntervalrefresh == 0) {
            stopAlarm();
        } else {
            fireAlarm();
        }
    }

    private void fireAlarm() {
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, getIntentFireAlarm(), PendingIntent.FLAG_UPDATE_CURRENT);
        // The first trigger time is now, so one broadcast goes out right away and then repeats
        // every interval.
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, getCurrentTime(), getIntervalTime(), mPendingIntent);
    }

    private long getIntervalTime() {
        // The preference value is treated as hours, so 3 gives 3 * 60 * 60 * 1000 = 10,800,000 ms.
        return mIntervalrefresh * 60 * 60 * 1000;

    }

    private void getIntervalUpdate() {
        SharedPreferences pM = PreferenceManager.getDefaultSharedPreferences(mContext);
        String intervalrefresh = pM.getString("setting_key_refresh_forecast", mContext.getString(R.string.settings_update_value_no));
        mIntervalrefresh = UtilsString.convertStringToInt(intervalrefresh);

    }

    private Intent getIntentFireAlarm() {
        Intent intentAlarm = new Intent(mContext, BroadcastAlarm.class);
        intentAlarm.setAction(INTENT_ACTION_INIT_ALARM);

        return intentAlarm;
    }

    private long getCurrentTime() {
        Calendar cal = Calendar.getInstance();

        return cal.getTimeInMillis();
    }

    public void stopAlarm() {
        // A fresh instance has no stored manager or PendingIntent. It rebuilds one with the same
        // receiver, action and request code 0, which matches the intent registered by any earlier
        // instance, so the cancel still takes effect.
        if (mAlarmManager != null) {
            mAlarmManager.cancel(mPendingIntent);
        } else {
            mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            mPendingIntent = PendingIntent.getBroadcast(mContext, 0, getIntentFireAlarm(), PendingIntent.FLAG_UPDATE_CURRENT);
            mAlarmManager.cancel(mPendingIntent);
        }
    }

    /**
     * The receiver is static so the system can create it from the broadcast without an
     * AlarmRefresh instance, and it serves as its own location listener.
     */
    public static class BroadcastAlarm extends BroadcastReceiver implements Localizacion.LocalizacionChangedListener {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && INTENT_ACTION_INIT_ALARM.equals(intent.getAction())) {

                startLocalization();

            }
        }

        private void startLocalization() {
            FlowController.getInstance().initLocalization(this);
        }

        @Override
        public void onGetLocation(CityLocation location) {
            FlowController.getInstance().initUpdateWeb(location);
        }
    }
}
