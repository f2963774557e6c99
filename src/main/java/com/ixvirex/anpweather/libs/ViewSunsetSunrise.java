package com.ixvirex.anpweather.libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Day line between sunrise and sunset: a thin line across the whole width and a thicker coloured
 * line from the left up to the width set by AnimSunsetLine (the part of the day already gone).
 */
public class ViewSunsetSunrise extends View {

    private final Paint mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Volatile because it is written from other threads and read in onDraw on the main thread.
     */
    private volatile int mMeasuredWidth;

    public ViewSunsetSunrise(Context context) {
        super(context);
        init();
    }

    public ViewSunsetSunrise(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mBasePaint.setColor(Color.WHITE);
        mBasePaint.setStrokeWidth(1 * density);
        mDayPaint.setColor(Color.rgb(255, 193, 7));
        mDayPaint.setStrokeWidth(4 * density);
        mDayPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Called from AnimSunsetLine, also off the main thread, hence postInvalidate.
     */
    public void setmMeasuredWidth(int measuredWidth) {
        mMeasuredWidth = measuredWidth;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(0, y, getWidth(), y, mBasePaint);
        // Zero or negative draws only the base line. The width is clamped to the view. The round
        // cap still reaches half a stroke past each end.
        if (mMeasuredWidth > 0)
            canvas.drawLine(0, y, Math.min(mMeasuredWidth, getWidth()), y, mDayPaint);
    }
}
