package com.iflytek.iflylocker.business.settingcomp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.SeekBar;

import com.iflytek.iflylocker.business.settingcomp.dialog.EmergencyUnlockDialog;
import com.iflytek.iflylocker.business.settingcomp.dialog.IVPThresholdAdjustDialog;
import com.iflytek.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LockerHelper;

/** The first-generation sub-screens and the header-list screens: their rows store their settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingSubScreensTest {

    @Before
    public void wallpaper() throws Exception {
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static ListView rows(Activity screen) {
        return (ListView) screen.findViewById(R.id.subsetting_list);
    }

    @Test
    public void voiceFeedbackSwitchIsStored() {
        LockerSubsettingActivity screen = open(LockerSubsettingActivity.class);
        String key = "com.iflytek.lockscreen.HAS_IVP_SPEECH_FEEDBACK_ON";
        boolean before = LockerHelper.BasePrefs.getBooleanSetting(key);

        SettingRows.click(screen, rows(screen), R.id.locker_avoid_accident_ivpfeedback);
        assertEquals(!before, LockerHelper.BasePrefs.getBooleanSetting(key));
        SettingRows.click(screen, rows(screen), R.id.locker_avoid_accident_ivpfeedback);
        assertEquals(before, LockerHelper.BasePrefs.getBooleanSetting(key));
    }

    @Test
    public void personalisationSwitchesAreStored() {
        LockerMoreIndividualSettingActivity screen = open(LockerMoreIndividualSettingActivity.class);

        SettingRows.click(screen, rows(screen), R.id.hide_status_bar_item);
        SettingRows.click(screen, rows(screen), R.id.lockscreen_display_weather);
        SettingRows.click(screen, rows(screen), R.id.item_no_vibrate_when_slide);

        assertTrue(LockerHelper.BasePrefs.getBooleanSetting("IS_HIDE_STATUSBAR"));
        assertTrue(LockerHelper.BasePrefs.getBooleanSetting("IS_HIDE_WEATHER"));
        assertTrue(LockerHelper.BasePrefs.getBooleanSetting("IS_NO_VIBRATE"));
    }

    @Test
    public void dualSimRowShowsOnADualSimPhoneAndIsStored() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setPhoneCount(2);
        LockerBasicSettingActivity screen = open(LockerBasicSettingActivity.class);

        SettingRows.click(screen, rows(screen), R.id.dual_call_settings);

        assertTrue(LockerHelper.BasePrefs.getBooleanSetting("IS_DUAL_CALL_SETTING_SET"));
        assertEquals(R.drawable.ic_tick_pre,
                SettingRows.item(rows(screen), R.id.dual_call_settings).getSwitchRes());
    }

    @Test
    public void flashlightSwitchIsStored() {
        LockerOpenAppUnderVoiceActivity screen = open(LockerOpenAppUnderVoiceActivity.class);
        boolean before = LockerHelper.BasePrefs.getBooleanSetting("IS_VOICE_OPEN_FLASHLIGHT");

        SettingRows.click(screen, rows(screen), R.id.open_flashlight_under_voice);

        assertEquals(!before, LockerHelper.BasePrefs.getBooleanSetting("IS_VOICE_OPEN_FLASHLIGHT"));
    }

    @Test
    public void voiceprintThresholdIsAdjustedAndStored() {
        LockerEncryptSettingActivity screen = open(LockerEncryptSettingActivity.class);
        Intent next = SettingRows.click(screen, rows(screen), R.id.ivp_threshold_settings);
        assertEquals(IVPThresholdAdjustDialog.class.getName(), next.getComponent().getClassName());

        IVPThresholdAdjustDialog dialog = Robolectric.buildActivity(IVPThresholdAdjustDialog.class, next)
                .setup().get();
        SeekBar unlock = (SeekBar) dialog.findViewById(R.id.ivp_threshold_seekbar);
        unlock.setProgress(80);
        dialog.findViewById(R.id.base_dialog_button_left).performClick();

        assertTrue(dialog.isFinishing());
        assertEquals(80, LockerHelper.LockerStatus.getIntSetting(
                "Locker.CURRENT_USING_IVP_THRESHOLD_PERCENTAGE"));
    }

    @Test
    public void emergencyUnlockNumberIsStored() {
        LockerPwdBackupSettingActivity screen = open(LockerPwdBackupSettingActivity.class);
        Intent next = SettingRows.click(screen, rows(screen), R.id.backup_setting_ivpcheck);
        assertEquals(EmergencyUnlockDialog.class.getName(), next.getComponent().getClassName());

        EmergencyUnlockDialog dialog = Robolectric.buildActivity(EmergencyUnlockDialog.class, next)
                .setup().get();
        dialog.findViewById(R.id.base_dialog_button_right).performClick();
        android.widget.LinearLayout box = (android.widget.LinearLayout) dialog.findViewById(R.id.base_dialog_container);
        ((android.widget.EditText) box.getChildAt(box.getChildCount() - 1)).setText("13800000000");
        dialog.findViewById(R.id.base_dialog_button_right).performClick();

        assertTrue(dialog.isFinishing());
        assertEquals("13800000000", LockerHelper.BasePrefs.getStringSetting("EMERGENCY_UNLOCK_NUMBER"));
    }

    @Test
    public void voiceControlSwitchIsStored() {
        LockerAdvancedVoiceControl screen = open(LockerAdvancedVoiceControl.class);
        String key = "IS_USE_CONVENIET_VOICE_CONTROL";
        boolean before = LockerHelper.BasePrefs.getBooleanSetting(key);

        SettingRows.click(screen, rows(screen), R.id.voice_control_tip);

        assertEquals(!before, LockerHelper.BasePrefs.getBooleanSetting(key));
    }

    @Test
    public void thanksDialogShowsAndCloses() {
        LockerAboutThankDialog dialog = open(LockerAboutThankDialog.class);
        assertTrue(((android.widget.TextView) dialog.findViewById(R.id.base_dialog_promt))
                .getText().toString().startsWith("特别感谢"));
        dialog.findViewById(R.id.base_dialog_button_right).performClick();
        assertTrue(dialog.isFinishing());
    }
}
