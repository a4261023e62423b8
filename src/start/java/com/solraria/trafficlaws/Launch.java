/*
 * Runs the app under Robolectric as a single JUnit test. It starts at the launcher activity, and
 * for each screen it settles the main looper, prints the screen's visible texts and saves a PNG.
 * It then moves on to the next activity that screen started. The walk is capped at ten screens.
 */
package com.solraria.trafficlaws;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric, as the Android host, launches the manifest's launcher activity and follows
 * every activity it starts, printing the texts each screen shows and writing a PNG of it to
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // The device creates the declared providers at start; Robolectric leaves that to the host.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest of the app under test; null ends the walk
        // before the first screen.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        // Creates the output folder with any missing parents.
        dir.mkdirs();
        // Stops at a null intent, at an intent with no explicit component, or after ten screens.
        for (int n = 1; intent != null && intent.getComponent() != null && n <= 10; n++) {
            // The component's class name is loaded by reflection, and setup drives the activity
            // through create, start and resume so it is visible before it is read.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Gives work the screen starts a chance to finish before its texts and picture are
            // taken.
            settle();
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("== " + n + ". " + activity.getClass().getSimpleName()
                    + " \"" + activity.getTitle() + "\"" + texts);
            File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
            // A decor view of zero width or height has not been laid out, so no picture is written
            // for it.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                // The view tree is drawn straight into the bitmap, which needs the native graphics
                // mode set on the class.
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("   picture: " + png.getAbsolutePath());
            }
            // Takes the next intent recorded as started, so each screen leads to the one it
            // opened; null ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    // Lets background work (the first import) finish and hand its results to the main thread.
    private static void settle() throws InterruptedException {
        // Thirty rounds of idling with 50 ms sleeps give background threads about 1.5 s in all.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not shown is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so blank TextViews add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
