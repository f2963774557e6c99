/*
 * DrawerLayout that lets the parent measure all children first. It then measures the left and
 * right drawers again so that each fills the layout's full width minus its own margins. Content
 * children are left as the parent measured them.
 */
package com.ixvirex.anpweather.uis.widgetsUtils;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * DrawerLayout whose drawers are as wide as the layout itself.
 */
public class FullDrawerLayout extends DrawerLayout {

    public FullDrawerLayout(Context context) {
        super(context);
    }

    public FullDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's pass runs first so that the layout's own width and each child's height are
        // known before drawers are measured again.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Turns start/end gravity into left/right for the current layout direction. Masking
            // keeps only the horizontal part, so a child with no side gravity, the content, is
            // skipped.
            int hGravity = Gravity.getAbsoluteGravity(lp.gravity, getLayoutDirection())
                    & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (hGravity == Gravity.LEFT || hGravity == Gravity.RIGHT) {
                // Width is exact: the layout width minus margins, for example 1080 - 0 - 0 = 1080
                // px. The height keeps what the parent's pass measured.
                child.measure(MeasureSpec.makeMeasureSpec(width - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }
}
