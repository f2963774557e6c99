package com.ixvirex.anpweather;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * MainActivity launched at a city of the app's list, with the pages filled from the service stand-in.
 * Robolectric lays views out but never draws them, and View.computeScroll, which moves DrawerLayout
 * and ViewPager to where they settle, runs only while drawing: frames() does that part of a frame.
 */
abstract class MainRun extends AppTestBase {

    ActivityController<MainActivity> controller;
    MainActivity activity;

    void launch(String name) throws Exception {
        AppStart.placeDeviceAt(name);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Then 500 ms more of frames, so animations started by filling the pages can end.
        assertTrue(frames(() -> AppStart.pagesFilled(activity), 20000));
        frames(() -> false, 500);
    }

    /** Each test has a stand-in of its own, so its request counts are the test's. */
    @Before
    public void newStandIn() {
        // Stops the server started earlier and starts a new one, so request counts begin at zero
        // for each test.
        stopStandIn();
        Host.startServices();
    }

    @After
    public void stopStandIn() {
        Host.server.stop();
        Host.server = null;
    }

    boolean frames(BooleanSupplier done, long timeoutMs) {
        return Host.runUntil(() -> {
            // Every step moves the whole view tree one scroll step before checking the condition.
            computeScroll(activity.getWindow().getDecorView());
            return done.getAsBoolean();
        }, timeoutMs);
    }

    private static void computeScroll(View view) {
        view.computeScroll();
        // Recurses depth first through every descendant.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            computeScroll(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Whether the views' animations, if any, have run to their end. */
    static boolean ended(View... views) {
        for (View view : views) {
            if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
                return false;
            }
        }
        return true;
    }

    /** Where the view's animation leaves it: {translation x, translation y, scale x}. */
    static float[] animationEnd(View view) {
        Animation animation = view.getAnimation();
        Transformation t = new Transformation();
        // Sampled at start + offset + duration, which is the state the animation ends in.
        animation.getTransformation(animation.getStartTime() + animation.getStartOffset() + animation.getDuration(), t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        return new float[]{m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y], m[Matrix.MSCALE_X]};
    }

    /** What a view draws: its texts and the end x of its lines. */
    static class Drawn extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Float> lineEnds = new ArrayList<>();

        Drawn(View view) {
            view.draw(this);
        }

        List<String> lastTexts(int count) {
            // A count larger than the number of texts gives all of them, and 0 gives an empty
            // list.
            return texts.subList(Math.max(0, texts.size() - count), texts.size());
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lineEnds.add(stopX);
        }
    }
}
