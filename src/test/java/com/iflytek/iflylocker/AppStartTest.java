package com.iflytek.iflylocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;

import com.iflytek.iflylocker.business.inittialsetting.SplashActivity;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerSettingActivity;
import com.iflytek.iflylocker.business.userguide.activity.SettingUserGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.LockerHelper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appInitializesInItsOwnProcess() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), LockScreenApp.getInstance());
        // the start copies the gray-control database from the assets (on its own thread)
        for (int i = 0; i < 100 && !grayDatabaseCopied(); i++) {
            Thread.sleep(50);
        }
        assertTrue(grayDatabaseCopied());
    }

    private static boolean grayDatabaseCopied() {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.iflytek.lockscreen/databases/gray_permission.db",
                null, SQLiteDatabase.OPEN_READONLY)) {
            db.query("gray_control_adaptation", null, null, null, null, null, null).close();
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    @Test
    public void firstRunGoesFromSplashToTheUserGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SettingUserGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunGoesFromSplashToTheSettings() {
        LockerHelper.BasePrefs.setBooleanSetting("HAS_FINISH_INITIAL_SETTING", true);
        LockerHelper.BasePrefs.setBooleanSetting("virgin_show_userguide", true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LockerSettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
