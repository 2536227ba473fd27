package com.iflytek.lockscreen.common.blc.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iflytek.base.environment.Environment;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerSettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import server.ServerStandIn;
import unnamed.PreferenceSettings;

/** Job: the run config (uid, sid, gray flags) fetched when the settings screen opens. */
@RunWith(RobolectricTestRunner.class)
public class RunConfigJobTest {

    private static ServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = Files.createTempDirectory("server").toFile();
        Files.write(new File(data, "gray.txt").toPath(), "110003:3;010007:1;".getBytes());
        server = ServerStandIn.start(data);
        System.setProperty("lockscreen.server", server.baseUrl());
    }

    /** A new process: the back-end singletons are built with this test's server. */
    @Before
    public void newProcess() throws Exception {
        BackendSingletons.reset(RuntimeEnvironment.getApplication());
    }

    @Test
    public void settingsScreenFetchesUidSidAndGrayFlags() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BlcConfigAdapter adapter = BlcConfigAdapter.getInstance(app);
        assertTrue(!adapter.isForceUploadPcm());

        Robolectric.buildActivity(LockerSettingActivity.class).setup();
        File clients = new File(server.dataFolder(), "clients.properties");
        // the gray flags are applied last
        for (int i = 0; i < 100 && !adapter.isForceUploadPcm(); i++) {
            Thread.sleep(50);
        }

        Properties issued = new Properties();
        try (FileInputStream in = new FileInputStream(clients)) {
            issued.load(in);
        }
        String imei = Environment.getInstance(app).getAppConfig().getIMEI();
        assertEquals(issued.getProperty(imei + ".uid"), Environment.getInstance(app).getAppConfig().getUid());
        assertEquals(issued.getProperty(imei + ".sid"), Environment.getInstance(app).getAppConfig().getSid());
        assertEquals(issued.getProperty(imei + ".uid"),
                PreferenceSettings.getInstance().getString("com.iflytek.lockscreenUID_CACHE"));
        assertTrue(adapter.isForceUploadPcm());
    }
}
