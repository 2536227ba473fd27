/*
 * Migrates lock settings on an upgrade, and only acts when startWay is 1. It reads the stored
 * version code, and migrateOldSettings loads settingSwitch and copies any cached digit and pattern
 * codes. Then, for codes up to 1071, it picks the main locker from the switch bits, turns on all
 * three verify lockers, and sets the information preference from bit 0x1000.
 */
package unnamed;

import android.util.Log;

public class SettingEnterHelper {

    /**
     * Set by migrateOldSettings and read right afterwards in handleHighInstall, so the migration
     * must run first.
     */
    private int settingSwitch;

    public SettingEnterHelper() {

    }

    public void handleStartWay(int startWay) {
        if (startWay == 1) {
            Log.i("SettingEnterHelper", "high version handle");
            handleHighInstall();
        }
    }

    private void handleHighInstall() {
        int settingVersionCode = PreferenceSettings.getInstance()
                .getIntSetting("com.iflytek.lockscreen.LOCK_VERSION_CODE");
        Log.i("SettingEnterHelper",
                "onHandleHighInstall() settingVersionCode = "
                        + settingVersionCode);
        migrateOldSettings(settingVersionCode);

        if (settingVersionCode <= 1071) {
            Log.i("SettingEnterHelper",
                    "settingVersionCode <= LowSepcVersion 1071");
            int unmaskedSwitch = settingSwitch;
            // Masking with ~0xf0ff keeps only bits 0x0f00. For example, 0x1300 becomes 0x0300, and
            // PATTERN wins because 0x100 is tested first. If none of 0x100, 0x200 or 0x400 is set,
            // the main locker is left unchanged.
            settingSwitch = settingSwitch & ~0xf0ff;
            // 按上一版本使用的锁屏方式设置主锁屏
            if ((settingSwitch & 0x100) == 0x100) {
                Log.i("SettingEnterHelper", "last version : PATTERN");
                LockerHelper.LockerStatus.setMainLocker("LockerStatus.PATTERN",
                        new String[]{LockerHelper.LockerStatus.getLockerCode("pattern_code")});
            } else if ((settingSwitch & 0x200) == 0x200) {
                Log.i("SettingEnterHelper", "last version : DIGIT");
                LockerHelper.LockerStatus.setMainLocker("LockerStatus.DIGIT",
                        new String[]{LockerHelper.LockerStatus.getLockerCode("digit_code")});
            } else if ((settingSwitch & 0x400) == 0x400) {
                Log.i("SettingEnterHelper", "last version : NONE");
                LockerHelper.LockerStatus.setMainLocker("LockerStatus.NONE", new String[]{});
            }

            Log.i("SettingEnterHelper", "all verity selected");
            LockerHelper.LockerStatus.setVerityLocker(new String[]{
                            "LockerStatus.UNLOCKER", "LockerStatus.APP",
                            "LockerStatus.MESSAGE"}
            );
            // Use the value kept before masking, because the 0x1000 bit was cleared from the masked
            // settingSwitch above.
            int LOCKER_INFORMATION_ON = 4096;
            LockerHelper.BasePrefs.setBooleanSetting("IS_SHOW_INFORMATION",
                    (unmaskedSwitch & LOCKER_INFORMATION_ON) == LOCKER_INFORMATION_ON);
        }
    }

    private void migrateOldSettings(int settingVersionCode) {
        // Codes 1003 to 1022 inclusive, or 0, count as old. For example, 1010 reads the old
        // preference store, while 1050 reads LockerStatus.
        if ((settingVersionCode <= 1022 && 1003 <= settingVersionCode)
                || settingVersionCode == 0) {
            Log.i("SettingEnterHelper", "lastVersion old");
            settingSwitch = PreferenceSettings.getInstance()
                    .getIntSetting("com.iflytek.lockscreen.LOCKER_SWITCH", 0);

            String digitalString = LockerSwitchStore.getInstance()
                    .getCachedString("digit_code");
            // A null cached code is skipped, so the existing stored code stays in place.
            if (digitalString != null) {
                LockerHelper.LockerStatus.setLockerCode("digit_code",
                        digitalString);
            }

            String patternString = LockerSwitchStore.getInstance()
                    .getCachedString("pattern_code");
            if (patternString != null) {
                LockerHelper.LockerStatus.setLockerCode("pattern_code",
                        patternString);
            }

            // Only for a stored code of 0 is the IVP badge flag copied from the feature manager.
            if (settingVersionCode == 0) {
                boolean isIVPShowed = NewFeatureManager.getInstance()
                        .isNewFeatureShown();
                LockerHelper.BasePrefs.setBooleanSetting("virgin_show_ivpcode", isIVPShowed);
            }

        } else {
            Log.i("SettingEnterHelper", "lastVersion new");
            settingSwitch = LockerHelper.LockerStatus.getIntSetting("com.iflytek.lockscreen.LOCKER_SWITCH");
        }
    }

}
