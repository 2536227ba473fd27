package com.iflytek.iflylocker.business.permissionguide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.iflytek.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GuideSetupActivityTest {

    @Test
    public void aSetupStepOpensTheScreenItNamesAndIsRecordedDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, GuideSetupActivity.class);
        intent.putExtra("PERMISSON_SETUP_DATA_KEY", (Serializable) SecurityApps
                .install(app, "com.huawei.systemmanager", "Phone manager").get(0));

        GuideSetupActivity setup = Robolectric.buildActivity(GuideSetupActivity.class, intent).setup().get();
        Views.withText(setup.getWindow().getDecorView(), setup.getString(R.string.guide_setup_btn))
                .performClick();
        Intent opened = shadowOf(setup).getNextStartedActivity();
        // the step's path in config/permission.db names the vendor's permission screen
        assertEquals("com.huawei.systemmanager", opened.getComponent().getPackageName());
        assertEquals("com.huawei.permissionmanager.ui.MainActivity", opened.getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        setup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowActivity shadow = shadowOf(setup);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertArrayEquals(new boolean[] {true},
                (boolean[]) shadow.getResultIntent().getSerializableExtra("GUIDEITEM_SETUP_SETTED_KEY"));
    }
}
