package com.iflytek.lockscreen.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * What a phone has that Robolectric's does not: launcher apps besides this one, free memory, and a
 * clock that goes on while a thread sleeps.
 */
public final class Phone {

    private Phone() {
    }

    /**
     * Installs each package with one launcher activity, PACKAGE.Main, labelled LABEL, and a bitmap
     * icon.
     */
    public static void installApps(String... packageAndLabel) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (int i = 0; i < packageAndLabel.length; i += 2) {
            String pkg = packageAndLabel[i];
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionName = "1.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.name = pkg + ".App";
            info.applicationInfo.nonLocalizedLabel = packageAndLabel[i + 1];
            pm.installPackage(info);
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
            // Launchers draw app icons as bitmaps, which is what the lock screen's app arc takes.
            Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            icon.eraseColor(Color.rgb(40 * (i / 2 % 6), 120, 200));
            pm.setUnbadgedApplicationIcon(pkg, new BitmapDrawable(app.getResources(), icon));
        }
    }

    /** Reports free memory as a phone does: Robolectric's ActivityManager reports none. */
    public static void reportFreeMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 2048L * 1024 * 1024;
        info.availMem = 1024L * 1024 * 1024;
        info.threshold = 128L * 1024 * 1024;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * Runs the action while the clock goes on, 100 ms of SystemClock every 10 ms, as it does on a
     * phone while the main thread sleeps in a wait loop; Robolectric's clock otherwise stands still.
     */
    public static void runWhileTimePasses(Runnable action) {
        Thread clock = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    Thread.sleep(10);
                    ShadowSystemClock.advanceBy(Duration.ofMillis(100));
                }
            } catch (InterruptedException e) {
                // the action is over
            }
        });
        clock.start();
        try {
            action.run();
        } finally {
            clock.interrupt();
        }
    }
}
