/*
 * One JUnit method drives the app under Robolectric with native graphics. The server is started
 * first and stopped in a finally block, so it is stopped even when a step throws. The launcher
 * activity, and then each activity the app starts during the polling loop, is built and set up in
 * turn. The last one built counts as the front screen when choosing what to draw.
 */
package com.bridafen.prettyup.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import apiserver.ApiServer;

/**
 * The start command's host (README): starts the server stand-in, launches the manifest's launcher activity, runs the
 * main looper a few seconds while starting the activities the app asks for, prints the activity in front and writes
 * a PNG of its screen to target/screen.png. Run only by the start command (`-Dtest=AppLauncher`).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        ApiServer.start(18080);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The activity class is loaded by name through the test class loader. setup() takes it
            // through create, start, resume and visible before the loop begins.
            Activity front = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // 50 rounds of 100 ms looper time give about 5 s of posted work. The real 20 ms sleep
            // lets background threads make progress between rounds.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                // Each round takes at most one started intent, so several intents started at once
                // are handled over the following rounds. Intents without a component are skipped.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    ActivityController<? extends Activity> c = Robolectric.buildActivity(Activity.class.getClassLoader()
                            .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                    front = c.setup().get();
                }
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog counts as the screen only while it is still showing. A dismissed latest
            // dialog falls back to the front activity's window.
            View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : front.getWindow().getDecorView();
            System.out.println("App is up. In front: " + front.getClass().getSimpleName()
                    + (screen != front.getWindow().getDecorView() ? " (dialog showing)" : ""));
            // Both sizes are clamped to at least 1 because createBitmap rejects a zero width or
            // height, as with a view that was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws if the
            // target folder does not exist.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png.getAbsolutePath());
        } finally {
            ApiServer.stop();
        }
    }
}
