/*
 * Drives the current-forecast page after a launch in Madrid. It covers the button that slides six
 * detail rows in and out, and the double tap that scales the info panel. It also checks the line
 * showing how far the day has gone between sunrise and sunset, and the star that adds or removes
 * the city as a favourite after a confirm dialog. Launching, stepping frames and reading animation
 * ends come from MainRun, through the activity field it fills.
 */
package com.ixvirex.anpweather;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.ixvirex.anpweather.controllers.DataAccessController;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CurrentPageTest extends MainRun {

    /**
     * Containers of the six detail rows that the expand button animates. Each row stays VISIBLE;
     * only its translation changes between the two states.
     */
    private static final int[] DETAILS = {R.id.current_cont_humedad, R.id.current_cont_presion,
            R.id.current_cont_velo_viento, R.id.current_cont_dir_viento, R.id.current_cont_clouds,
            R.id.current_cont_preci};

    @Test
    public void detailsButtonDoubleTapAndSunLine() throws Exception {
        launch("Madrid");
        ImageView button = activity.findViewById(R.id.button_expand_meta_data);
        // shown: each row slides in from 400 px to its place; hidden: out to 400 px again
        View[] rows = new View[DETAILS.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = activity.findViewById(DETAILS[i]);
        }
        for (float offset : new float[]{0, 400}) {
            button.performClick();
            assertTrue(frames(() -> ended(rows), 5000));
            for (View row : rows) {
                assertEquals(View.VISIBLE, row.getVisibility());
                assertEquals(offset, animationEnd(row)[0], 0.01);
            }
            // The button icon follows the state: ic_menos while the rows are in place (offset 0),
            // and ic_plus once they are out at 400.
            assertEquals(offset == 0 ? R.drawable.ic_menos : R.drawable.ic_plus, resId(button));
        }

        View image = activity.findViewById(R.id.milayout2);
        View panel = activity.findViewById(R.id.cont_info);
        for (float scale : new float[]{0.6f, 1f}) { // the 300 ms DoubleTap window passes in frames()
            image.performClick();
            image.performClick();
            assertTrue(frames(() -> ended(panel), 5000));
            frames(() -> false, 400);
            // The third value read for the panel must be 0.6 after the first double tap and 1
            // again after the second.
            assertEquals(scale, animationEnd(panel)[2], 0.01);
        }

        // the day line is empty up to the sunrise hour, reaches the current hour before the sunset hour, then the end
        View line = activity.findViewById(R.id.view_ama_ano);
        int rise = hour(AppStart.text(activity, R.id.current_time_sunrise));
        int set = hour(AppStart.text(activity, R.id.current_time_sunset));
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // getWidth is an int, so width/(set-rise) is integer division. Example: rise 8, set 20,
        // now 14, width 610 gives 610/12 = 50 per hour, then (14-8)*50 = 300.
        float end = now <= rise ? 0 : now < set ? (now - rise) * (line.getWidth() / (set - rise)) : line.getWidth();
        List<Float> ends = new Drawn(line).lineEnds;
        // Takes the second recorded value as the drawn end, or 0 when fewer than two were
        // recorded.
        assertEquals(end, ends.size() > 1 ? ends.get(1) : 0, 0.01);
    }

    @Test
    public void starAsksThenAddsOrRemovesTheFavourite() throws Exception {
        launch("Madrid");
        ImageView star = activity.findViewById(R.id.boton_add_favorite);
        // Id of the city the saved current forecast belongs to. It is used to look up the
        // favourite after each answer.
        String id = DataAccessController.getInstance().getSavedCurrentForecast().getIdCity();

        // Four dialogs in order: cancel add, confirm add, cancel delete, confirm delete. The
        // favourite and the star icon must change only on a positive answer.
        answer(star, R.string.favoritos_añadir, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(DataAccessController.getInstance().isFavoritoSaved(id));
        assertEquals(R.drawable.ic_favorites, resId(star));

        answer(star, R.string.favoritos_añadir, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Madrid", DataAccessController.getInstance().getFavoritoId(id).getNameCity());
        assertEquals(R.drawable.ic_in_favorite, resId(star));

        answer(star, R.string.favoritos_borrar, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(DataAccessController.getInstance().isFavoritoSaved(id));
        assertEquals(R.drawable.ic_in_favorite, resId(star));

        answer(star, R.string.favoritos_borrar, DialogInterface.BUTTON_POSITIVE);
        assertFalse(DataAccessController.getInstance().isFavoritoSaved(id));
        assertEquals(R.drawable.ic_favorites, resId(star));
    }

    /**
     * Taps the star and lets the dialog appear. It checks the dialog's message against the
     * expected string, presses the given button, then checks that the dialog has closed.
     */
    private void answer(View star, int message, int button) {
        star.performClick();
        frames(() -> false, 200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        frames(() -> false, 200);
        assertFalse(dialog.isShowing());
    }

    static int resId(ImageView view) {
        // The resource id the drawable was created from, so icons can be compared by id rather
        // than by bitmap.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int hour(String hhmm) {
        // Reads the first two characters, so it needs a zero-padded HH:mm time: 07:29 gives 7.
        return Integer.parseInt(hhmm.substring(0, 2));
    }
}
