package com.jalrilix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TmpSmokeTest {
    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("jalrilix.server", ApiServer.start(0).url());
    }

    @Test
    public void all() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.jalrilix.android", PackageManager.GET_ACTIVITIES);
        StringBuilder out = new StringBuilder();
        for (ActivityInfo a : info.activities) {
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(a.name);
                Robolectric.buildActivity(c, new Intent()).setup();
                out.append("OK ").append(a.name).append('\n');
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                StackTraceElement e = null;
                for (StackTraceElement s : r.getStackTrace()) if (s.getClassName().startsWith("com.jalrilix") || s.getClassName().startsWith("app.")) { e = s; break; }
                out.append("FAIL ").append(a.name).append(" ").append(r).append(" at ").append(e).append('\n');
            }
        }
        System.out.println("SMOKE\n" + out);
    }
}
