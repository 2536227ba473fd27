package com.iflytek.iflylocker.business.inittialsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.lockercomp.view.LockerMainView;
import com.iflytek.iflylocker.business.permissionguide.GuideInitActivity;
import com.iflytek.iflylocker.business.permissionguide.Views;
import com.iflytek.iflylocker.business.permissionguide.view.GuideMainView;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerSettingActivity;
import com.iflytek.iflylocker.business.userguide.activity.SettingUserGuideActivity;
import com.iflytek.lockscreen.testing.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.LockerHelper;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunGoesThroughTheGuidesToTheExperienceAndNotAgain() throws Exception {
        Phone.installApps("com.example.camera", "Camera", "com.example.phone", "Phone");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onWindowFocusChanged(true);
        idle(1500);
        Intent toGuide = shadowOf(splash).getNextStartedActivity();
        assertEquals(SettingUserGuideActivity.class.getName(), toGuide.getComponent().getClassName());

        // the user guide's button opens the permission guide and closes the user guide
        SettingUserGuideActivity guide = Robolectric.buildActivity(SettingUserGuideActivity.class, toGuide)
                .setup().get();
        Views.withText(guide.getWindow().getDecorView(), "\u68c0\u6d4b\u4f7f\u7528\u73af\u5883").performClick();
        idle(100);
        Intent toInit = shadowOf(guide).getNextStartedActivity();
        assertEquals(GuideInitActivity.class.getName(), toInit.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // the permission guide detects, then each item is checked with its button
        GuideInitActivity init = Robolectric.buildActivity(GuideInitActivity.class, toInit).setup().get();
        idle(2500);
        View root = init.getWindow().getDecorView();
        for (String item : new String[] {init.getString(com.iflytek.lockscreen.R.string.init_guide_recorder_btn),
                init.getString(com.iflytek.lockscreen.R.string.init_guide_contacts_btn)}) {
            Views.withText(root, item).performClick();
            waitUntilSet(root, item);
        }
        Button start = Views.all(root, GuideMainView.class).get(0).getStartButton();
        assertTrue("the start button shows once every item is set", start.isShown());
        start.performClick();
        assertTrue("setup is recorded done", LockerHelper.BasePrefs.getBooleanSetting("HAS_FINISH_INITIAL_SETTING"));
        assertTrue(init.isFinishing());

        // the lock screen starts as Android starts it, and takes the experience request
        List<Intent> requests = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(LockerService.class.getName())) {
                requests.add(i);
            }
        }
        assertTrue(requests.stream().anyMatch(
                r -> "LockerServiceIntentManager.REQ_START_EXPERIENCE".equals(r.getAction())));
        // Paused, the Choreographer waits for the clock, so the lock screen's repeating animation
        // does not keep idle() busy for ever.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Phone.runWhileTimePasses(() -> {
            ServiceController<LockerService> locker = Robolectric.buildService(LockerService.class, requests.get(0)).create();
            int id = 1;
            for (Intent r : requests) {
                locker.withIntent(r).startCommand(0, id++);
            }
        });
        idle(1500);
        View lockScreen = lockScreen();
        assertNotNull("the experience shows the lock screen", lockScreen);
        assertTrue(LockedPhone.find(lockScreen, LockerMainView.class).isShown());

        // the next start goes past the guides to the settings
        shadowOf(app).clearNextStartedActivities();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // it finishes in onCreate, so it is never shown and gets no window focus
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(LockerSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the item's detector work until its result reaches the guide (its button reads "set"). */
    private static void waitUntilSet(View root, String item) throws InterruptedException {
        for (int t = 0; t < 100 && Views.withText(root, item) != null; t++) {
            idle(50);
            Thread.sleep(50);
        }
    }

    private View lockScreen() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(wm);
        for (View window : windows.getViews()) {
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_PHONE && window.isShown()) {
                return window;
            }
        }
        return null;
    }
}
