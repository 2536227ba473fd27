package com.iflytek.lockscreen.common.blc.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iflytek.viafly.blc.operation.entities.UpdateInfo;
import com.iflytek.viafly.blc.operation.entities.UpdateType;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerStandIn;
import unnamed.PreferenceSettings;

/** The rules the update offer rests on: shown at most every three days, and kept over a restart. */
@RunWith(RobolectricTestRunner.class)
public class BlcVersionAdapterTest {

    private static final String LAST_SHOW = "com.iflytek.lockscreenIFLY_LAST_SHOW_UPDATE_TIME";
    private static final long DAY = 24L * 3600 * 1000;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = Files.createTempDirectory("server").toFile();
        Files.write(new File(data, "version.properties").toPath(), "latest=99.0\napk=update.apk\n".getBytes());
        System.setProperty("lockscreen.server", ServerStandIn.start(data).baseUrl());
    }

    private static UpdateInfo check(Context app) throws InterruptedException {
        AtomicReference<UpdateInfo> got = new AtomicReference<UpdateInfo>();
        BlcVersionAdapter.getInstance(app).checkVersion(0, new BlcVersionAdapter.VersionCheckListener() {
            @Override
            public void onCheckSuccess(UpdateInfo info) {
                got.set(info);
            }

            @Override
            public void onCheckError(int result) {
            }
        }, false);
        for (int i = 0; i < 100 && got.get() == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(got.get());
        assertEquals(UpdateType.Recommend, got.get().getUpdateType());
        return got.get();
    }

    /** A new process: the back-end singletons are built with this test's server. */
    @Before
    public void newProcess() throws Exception {
        BackendSingletons.reset(RuntimeEnvironment.getApplication());
    }

    @Test
    public void recommendShownWithinThreeDaysIsNotOfferedAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UpdateInfo info = check(app);
        BlcVersionAdapter adapter = BlcVersionAdapter.getInstance(app);
        assertTrue(adapter.isNeedShowUpdate(info));
        PreferenceSettings.getInstance().setSetting(LAST_SHOW, System.currentTimeMillis() - DAY);
        assertFalse(adapter.isNeedShowUpdate(info));
        PreferenceSettings.getInstance().setSetting(LAST_SHOW, System.currentTimeMillis() - 4 * DAY);
        assertTrue(adapter.isNeedShowUpdate(info));
    }

    @Test
    public void checkedUpdateIsStillKnownAfterRestart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        check(app);
        // a new process: the adapter is built again from what was saved
        Field instance = BlcVersionAdapter.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        BlcVersionAdapter restarted = BlcVersionAdapter.getInstance(app);
        assertEquals("99.0", restarted.getUpdateInfo().getUpdateVersion());
        assertEquals(UpdateType.Recommend, restarted.getUpdateInfo().getUpdateType());
        assertTrue(restarted.isNeedShowUpdate2());
    }
}
