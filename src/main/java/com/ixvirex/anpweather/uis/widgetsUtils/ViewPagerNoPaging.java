/*
 * Adds an on/off switch to the support ViewPager. When the switch is off, the pager neither
 * consumes nor intercepts touch events, so swipes cannot change the page. setCurrentItem still
 * works.
 */
package com.ixvirex.anpweather.uis.widgetsUtils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipes are ignored while paging is disabled.
 */
public class ViewPagerNoPaging extends ViewPager {

    /**
     * Starts true, so the pager swipes normally until setPagingEnabled(false) is called.
     */
    private boolean mPagingEnabled = true;

    public ViewPagerNoPaging(Context context) {
        super(context);
    }

    public ViewPagerNoPaging(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        mPagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits. When paging is off, the super call is skipped, so the pager's
        // drag handling never sees the gesture.
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }
}
