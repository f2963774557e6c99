// Stand-in for Google Play services' banner ad view (com.google.android.gms.ads.AdView): a plain
// banner-sized placeholder that draws "Ad" and only records loads, pauses and resumes; no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLoadCount;
    private boolean mLoaded;
    private boolean mPaused;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The request is ignored and no ad size or unit id is checked, unlike the Google Mobile Ads
     * AdView, which throws IllegalStateException if either is unset when loadAd is called.
     */
    public void loadAd(AdRequest request) {
        mLoadCount++;
        mLoaded = true;
        invalidate();
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public void destroy() {
        mLoaded = false;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public int getLoadCount() {
        return mLoadCount;
    }

    // A standard banner: 320 x 50 dp unless the layout says otherwise.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (320 * density), widthMeasureSpec),
                resolveSize((int) (50 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(getHeight() / 2f);
        canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.68f, mPaint);
    }
}
