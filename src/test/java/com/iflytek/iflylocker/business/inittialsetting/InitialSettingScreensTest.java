package com.iflytek.iflylocker.business.inittialsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.iflytek.iflylocker.business.inittialsetting.view.InitialSettingView;
import com.iflytek.iflylocker.business.permissionguide.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

/** The initial-setting screens, each opened with the extras its caller in the code gives it. */
@RunWith(RobolectricTestRunner.class)
public class InitialSettingScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void wallpaper() throws Exception {
    }

    /** No code opens it; its step opens the system screen that turns the system lock off. */
    @Test
    public void initialSettingStepOpensTheSystemLockChooser() {
        LockerInitialSettingActivity screen = Robolectric.buildActivity(LockerInitialSettingActivity.class)
                .setup().get();
        step(screen, 0).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.app.action.SET_NEW_PASSWORD", opened.getAction());
        assertEquals("com.android.settings.ChooseLockGeneric", opened.getComponent().getClassName());
    }

    /** From the user guide (isFromSetup): starting with permissions not set asks first. */
    @Test
    public void firstSetupStartAsksWhilePermissionsAreNotSet() {
        LockerInitialSettingActivity1st screen = Robolectric
                .buildActivity(LockerInitialSettingActivity1st.class, fromSetup(LockerInitialSettingActivity1st.class))
                .setup().get();
        Views.all(screen.getWindow().getDecorView(), InitialSettingView.class).get(0).getStartBtn().performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(InitialDialog.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(0x1001, asked.requestCode);
    }

    /**
     * From the user guide on MIUI: the floating-window step opens the app's details screen, and
     * then the guide window over it (MiuiGuideWindowActivity, with the extras InitialRunnable
     * gives), which a tap closes.
     */
    @Test
    public void miuiStepOpensAppDetailsAndItsGuideWindow() {
        LockerInitialSettingMIUIActivity screen = Robolectric
                .buildActivity(LockerInitialSettingMIUIActivity.class, fromSetup(LockerInitialSettingMIUIActivity.class))
                .setup().get();
        step(screen, 0).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getDataString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent window = shadowOf(app).getNextStartedActivity();
        assertEquals(MiuiGuideWindowActivity.class.getName(), window.getComponent().getClassName());
        MiuiGuideWindowActivity guide = Robolectric.buildActivity(MiuiGuideWindowActivity.class, window).setup().get();
        View shown = guide.findViewById(android.R.id.content);
        assertNotNull(shown);
        ((android.view.ViewGroup) shown).getChildAt(0).performClick();
        assertTrue(guide.isFinishing());
    }

    /** From the user guide on MIUI V6: the floating-window step opens MIUI's permission editor. */
    @Test
    public void miuiV6StepOpensThePermissionEditor() {
        LockerInitialSettingMIUIV6Activity screen = Robolectric
                .buildActivity(LockerInitialSettingMIUIV6Activity.class, fromSetup(LockerInitialSettingMIUIV6Activity.class))
                .setup().get();
        step(screen, 0).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("miui.intent.action.APP_PERM_EDITOR", opened.getAction());
        assertEquals("com.miui.securitycenter", opened.getComponent().getPackageName());
        assertEquals(app.getPackageName(), opened.getStringExtra("extra_pkgname"));
    }

    /** As UserGuidePage3View opens these screens. */
    private Intent fromSetup(Class<? extends Activity> screen) {
        Intent intent = new Intent(app, screen);
        intent.putExtra("isFromSetup", true);
        return intent;
    }

    private static View step(Activity screen, int index) {
        List<InitialSettingItem> items = Views.all(screen.getWindow().getDecorView(), InitialSettingItem.class);
        return items.get(index).getmButton();
    }
}
