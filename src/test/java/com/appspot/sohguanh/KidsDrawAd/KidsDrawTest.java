/*
 * Drives KidsDraw through the launcher, its four bottom buttons, its options menu and finger
 * strokes, and checks the results on the canvas's stroke list, its effect getters and the pixels
 * it renders. Settings chosen in another activity are fed back with Robolectric's receiveResult,
 * using the chosen value itself as the result code. Each test starts from the fresh activity the
 * base class launches before it. The rotation tests pass saved state through a Parcel and
 * relaunch, so only values that survive that trip count as kept.
 */
package com.appspot.sohguanh.KidsDrawAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class KidsDrawTest extends KidsDrawTestBase {

    /**
     * Reads the text view of whichever dialog Robolectric saw shown last; with no dialog shown,
     * getLatestDialog returns null and this throws.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogText)).getText().toString();
    }

    @Test
    public void startsFromLauncherWithFourButtonsAndWelcome() throws Exception {
        Activity started = KidsDrawStart.launch();
        assertTrue(started instanceof KidsDraw);
        View screen = started.getWindow().getDecorView();
        int[] labels = {R.string.color, R.string.width, R.string.clear, R.string.background};
        for (int label : labels) {
            Button button = button(screen, started.getString(label));
            assertTrue(button.isShown());
            int[] at = new int[2];
            button.getLocationInWindow(at);
            // The button's top in window coordinates must lie in the bottom quarter of the screen;
            // for an 800 px high decor view the threshold is 800 * 3 / 4 = 600, computed in
            // integer arithmetic.
            assertTrue(at[1] > screen.getHeight() * 3 / 4);
        }
        assertEquals(started.getString(R.string.welcome), dialogText());
    }

    @Test
    public void drawsStrokesInTheCurrentColourAndWidth() {
        stroke(100);
        // The colour picker's answer arrives as the result code with no data intent, so Color.RED
        // here stands for the chosen colour; the width is sent the same way as 20.
        shadowOf(activity).receiveResult(click(R.string.color), Color.RED, null);
        shadowOf(activity).receiveResult(click(R.string.width), 20, null);
        stroke(200);
        // Two strokes give two paths, so changing colour and width after the first stroke must not
        // restyle it.
        assertEquals(2, canvas.getPathArray().size());
        Bitmap shown = render(canvas);
        // Pixels at x = 160 sit where the move event landed. The first stroke is black, and white
        // 8 px below its centre shows that the default width reaches less than 8 px either side.
        // Width 20 reaches 10 px either side, so 208 is still red.
        assertEquals(Color.BLACK, shown.getPixel(160, 100));
        assertEquals(Color.WHITE, shown.getPixel(160, 108));
        assertEquals(Color.RED, shown.getPixel(160, 200));
        assertEquals(Color.RED, shown.getPixel(160, 208));
    }

    @Test
    public void clearEmptiesTheCanvas() {
        stroke(100);
        // Clear starts no activity, so the button is clicked directly rather than through click(),
        // which would look for a started intent.
        button(activity.getWindow().getDecorView(), activity.getString(R.string.clear)).performClick();
        assertTrue(canvas.getPathArray().isEmpty());
        assertEquals(Color.WHITE, render(canvas).getPixel(160, 100));
    }

    @Test
    public void menuSaveWritesTheDrawingAsPng() {
        shadowOf(activity).receiveResult(click(R.string.background), Color.YELLOW, null);
        stroke(100);
        select(R.string.save);
        // Saving must leave exactly one file in the app's external Pictures directory; its name is
        // not checked, only its pixels.
        File[] files = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, files.length);
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(Color.BLACK, saved.getPixel(160, 100));
        // Row 300 lies away from the stroke at 100, so it shows the yellow background that was
        // chosen before drawing.
        assertEquals(Color.YELLOW, saved.getPixel(160, 300));
    }

    @Test
    public void maskMenuBlursEmbossesAndClears() {
        select(R.string.mask, R.string.mask_blur);
        assertTrue(canvas.getMaskFilter().getMaskFilter() instanceof BlurMaskFilter);
        stroke(100);
        // Six pixels below a default-width black stroke is white without a mask; under blur it
        // must be a blend that is neither white nor black.
        int halo = render(canvas).getPixel(160, 106);
        assertNotEquals(Color.WHITE, halo);
        assertNotEquals(Color.BLACK, halo);
        select(R.string.mask, R.string.mask_emboss);
        assertTrue(canvas.getMaskFilter().getMaskFilter() instanceof EmbossMaskFilter);
        select(R.string.mask, R.string.mask_clear_all);
        assertNull(canvas.getMaskFilter());
    }

    @Test
    public void shadeClearAllDrawsPlainStrokesAgain() {
        // The three shader colours travel as extras named shaderColor1 to shaderColor3.
        Intent shades = new Intent().putExtra("shaderColor1", Color.RED).putExtra("shaderColor2", Color.GREEN)
                .putExtra("shaderColor3", Color.BLUE);
        // Started here with SHADER_COLOR_REQUEST so that receiveResult, which matches on the
        // started intent, hands back that request code.
        activity.startActivityForResult(new Intent(activity, KidsDrawShaderColor.class), KidsDraw.SHADER_COLOR_REQUEST);
        // Although the colours come back under RESULT_CANCELED, the canvas still takes a shader,
        // which the next assertion checks.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, shades);
        assertNotNull(canvas.getShader());
        select(R.string.shade, R.string.shade_clear_all);
        assertNull(canvas.getShader());
        stroke(100);
        assertEquals(Color.BLACK, render(canvas).getPixel(160, 100));
    }

    @Test
    public void pathMenuStampsEachShapeAndClears() {
        // All six shapes of the path submenu; each must render the same stroke differently from
        // the plain stroke and from every shape before it.
        int[] shapes = {R.string.path_snake, R.string.path_circle, R.string.path_oval, R.string.path_rect,
                R.string.path_round_rect, R.string.path_triangle};
        stroke(100);
        List<Bitmap> drawn = new ArrayList<Bitmap>();
        drawn.add(render(canvas));
        for (int shape : shapes) {
            select(R.string.path, shape);
            // clearCanvas drops the strokes but keeps the chosen path effect, so the redraw below
            // shows the effect alone.
            canvas.clearCanvas();
            stroke(100);
            Bitmap shown = render(canvas);
            for (Bitmap other : drawn)
                assertFalse(shown.sameAs(other));
            drawn.add(shown);
        }
        select(R.string.path, R.string.path_clear_all);
        assertNull(canvas.getPathEffect());
        canvas.clearCanvas();
        stroke(100);
        // After clearing the effect, the same stroke must render pixel for pixel as the plain one
        // drawn first.
        assertTrue(render(canvas).sameAs(drawn.get(0)));
    }

    @Test
    public void aboutShowsItsMessageAndExitFinishes() {
        select(R.string.about);
        assertEquals(activity.getString(R.string.aboutMsg), dialogText());
        select(R.string.exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationKeepsStrokesSettingsAndEffects() {
        shadowOf(activity).receiveResult(click(R.string.color), Color.RED, null);
        shadowOf(activity).receiveResult(click(R.string.width), 20, null);
        shadowOf(activity).receiveResult(click(R.string.background), Color.YELLOW, null);
        stroke(100);
        select(R.string.mask, R.string.mask_blur);
        select(R.string.path, R.string.path_circle);
        // Sets the shader on the canvas directly, without going through the colour activity.
        canvas.setShaderColor(Color.RED, Color.GREEN, Color.BLUE);
        Bundle state = new Bundle();
        // The saved Bundle goes through a Parcel and back as it would across process death, so any
        // value that cannot be parcelled fails here rather than passing silently.
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        state = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        // Forgets the welcome dialog of the first launch, so the null check after relaunch shows
        // that a restored activity does not greet again.
        ShadowDialog.reset();

        start(state);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, canvas.getPathArray().size());
        assertTrue(canvas.getMaskFilter().getMaskFilter() instanceof BlurMaskFilter);
        assertNotNull(canvas.getShader());
        assertNotNull(canvas.getPathEffect());
        select(R.string.mask, R.string.mask_clear_all);
        select(R.string.shade, R.string.shade_clear_all);
        select(R.string.path, R.string.path_clear_all);
        // With all effects cleared, a new stroke at 300 must still use the restored red and width
        // 20: red 8 px below its centre, and yellow background in the corner.
        stroke(300);
        Bitmap shown = render(canvas);
        assertEquals(Color.YELLOW, shown.getPixel(5, 5));
        // The restored stroke at 100 is still drawn over the background.
        assertNotEquals(Color.YELLOW, shown.getPixel(160, 100));
        assertEquals(Color.RED, shown.getPixel(160, 308));
    }

    @Test
    public void savedZerosKeepTheDefaultsAndNoStrokesAreNotSaved() {
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // With no strokes drawn, the saved state has no pathArray key at all.
        assertFalse(state.containsKey("pathArray"));
        // Zeros for colour, width and background stand for unset values: after the relaunch the
        // stroke is still the default thin black one (white 4 px below it) on a white background.
        state.putInt("drawColor", 0);
        state.putInt("drawThickness", 0);
        state.putInt("backgrdColor", 0);
        start(state);
        stroke(100);
        Bitmap shown = render(canvas);
        assertEquals(Color.BLACK, shown.getPixel(160, 100));
        assertEquals(Color.WHITE, shown.getPixel(160, 104));
        assertEquals(Color.WHITE, shown.getPixel(5, 5));
    }
}
