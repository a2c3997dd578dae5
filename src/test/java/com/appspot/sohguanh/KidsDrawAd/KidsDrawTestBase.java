/*
 * Launches KidsDraw in Robolectric before each test and gives subclasses ways to act on it as a
 * user would. start builds the activity, runs it through setup, lets the main looper run what was
 * posted, then finds the drawing canvas in the view tree; tests read controller, activity and
 * canvas from the fields it sets, so it must run again after any relaunch. Buttons are found by
 * label, menu items by title, and strokes are sent as touch events. render draws any view into a
 * bitmap so that tests can read its pixels.
 */
package com.appspot.sohguanh.KidsDrawAd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

/** Drives KidsDraw as a user does: its buttons, its menu, finger strokes, and what the screen shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class KidsDrawTestBase {

    /**
     * Reassigned on each start, so after a relaunch all three fields refer to the new activity.
     */
    protected ActivityController<KidsDraw> controller;
    protected KidsDraw activity;
    protected KidsDrawCanvas canvas;

    @Before
    public void launch() {
        start(null);
    }

    protected void start(android.os.Bundle savedState) {
        controller = Robolectric.buildActivity(KidsDraw.class);
        // setup with a Bundle passes it to the activity as saved state; without one the activity
        // starts fresh.
        if (savedState == null)
            controller.setup();
        else
            controller.setup(savedState);
        activity = controller.get();
        // Runs the work the activity posted during setup, such as the welcome dialog, before the
        // tests look at the screen.
        idle();
        // Takes the first KidsDrawCanvas of the tree; with none, get(0) throws
        // IndexOutOfBoundsException.
        canvas = all(activity.getWindow().getDecorView(), KidsDrawCanvas.class).get(0);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk that includes the root itself, so results come in layout order, parents
     * before their children.
     */
    protected static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        return found;
    }

    protected static Button button(View root, String label) {
        // Returns the first button whose text matches; contentEquals compares by characters, so
        // styled CharSequence labels also match.
        for (Button button : all(root, Button.class))
            if (label.contentEquals(button.getText()))
                return button;
        throw new AssertionError("no button " + label);
    }

    /** Clicks a button of the main screen and returns the intent that it started for a result. */
    protected Intent click(int label) {
        button(activity.getWindow().getDecorView(), activity.getString(label)).performClick();
        // Returns the intent recorded for startActivityForResult, which the tests hand back to
        // receiveResult together with the chosen value.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Selects a menu item, or an item of a submenu, by its titles. */
    protected void select(int... titles) {
        // A fresh menu is inflated on each call, so nothing is carried over between selections.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = null;
        // Each title is looked up in the current menu level, and the match's submenu becomes the
        // next level; a first title that matches nothing leaves item null and throws
        // NullPointerException.
        for (int title : titles) {
            for (int i = 0; i < menu.size(); i++)
                if (menu.getItem(i).getTitle().equals(activity.getString(title)))
                    item = menu.getItem(i);
            menu = item.getSubMenu();
        }
        // Only the item of the last title is selected, just as a user who opened each submenu in
        // turn would.
        activity.onOptionsItemSelected(item);
    }

    protected static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and position matter to
        // the canvas.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Lets any redraw that the touch posted run before the next event.
        idle();
    }

    /** A horizontal finger stroke across the canvas at height y. */
    protected void stroke(float y) {
        // Starts at x = 40, passes through 160 and ends at 280, so the pixel checks at x = 160
        // always fall on the line.
        touch(canvas, MotionEvent.ACTION_DOWN, 40, y);
        touch(canvas, MotionEvent.ACTION_MOVE, 160, y);
        touch(canvas, MotionEvent.ACTION_UP, 280, y);
    }

    protected static Bitmap render(View view) {
        // Uses the view's laid-out size; an unlaid view of size 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
