package com.iflytek.lockscreen.business.versionupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.iflytek.lockscreen.common.download.DownloadHandlerService;
import com.iflytek.lockscreen.common.download.DownloadService;
import com.iflytek.lockscreen.common.blc.adapter.BackendSingletons;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import server.ServerStandIn;
import unnamed.DownloadHelper2;
import unnamed.NotificationMessage;
import unnamed.NoticeIds;
import unnamed.NotificationQueue;
import unnamed.PreferenceSettings;

/**
 * Job: the 4-hour check finds a recommended version, posts the lock-screen item, whose UpdateDialog
 * downloads the apk through DownloadService and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    private static final byte[] APK = "new version apk".getBytes();
    private static ServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = Files.createTempDirectory("server").toFile();
        Files.write(new File(data, "version.properties").toPath(),
                "latest=99.0\napk=update.apk\ninfo=New things\n".getBytes());
        new File(data, "files").mkdirs();
        Files.write(new File(data, "files/update.apk").toPath(), APK);
        server = ServerStandIn.start(data);
        System.setProperty("lockscreen.server", server.baseUrl());
    }

    /** A new process: the back-end singletons are built with this test's server. */
    @Before
    public void newProcess() throws Exception {
        BackendSingletons.reset(RuntimeEnvironment.getApplication());
    }

    /**
     * The scheduled check: the alarm's broadcast checks the version, sets the next alarm and posts
     * the system notification, whose click opens UpdateDialog (at noon: none shows 22:00-08:00).
     */
    @Test
    public void scheduledCheckNotifiesAndClickOpensUpdateDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        TimeZone.setDefault(new SimpleTimeZone((int) ((12 - now / 3600000 % 24) * 3600000), "noon"));
        try {
            // the receiver as the manifest declares it (Robolectric registers no manifest receivers here)
            IntentFilter manifestFilter = new IntentFilter("com.iflytek.lockscreen.NOTIFICATION_CHECK_UPDATE");
            manifestFilter.addAction("com.iflytek.lockscreen.CLICK_VERSION_UPDATE_NOTIFICATION_ACTION");
            manifestFilter.addAction("com.iflytek.lockscreen.CLEAR_VERSION_UPDATE_NOTIFICATION_ACTION");
            app.registerReceiver(new NotificationBroadcastReceiver(), manifestFilter);
            app.sendBroadcast(new Intent("com.iflytek.lockscreen.NOTIFICATION_CHECK_UPDATE"));
            shadowOf(Looper.getMainLooper()).idle();
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification shown = null;
            for (int i = 0; i < 100 && shown == null; i++) {
                Thread.sleep(50);
                shown = shadowOf(nm).getNotification("NotificationVersionUpdate", NoticeIds.appVersionUpdateId);
            }
            assertNotNull(shown);
            long next = 0;
            for (ShadowAlarmManager.ScheduledAlarm alarm
                    : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
                if ("com.iflytek.lockscreen.NOTIFICATION_CHECK_UPDATE".equals(
                        shadowOf(alarm.operation).getSavedIntent().getAction())) {
                    next = alarm.triggerAtTime;
                }
            }
            assertTrue(next > now && next <= now + 12 * 3600000L);

            shown.contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertNotNull(opened);
            assertEquals(UpdateDialog.class.getName(), opened.getComponent().getClassName());
            assertEquals("99.0", PreferenceSettings.getInstance()
                    .getString("com.iflytek.lockscreenIFLY_NOTIFICATION_HISTORY_PROCESSED_VERSION"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
