package com.iflytek.iflylocker.business.rightagree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.iflytek.iflylocker.business.inittialsetting.SplashActivity;
import com.iflytek.iflylocker.business.lockercomp.service.DaemonService;
import com.iflytek.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LockerHelper;

@RunWith(RobolectricTestRunner.class)
public class RightAgreeActivityTest {

    /** No code opens it (no extras); agreeing records it, tells the daemon and goes on to the splash. */
    @Test
    public void agreeingIsRecordedAndGoesOnToTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        RightAgreeActivity agreement = Robolectric.buildActivity(RightAgreeActivity.class).setup().get();
        agreement.findViewById(R.id.button_right_agree).performClick();

        assertTrue(LockerHelper.BasePrefs.getBooleanSetting("LOCKER_RIGHT_AGREE"));
        Intent daemon;
        do {
            daemon = shadowOf(app).getNextStartedService();
        } while (!DaemonService.class.getName().equals(daemon.getComponent().getClassName()));
        assertEquals("com.iflytek.locker.right_agree", daemon.getAction());
        assertTrue(daemon.getBooleanExtra("DaemonServiceIntentManager.RIGHT_AGREE_KEY", false));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
        assertTrue(agreement.isFinishing());
    }
}
