/*
 * Robolectric run that starts the app the way the launcher would and saves a screenshot of each
 * screen it reaches. It starts the stub server, grants the permissions the app asks for, builds
 * the activity named in the package's launch intent, and then follows the chain of started
 * activities. Each screen is idled and drawn to a numbered PNG; the next screen is taken once one
 * is started. The chain ends when a screen finishes or starts nothing within 15 seconds, and the
 * server is stopped in finally.
 */
package com.velberio.zainiq;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the app as Android would: the back-end replacement comes up, the manifest's launcher
 * activity is launched, and each screen that the start reaches is saved under target/screenshots.
 * mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        StubServer server = TestSupport.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher class is read from the manifest's launch intent, so the run follows
            // whatever activity the manifest declares.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            int n = 1;
            while (activity != null) {
                shadowOf(Looper.getMainLooper()).idle();
                save(activity, n++);
                Intent next = null;
                // Each screen gets 15 seconds to start the next one; a screen that starts nothing
                // ends the run.
                long deadline = System.currentTimeMillis() + 15000;
                while (next == null && !activity.isFinishing() && System.currentTimeMillis() < deadline) {
                    // Each pass moves the main-looper clock ahead 100 ms, so delayed tasks such as
                    // timers run, and sleeps 20 ms so background replies can arrive.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                    next = shadowOf(activity).peekNextStartedActivity();
                }
                activity = next == null ? null : TestSupport.next(activity);
            }
        } finally {
            server.stop();
        }
    }

    private static void save(Activity activity, int n) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the @Config qualifiers fix for
        // every run.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // Files are named by order and class, for example 2-SomeActivity.png for the second
        // screen.
        File file = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + activity.getClass().getName() + " -> " + file.getAbsolutePath());
    }
}
