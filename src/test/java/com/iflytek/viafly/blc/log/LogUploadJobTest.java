package com.iflytek.viafly.blc.log;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerSettingActivity;
import com.iflytek.iflylocker.business.settingcomp.feedback.FeedbackActivity;
import com.iflytek.lockscreen.testing.ServerStandInSetup;
import com.iflytek.lockscreen.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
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
        server = ServerStandInSetup.startServer();
    }

    @Before
    public void newProcess() throws Exception {
        ServerStandInSetup.newProcess();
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
