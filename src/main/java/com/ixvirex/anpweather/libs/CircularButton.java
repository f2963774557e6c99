/*
 * ImageView drawn as a round button. onDraw paints a shadow circle, then a smaller button circle
 * inside it, then lets ImageView draw the image on top. Both colours can be changed later, which
 * redraws the view.
 */
package com.ixvirex.anpweather.libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round clickable button: a filled circle over a slightly larger shadow circle, with the image
 * (if any) drawn on top.
 */
public class CircularButton extends ImageView {

    /**
     * Converted to pixels at draw time by multiplying by the screen density.
     */
    private static final float SHADOW_WIDTH_DP = 3f;

    private final Paint mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularButton(Context context) {
        super(context);
        init();
    }

    public CircularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        // CENTER_INSIDE shrinks a large image to fit inside the circle and never enlarges a small
        // one.
        setScaleType(ScaleType.CENTER_INSIDE);
        mButtonPaint.setColor(Color.BLUE);
        mShadowPaint.setColor(Color.GRAY);
    }

    public void setButtonColor(int color) {
        mButtonPaint.setColor(color);
        invalidate();
    }

    public void setShadowColor(int color) {
        mShadowPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is the smaller half-side, so the circle fits a view that is not square. For
        // example, a 48x40 px view at density 2 gives radius 20, shadow 6 and button radius 14.
        float radius = Math.min(cx, cy);
        float shadow = SHADOW_WIDTH_DP * getResources().getDisplayMetrics().density;
        // Drawn first and larger, so the button circle covers all of it except a ring 3 dp wide.
        canvas.drawCircle(cx, cy, radius, mShadowPaint);
        // Clamped at zero so that a view smaller than the shadow width does not get a negative
        // radius.
        canvas.drawCircle(cx, cy, Math.max(radius - shadow, 0), mButtonPaint);
        // Called last so the image is drawn over both circles.
        super.onDraw(canvas);
    }
}
