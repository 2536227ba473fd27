package com.iflytek.iflylocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
    public void appInitializesInItsOwnProcess() {
        assertSame(RuntimeEnvironment.getApplication(), LockScreenApp.getInstance());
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
