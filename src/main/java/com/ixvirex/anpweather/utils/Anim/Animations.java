package com.ixvirex.anpweather.utils.Anim;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

/**
 * Small view animations shared by the adapters and the current forecast page.
 */
public class Animations {

    /**
     * Every translation runs for 400 ms after its start offset.
     */
    private static final long DURATION_TRANSLATE = 400;

    /**
     * Starts the given animation resource on a list row.
     */
    public static void createAnimListView(View view, Context context, int animResource) {
        // The animation resource is loaded again on each call, so each row gets its own Animation
        // instance.
        Animation animation = AnimationUtils.loadAnimation(context, animResource);
        view.startAnimation(animation);
    }

    /**
     * A translation that starts after delay ms and keeps its end position, for the caller to start.
     */
    public static Animation translatView(float fromX, float toX, float fromY, float toY, int delay,
                                         Context context) {
        Animation translate = new TranslateAnimation(fromX, toX, fromY, toY);
        translate.setDuration(DURATION_TRANSLATE);
        // The delay lets rows started at the same moment move one after another.
        translate.setStartOffset(delay);
        // Keeps the end position once finished; without it the view snaps back to where it
        // started.
        translate.setFillAfter(true);
        // Decelerates, so the view slows as it reaches its end position.
        translate.setInterpolator(context, android.R.anim.decelerate_interpolator);
        return translate;
    }
}
