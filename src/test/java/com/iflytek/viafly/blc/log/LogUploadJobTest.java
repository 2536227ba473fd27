package com.iflytek.viafly.blc.log;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerSettingActivity;
import com.iflytek.iflylocker.business.settingcomp.feedback.FeedbackActivity;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.common.blc.adapter.BackendSingletons;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import server.ServerStandIn;

/**
 * Job: an operation logged on a screen is written to the log file and uploaded (cmd uplog) when
 * the settings screen pauses; the server stand-in decodes what it received.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadJobTest {

    private static ServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerStandIn.start(Files.createTempDirectory("server").toFile());
        System.setProperty("lockscreen.server", server.baseUrl());
    }

    /** A new process: the back-end singletons are built with this test's server. */
    @Before
    public void newProcess() throws Exception {
        BackendSingletons.reset(RuntimeEnvironment.getApplication());
    }

    /**
     * The launcher wallpaper copy the app keeps once it has read it, as on a phone that ran the
     * app before: the settings screens then read their background from it, not from Robolectric's
     * WallpaperManager shadow, which needs a class this android-all lacks.
     */
    @Before
    public void keepLauncherWallpaperCopy() throws Exception {
        File file = new File(unnamed.WallpagerPaths.launcherPath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(36, 64, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void loggedOperationIsUploadedWhenSettingsPause() throws Exception {
        ActivityController<LockerSettingActivity> settings =
                Robolectric.buildActivity(LockerSettingActivity.class).setup();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.layout_feedback_access_qq_area).performClick();
        settings.pause();

        File dir = new File(server.dataFolder(), "received");
        String uploaded = "";
        for (int i = 0; i < 100 && !uploaded.contains("FD17072"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            File[] files = dir.listFiles();
            for (File f : files == null ? new File[0] : files) {
                if (f.getName().startsWith("uplog")) {
                    uploaded += new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                }
            }
        }
        assertTrue(uploaded, uploaded.contains("FD17072"));
        assertTrue(uploaded, uploaded.contains("通过意见反馈进入"));
    }
}
