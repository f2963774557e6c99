/*
 * Sets how much of a sunrise-to-sunset line is filled for the current hour. The constructor
 * registers a pre-draw listener. On the first frame where the view has a nonzero width, the
 * listener stores that width, runs the calculation once and unregisters itself. The calculation
 * reduces sunrise, sunset and now to local whole hours, then gives the view a width of 0, a
 * per-hour share or the full width.
 */
package com.ixvirex.anpweather.utils.Anim;

import android.view.ViewTreeObserver;

import com.ixvirex.anpweather.libs.ViewSunsetSunrise;
import com.ixvirex.anpweather.models.CurrentForecast;
import com.ixvirex.anpweather.utils.date.DateUtils;
import com.ixvirex.anpweather.utils.strings.UtilsString;

import java.util.Date;

public class AnimSunsetLine implements Runnable{

    private CurrentForecast mCurrentForecast;
    private ViewSunsetSunrise mView;
    private int widthView;

    public AnimSunsetLine(CurrentForecast currentForecast, ViewSunsetSunrise view) {
        this.mCurrentForecast = currentForecast;
        this.mView = view;
        init();
    }

    private void init(){
        final ViewTreeObserver observer = mView.getViewTreeObserver();

        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                widthView = mView.getWidth();
                // A width of 0 means layout has not happened yet, so the listener stays registered
                // and tries again on the next frame.
                if (widthView > 0){
                    AnimSunsetLine.this.run();
                    observer.removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    private void createAnim(){

        int widthInter;
        int setNow;
        Date sunrise = DateUtils.formatStringToDate(mCurrentForecast.getSunrise(),
                DateUtils.FORMAT_DATE_ISO);

        Date sunset = DateUtils.formatStringToDate(mCurrentForecast.getSunSet(),
                DateUtils.FORMAT_DATE_ISO);

        int amanecer = Integer.valueOf(DateUtils.formatDateToFormat(DateUtils.cvtGmtToLocal(sunrise),
                DateUtils.FORMAT_HORAS));

        int anochecer = Integer.valueOf(DateUtils.formatDateToFormat(DateUtils.cvtGmtToLocal(sunset),
                DateUtils.FORMAT_HORAS));
        int inter = anochecer - amanecer;
        // Hours are whole numbers and the division is integer division. Width 600 with sunrise 7
        // and sunset 19 gives inter 12 and 50 px per hour. The 24 branch avoids dividing by zero
        // when both hours are equal.
        if (inter == 0) widthInter = 24;
        else widthInter = widthView / inter;
        int timeNow = parseTimeSunset(DateUtils.getCurrentTimeHM());

        // At 13:xx this is (13 - 7) * 50 = 300.
        setNow = (timeNow - amanecer) * widthInter;
        // Up to the sunrise hour the line is empty; from the sunset hour on, the full width is
        // used.
        if ((timeNow > amanecer) && (timeNow < anochecer)){
            mView.setmMeasuredWidth(setNow);
        }else if (timeNow <= amanecer){
            mView.setmMeasuredWidth(0);
        }else{
            mView.setmMeasuredWidth(widthView);
        }

    }

    private int parseTimeSunset(String time){
        // getCurrentTimeHM yields "HH:mm", which is under 10 characters, so getTimeFrom returns it
        // whole and the first two characters are the hour.
        return Integer.valueOf(UtilsString.getTimeFrom(time).substring(0,2));
    }

    @Override
    public void run() {
        createAnim();
    }
}
