/*
 * Walks the app's screens under Robolectric, starting from the launcher activity, while an
 * ApiServer runs whose url is published in the "jalrilix.server" system property. Each step builds
 * the activity named by the current intent, runs the main looper, draws its decor view into a PNG
 * under target/screens, and then waits for that activity to start another. The walk ends after ten
 * screens or when a screen starts nothing within the wait.
 */
package com.jalrilix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.ApiServer;

/**
 * The program's start (run it with mvn test -Dtest=AppStart): with the server stand-in running,
 * it launches the manifest's launcher activity, follows each activity that the screen shown
 * starts, and saves a PNG of every screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * One server serves the whole class; it is started before all tests and stopped after them.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        // The property is set before any activity is built, so it is already in place for the
        // first screen.
        System.setProperty("jalrilix.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity looks up the MAIN and LAUNCHER activity declared in this package; if
        // none is found, the next line fails on null.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // At most ten screens, named 01_ to 10_ so the files sort in visiting order.
        for (int step = 1; intent != null && step <= 10; step++) {
            // The class comes from the intent's component; asSubclass throws if it is not an
            // Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            save(activity.getWindow().getDecorView(), new File(dir, String.format("%02d_%s.png", step, screen.getSimpleName())));
            System.out.println("screen " + step + ": " + screen.getName());
            intent = null;
            // Up to 50 rounds of 100 ms virtual time, five virtual seconds in all; an intent that
            // stays null ends the outer loop.
            for (int wait = 0; intent == null && wait < 50; wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        // The decor view has the configured screen size, 360 by 640 dp at xhdpi, which is 720 by
        // 1280 pixels; a view with zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
