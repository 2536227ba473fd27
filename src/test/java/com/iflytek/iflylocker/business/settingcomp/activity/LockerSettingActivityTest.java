package com.iflytek.iflylocker.business.settingcomp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.iflytek.iflylocker.business.registercomp.IvpIdentifyActivity;
import com.iflytek.iflylocker.business.settingcomp.dialog.LockSwitchDialog;
import com.iflytek.iflylocker.business.settingcomp.shortcutapps.ShortcutAppsActivity;
import com.iflytek.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.LockerHelper;

@RunWith(RobolectricTestRunner.class)
public class LockerSettingActivityTest {

    private ActivityController<LockerSettingActivity> controller;
    private LockerSettingActivity settings;
    private ListView list;

    @Before
    public void openSettings() throws Exception {
        controller = Robolectric.buildActivity(LockerSettingActivity.class).setup();
        settings = controller.get();
        list = (ListView) settings.findViewById(R.id.setting_list);
    }

    @Test
    public void eachRowOpensItsScreen() {
        assertEquals("Voice passphrase", SettingRows.item(list, R.id.voice_settings).getTitle());
        assertOpens(R.id.voice_settings, LockerSubsettingActivity.class);
        assertOpens(R.id.password_settings, LockerEncryptSettingActivity.class);
        assertOpens(R.id.app_settings, LockerOpenAppUnderVoiceActivity.class);
        assertOpens(R.id.call_settings, LockerBasicSettingActivity.class);
        assertOpens(R.id.shortcut_settings, ShortcutAppsActivity.class);
        assertOpens(R.id.more_individual_settings, LockerMoreIndividualSettingActivity.class);
        assertTrue(LockerHelper.BasePrefs.getBooleanSetting("virgin_show_shortcuts"));
    }

    private void assertOpens(int headerId, Class<? extends Activity> screen) {
        Intent next = SettingRows.click(settings, list, headerId);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void feedbackRedDotShowsUntilFeedbackIsOpened() {
        View dot = settings.findViewById(R.id.imgv_red_point);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertTrue("the dot sits in the feedback row", dot.isShown());

        settings.findViewById(R.id.re_feed_back).performClick();
        controller.pause().resume();

        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void lockSwitchTurnsTheLockOffAfterTheDialogAndOnAgain() {
        assertTrue(LockerHelper.LockerStatus.isLockerSwitchOn());

        Intent dialog = SettingRows.click(settings, list, R.id.locker_switch);
        assertEquals(LockSwitchDialog.class.getName(), dialog.getComponent().getClassName());
        LockSwitchDialog confirm = Robolectric.buildActivity(LockSwitchDialog.class, dialog).setup().get();
        confirm.dialogView.getPositiveButton().performClick();
        assertTrue(confirm.isFinishing());
        shadowOf(settings).receiveResult(dialog, shadowOf(confirm).getResultCode(), null);
        controller.pause().resume();

        assertFalse(LockerHelper.LockerStatus.isLockerSwitchOn());
        assertEquals(R.string.ls_setting_locker_close,
                SettingRows.item(list, R.id.locker_switch).getSwitchRes());

        SettingRows.click(settings, list, R.id.locker_switch);
        assertTrue(LockerHelper.LockerStatus.isLockerSwitchOn());
    }

    @Test
    public void lockSwitchAsksForTheBackupPasswordFirst() {
        LockerHelper.LockerStatus.setMainLocker("LockerStatus.DIGIT", "1234");

        Intent next = SettingRows.click(settings, list, R.id.locker_switch);

        assertEquals(IvpIdentifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(27, next.getIntExtra("com.iflytek.lockscreen.EXTRA_FROM_WHERE", 0));
        assertTrue(LockerHelper.LockerStatus.isLockerSwitchOn());
    }
}
