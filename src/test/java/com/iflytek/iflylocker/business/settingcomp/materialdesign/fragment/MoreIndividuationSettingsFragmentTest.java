package com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ListView;

import com.iflytek.iflylocker.business.LockerMainActivity;
import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import unnamed.ListItem;
import unnamed.LockerHelper;

@RunWith(RobolectricTestRunner.class)
public class MoreIndividuationSettingsFragmentTest {

    @Test
    public void statusBarSwitchIsStoredAndTheLockScreenHidesTheStatusBar() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LockerMainActivity.class)
                .putExtra("ENTER_MAIN_ACTIVITY_MENU_INDEX", 4);
        LockerMainActivity activity = Robolectric.buildActivity(LockerMainActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MoreIndividuationSettingsFragment page = (MoreIndividuationSettingsFragment) activity
                .getSupportFragmentManager().findFragmentById(R.id.locker_main_fragment_container);
        ListView list = (ListView) page.getView().findViewById(R.id.setting_list);
        ListItem item = page.findItem(R.id.settings_hidden_system_notification_bar);
        int pos = 0;
        while (list.getAdapter().getItem(pos) != item) {
            pos++;
        }

        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);

        assertTrue(LockerHelper.BasePrefs.getBooleanSetting("IS_HIDE_STATUSBAR"));
        LockedPhone phone = LockedPhone.start();
        phone.screenOff();
        int flags = phone.fakeActivity.get().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
