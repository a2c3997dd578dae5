/*
 * Robolectric tests that drive the colour, width, background and shade chooser activities through
 * their swatches, seek bar and buttons. Each chooser's result is fed back to the activity that
 * started it, and the tests then check the canvas's rendered pixels and the "KidsDraw"
 * preferences. They also check that recreating a chooser keeps an unconfirmed pick.
 */
package com.appspot.sohguanh.KidsDrawAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class KidsDrawChooserTest extends KidsDrawTestBase {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume; idle then runs any posted
        // work before the test looks at the views.
        T chooser = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return chooser;
    }

    private static List<MyColorView> swatches(Activity chooser) {
        return all(chooser.getWindow().getDecorView(), MyColorView.class);
    }

    /** Touches the palette swatch of that colour on the chooser's screen, as a finger does. */
    private static void pick(Activity chooser, int color) {
        for (MyColorView swatch : swatches(chooser)) {
            // A swatch is found by rendering it and reading pixel (1, 1), since its onDraw fills
            // the whole view with its colour.
            if (render(swatch).getPixel(1, 1) == color) {
                int[] at = new int[2];
                swatch.getLocationInWindow(at);
                View screen = chooser.getWindow().getDecorView();
                // The touch is sent to the decor view at the swatch's window position plus 2 px,
                // so dispatch reaches the swatch as a real finger would, and the down/up pair
                // becomes the click that MyColorView listens for.
                touch(screen, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2);
                touch(screen, MotionEvent.ACTION_UP, at[0] + 2, at[1] + 2);
                return;
            }
        }
        throw new AssertionError("no swatch " + Integer.toHexString(color));
    }

    /** Presses the chooser's button and hands its result back to the activity that asked for it. */
    private static void answer(Activity caller, Intent request, Activity chooser, int label) {
        button(chooser.getWindow().getDecorView(), chooser.getString(label)).performClick();
        // Pressing the button must have finished the chooser before its result is read.
        assertTrue(chooser.isFinishing());
        ShadowActivity result = shadowOf(chooser);
        // Handing the result code and intent to the caller's shadow runs the caller's
        // onActivityResult, as the system would.
        shadowOf(caller).receiveResult(request, result.getResultCode(), result.getResultIntent());
    }

    private static String title(Activity chooser) {
        // The title is taken to be the first TextView found under the decor view.
        return all(chooser.getWindow().getDecorView(), TextView.class).get(0).getText().toString();
    }

    private SharedPreferences store() {
        // Mode 0 is MODE_PRIVATE; the tests read the same "KidsDraw" file the app writes to.
        return activity.getSharedPreferences("KidsDraw", 0);
    }

    private int strokeColor() {
        // Clearing first makes the sampled pixel depend only on this new stroke.
        canvas.clearCanvas();
        stroke(100);
        return render(canvas).getPixel(160, 100);
    }

    @Test
    public void colorChooserAppliesAndStoresThePickedColour() {
        Intent request = click(R.string.color);
        KidsDrawColorChooser chooser = open(KidsDrawColorChooser.class, request);
        assertEquals(chooser.getString(R.string.selDrawColor), title(chooser));
        assertEquals(17 + 1, swatches(chooser).size());
        pick(chooser, Color.RED);
        // The chooser's preview swatch must already show the pick before OK is pressed.
        assertEquals(Color.RED, render(chooser.m_selectedColorView).getPixel(1, 1));
        answer(activity, request, chooser, R.string.ok);
        assertEquals(Color.RED, strokeColor());
        assertEquals(Color.RED, store().getInt("textColor", 0));
        // The stored colour comes back as the "default_color" extra of the next colour request.
        assertEquals(Color.RED, click(R.string.color).getIntExtra("default_color", 0));
    }

    @Test
    public void colorChooserCancelKeepsTheColour() {
        Intent request = click(R.string.color);
        KidsDrawColorChooser chooser = open(KidsDrawColorChooser.class, request);
        pick(chooser, Color.RED);
        answer(activity, request, chooser, R.string.cancel);
        assertEquals(Color.BLACK, strokeColor());
        // Cancel must neither change the stroke colour, still the default black, nor write the
        // key.
        assertTrue(!store().contains("textColor"));
    }

    @Test
    public void widthChooserAppliesStoresAndCancels() {
        // The stored width of 12 must reappear as the seek bar's starting progress.
        store().edit().putInt("textWidth", 12).commit();
        Intent request = click(R.string.width);
        KidsDrawWidthChooser chooser = open(KidsDrawWidthChooser.class, request);
        SeekBar seekBar = all(chooser.getWindow().getDecorView(), SeekBar.class).get(0);
        assertEquals(12, seekBar.getProgress());
        seekBar.setProgress(0);
        answer(activity, request, chooser, R.string.ok);
        // A progress of 0 is expected to be stored as width 1.
        assertEquals(1, store().getInt("textWidth", 0));

        request = click(R.string.width);
        chooser = open(KidsDrawWidthChooser.class, request);
        all(chooser.getWindow().getDecorView(), SeekBar.class).get(0).setProgress(30);
        answer(activity, request, chooser, R.string.ok);
        assertEquals(30, store().getInt("textWidth", 0));
        stroke(200);
        // A pixel 12 px below the stroke's row must be painted, which a stroke 30 px wide (15 px
        // on each side) reaches.
        assertNotEquals(Color.WHITE, render(canvas).getPixel(160, 212));

        request = click(R.string.width);
        chooser = open(KidsDrawWidthChooser.class, request);
        all(chooser.getWindow().getDecorView(), SeekBar.class).get(0).setProgress(3);
        answer(activity, request, chooser, R.string.cancel);
        // Cancel leaves the stored width of 30 in place.
        assertEquals(30, store().getInt("textWidth", 0));
    }

    @Test
    public void backgroundChooserChangesAndStoresTheBackground() {
        Intent request = click(R.string.background);
        KidsDrawColorChooser chooser = open(KidsDrawColorChooser.class, request);
        assertEquals(chooser.getString(R.string.selBkgrndColor), title(chooser));
        pick(chooser, Color.YELLOW);
        answer(activity, request, chooser, R.string.ok);
        // Pixel (5, 5) is meant to show the background, not a stroke.
        assertEquals(Color.YELLOW, render(canvas).getPixel(5, 5));
        assertEquals(Color.YELLOW, store().getInt("bkgrdColor", 0));
    }

    @Test
    public void shadeSettingsPickThreeColoursThatStrokesThenTake() {
        int[] picks = {Color.RED, Color.GREEN, Color.BLUE};
        int[] images = {R.id.imgColor1, R.id.imgColor2, R.id.imgColor3};
        int[] buttons = {R.id.btnTextColor1, R.id.btnTextColor2, R.id.btnTextColor3};
        select(R.string.shade, R.string.shade_settings);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        KidsDrawShaderColor shader = open(KidsDrawShaderColor.class, request);
        for (int i = 0; i < 3; i++) {
            ImageView image = shader.findViewById(images[i]);
            // Each of the three shade previews starts out white.
            assertEquals(Color.WHITE, ((ColorDrawable) image.getDrawable()).getColor());
            shader.findViewById(buttons[i]).performClick();
            Intent pickRequest = shadowOf(shader).getNextStartedActivityForResult().intent;
            KidsDrawColorChooser chooser = open(KidsDrawColorChooser.class, pickRequest);
            pick(chooser, picks[i]);
            // This pick's result goes to the shade activity, not to the main activity.
            answer(shader, pickRequest, chooser, R.string.ok);
            assertEquals(picks[i], ((ColorDrawable) image.getDrawable()).getColor());
        }
        answer(activity, request, shader, R.string.ok);
        assertEquals(Color.BLUE, store().getInt("shaderColor3", 0));
        int shaded = strokeColor();
        // Red and green both being present shows the gradient, not a single plain colour, reached
        // the stroke.
        assertTrue(Color.red(shaded) > 0 && Color.green(shaded) > 0);

        select(R.string.shade, R.string.shade_settings);
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The stored shade colours come back as extras of the next shade request.
        assertEquals(Color.GREEN, request.getIntExtra("shaderColor2", 0));
        answer(activity, request, open(KidsDrawShaderColor.class, request), R.string.cancel);
        // Cancelling the shade settings leaves strokes shaded as before.
        assertEquals(shaded, strokeColor());
        assertEquals(Color.RED, store().getInt("shaderColor1", 0));
    }

    @Test
    public void rotationInAChooserKeepsThePick() {
        ActivityController<KidsDrawColorChooser> colors =
                Robolectric.buildActivity(KidsDrawColorChooser.class, click(R.string.color)).setup();
        pick(colors.get(), Color.MAGENTA);
        // recreate mimics a configuration change such as a rotation; the chosen colour must
        // survive it without OK being pressed.
        assertEquals(Color.MAGENTA, colors.recreate().get().m_selectedColor);

        ActivityController<KidsDrawWidthChooser> widths =
                Robolectric.buildActivity(KidsDrawWidthChooser.class, click(R.string.width)).setup();
        all(widths.get().getWindow().getDecorView(), SeekBar.class).get(0).setProgress(17);
        widths.recreate();
        assertEquals(17, all(widths.get().getWindow().getDecorView(), SeekBar.class).get(0).getProgress());

        ActivityController<KidsDrawShaderColor> shades =
                Robolectric.buildActivity(KidsDrawShaderColor.class, new Intent()).setup();
        shades.get().findViewById(R.id.btnTextColor2).performClick();
        Intent pickRequest = shadowOf(shades.get()).getNextStartedActivityForResult().intent;
        // The picked colour is passed as the result code, with no intent.
        shadowOf(shades.get()).receiveResult(pickRequest, Color.CYAN, null);
        ImageView image = shades.recreate().get().findViewById(R.id.imgColor2);
        assertEquals(Color.CYAN, ((ColorDrawable) image.getDrawable()).getColor());
    }
}
