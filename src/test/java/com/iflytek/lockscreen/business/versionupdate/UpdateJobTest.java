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
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.iflylocker.business.infomationcomp.service.LockerNotificationServiceTest;
import com.iflytek.iflylocker.business.infomationcomp.views.AbsInformationItem;
import com.iflytek.iflylocker.business.infomationcomp.views.InformationZone;
import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.lockscreen.R;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import server.ServerStandIn;
import unnamed.DownloadHelper2;
import unnamed.NoticeIds;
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

    /**
     * The 4-hourly check of the app's worker thread finds the recommended version and posts the
     * lock-screen item; its tap opens UpdateDialog, whose button downloads the apk through
     * DownloadService and DownloadHandlerService hands it to the installer.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fourHourCheckPostsLockScreenItemWhoseDialogDownloadsAndInstalls() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        // Robolectric's wall clock is the uptime, from 1970-01-01; the once-a-day check and the
        // three days between offers count from 0 (never), so the phone has run a few days when the
        // check that is due runs.
        ShadowSystemClock.advanceBy(Duration.ofDays(4));
        InformationZone zone = phone.find(InformationZone.class);
        AbsInformationItem item = null;
        for (int i = 0; i < 100 && item == null; i++) {
            phone.settle(100);
            item = updateItem(zone);
        }
        assertNotNull(LockerNotificationServiceTest.describe(zone), item);

        item.performClick();
        phone.settle(1500);
        Intent opened = null;
        for (Intent i : phone.activities) {
            if (i.getComponent() != null && UpdateDialog.class.getName().equals(i.getComponent().getClassName())) {
                opened = i;
            }
        }
        assertNotNull("started " + phone.activities, opened);
        assertEquals(1, opened.getIntExtra("launch_type", 0));
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(DownloadHelper2.getHandlerServiceName(app.getPackageName()))
                .setPackage(app.getPackageName());
        IBinder handler = Robolectric.buildService(DownloadHandlerService.class).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DownloadHandlerService.class), handler);
        UpdateDialog dialog = Robolectric.buildActivity(UpdateDialog.class, opened).setup().get();
        dialog.findViewById(R.id.dlg_foot_bar_right_btn).performClick();
        phone.settle(200);
        Intent download = null;
        for (Intent i : phone.serviceRequests) {
            if (i.getComponent() != null && DownloadService.class.getName().equals(i.getComponent().getClassName())) {
                download = i;
            }
        }
        assertNotNull("requests " + phone.serviceRequests, download);
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);

        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            phone.settle(100);
            for (Intent a : phone.activities) {
                if (Intent.ACTION_VIEW.equals(a.getAction())) {
                    install = a;
                }
            }
        }
        assertNotNull("started " + phone.activities, install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    /** The lock-screen item that offers the new version, or null. */
    private static AbsInformationItem updateItem(ViewGroup zone) {
        for (int i = 0; i < zone.getChildCount(); i++) {
            View child = zone.getChildAt(i);
            if (child instanceof AbsInformationItem && LockerNotificationServiceTest.texts(child)
                    .contains("\u58f0\u63a7\u9501\u5c4f\u6709\u65b0\u7248")) {
                return (AbsInformationItem) child;
            }
            if (child instanceof ViewGroup && updateItem((ViewGroup) child) != null) {
                return updateItem((ViewGroup) child);
            }
        }
        return null;
    }
}
