package com.iflytek.iflylocker.business.permissionguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.iflytek.lockscreen.testing.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PermissionEntry;

@RunWith(RobolectricTestRunner.class)
public class SoftListActivityTest {

    @Test
    public void whitelistGuideListsTheSecurityAppsOnThePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.installApps("com.example.notes", "Notes");
        SecurityApps.install(app, "com.qihoo360.mobilesafe", "360");

        SoftListActivity list = Robolectric.buildActivity(SoftListActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        View row = Views.withText(root, "\u53bb\u8bbe\u7f6e360\u624b\u673a\u536b\u58eb");
        assertNotNull("the installed security app is listed", row);
        assertNull("a security app that is not installed is not", Views.withText(root,
                "\u53bb\u8bbe\u7f6e\u817e\u8baf\u624b\u673a\u7ba1\u5bb6"));
        row.performClick();
        Intent setup = shadowOf(list).getNextStartedActivity();
        assertEquals(GuideSetupActivity.class.getName(), setup.getComponent().getClassName());
        PermissionEntry entry = (PermissionEntry) setup.getSerializableExtra("PERMISSON_SETUP_DATA_KEY");
        assertEquals("com.qihoo360.mobilesafe", entry.getPermissionApp().getPackageName());
    }
}
