package com.iflytek.iflylocker.business.userguide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.iflytek.iflylocker.business.permissionguide.Views;
import com.iflytek.lockscreen.testing.ServerStandInSetup;
import com.iflytek.iflylocker.business.settingcomp.faqcomp.FAQActivity;
import com.iflytek.iflylocker.business.userguide.view.LockerUsageInfoView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.ServerStandIn;
import unnamed.UsageDownloadManager;
import unnamed.UsageInfoItem;
import unnamed.UsageInfoRegistry;
import unnamed.UsageInfoSwitchStep;

@RunWith(RobolectricTestRunner.class)
public class LockerUsageInfoActivityTest {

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
    public void usageHelpLoadsItsPackShowsItsPagesAndLeadsToTheFaq() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's own try at start, before the server had the pack, is over
        for (int t = 0; t < 100 && UsageDownloadManager.usageDownloading; t++) {
            Thread.sleep(50);
        }
        File data = server.dataFolder();
        // the usage pack: each step's recording under mp3/, as the registry names them
        new File(data, "res").mkdirs();
        new File(data, "files").mkdirs();
        Files.write(new File(data, "res/22").toPath(), "usageinfo.zip".getBytes(StandardCharsets.UTF_8));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "files/usageinfo.zip")))) {
            for (UsageInfoItem item : UsageInfoRegistry.getSteps()) {
                for (UsageInfoSwitchStep step : item.getSwitchSteps()) {
                    zip.putNextEntry(new ZipEntry("mp3/" + step.getRecordingName()));
                    zip.write(new byte[] {(byte) 0xff, (byte) 0xfb, 0x10, 0});
                    zip.closeEntry();
                }
            }
        }
        // the phone's SD card is in, where the pack goes
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LockerUsageInfoActivity usage = Robolectric.buildActivity(LockerUsageInfoActivity.class).setup().get();
        // the network comes up
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        View root = usage.getWindow().getDecorView();
        LockerUsageInfoView pages = null;
        for (int t = 0; t < 100 && pages == null; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            pages = FirstView.first(root, LockerUsageInfoView.class);
        }
        assertNotNull("the pages show once the pack is in", pages);
        assertEquals(true, UsageInfoRegistry.isAllAudioPresent());
        ViewPager pager = FirstView.first(pages, ViewPager.class);
        assertEquals(4, pager.getAdapter().getCount());
        assertNotNull(Views.withText(pager, usage.getString(UsageInfoRegistry.getSteps().get(0).getMainDesId())));

        Views.withText(root, "\u66f4\u591a").performClick();
        Intent faq = shadowOf(usage).getNextStartedActivity();
        assertEquals(FAQActivity.class.getName(), faq.getComponent().getClassName());
        Robolectric.buildActivity(FAQActivity.class, faq).setup();
    }

    /** The first view of a kind under root. */
    private static final class FirstView {
        static <T extends View> T first(View root, Class<T> kind) {
            java.util.List<T> all = Views.all(root, kind);
            return all.isEmpty() ? null : all.get(0);
        }
    }
}
