package com.iflytek.iflylocker.business.userguide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.iflylocker.business.permissionguide.Views;
import com.iflytek.lockscreen.testing.ServerStandInSetup;
import com.iflytek.iflylocker.business.userguide.view.LockerUsageInfoView;
import com.iflytek.lockscreen.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import server.ServerStandIn;
import unnamed.UsageDownloadManager;

/** Usage help when its pack cannot be had: the screen says why, and each new network tries again. */
@RunWith(RobolectricTestRunner.class)
public class LockerUsageInfoDownloadErrorTest {

    private static ServerStandIn server;

    /** Runs before the app starts, which reads the resource server's address then. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerStandInSetup.startServer();
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("lockscreen.server");
        server.stop();
    }

    @Test
    public void noCardThenNoPackAreEachReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int t = 0; t < 100 && UsageDownloadManager.usageDownloading; t++) {
            Thread.sleep(50);
        }
        // the server names a pack it does not have
        File data = server.dataFolder();
        new File(data, "res").mkdirs();
        Files.write(new File(data, "res/22").toPath(), "usageinfo.zip".getBytes(StandardCharsets.UTF_8));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        LockerUsageInfoActivity usage = Robolectric.buildActivity(LockerUsageInfoActivity.class).setup().get();
        TextView prompt = (TextView) usage.findViewById(R.id.usageinfo_textView_prompt);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("SD\u5361\u5c1a\u672a\u51c6\u5907\u5c31\u7eea", waitForPromptOtherThan(prompt, prompt.getText()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("\u670d\u52a1\u5668\u8fde\u63a5\u9519\u8bef\uff0c\u7cbe\u5f69\u7a0d\u540e\u7ee7\u7eed",
                waitForPromptOtherThan(prompt, prompt.getText()));
        assertTrue(Views.all(usage.getWindow().getDecorView(), LockerUsageInfoView.class).isEmpty());
    }

    private static String waitForPromptOtherThan(TextView prompt, CharSequence before) throws InterruptedException {
        String was = before.toString();
        for (int t = 0; t < 100 && was.contentEquals(prompt.getText()); t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return prompt.getText().toString();
    }
}
