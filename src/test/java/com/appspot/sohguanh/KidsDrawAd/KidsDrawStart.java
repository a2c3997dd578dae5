package com.appspot.sohguanh.KidsDrawAd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a device would: Robolectric plays the device, the manifest's launcher intent
 * names the activity, which runs through onResume. What the main screen shows goes to
 * target/kidsdraw-start.png, and the welcome dialog's text is printed.
 * Run it with: mvn -q test -Dtest=KidsDrawStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KidsDrawStart {

    /** Launches the activity that the manifest's launcher intent names, through onResume. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class is looked up from the launch intent, so the test follows whatever
        // activity the manifest marks as launcher.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // Runs work posted to the main looper, such as showing the welcome dialog, before the
        // caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();

        View screen = activity.getWindow().getDecorView();
        // The decor view has a laid-out size only after setup; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/kidsdraw-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // getLatestDialog gives null when no dialog was shown, and this line then throws.
        TextView welcome = ShadowDialog.getLatestDialog().findViewById(R.id.dialogText);
        System.out.println("Main screen: target/kidsdraw-start.png");
        System.out.println("Welcome dialog: " + welcome.getText());
    }
}
