/*
 * Stores and spreads the number of shortcut apps, a count limited to 0 through 5. The count lives
 * in a preference; setAppNumber also copies it into static fields read by the usage statistics and
 * the shortcut settings screens.
 */
package com.iflytek.iflylocker.common.usagestats;

import com.iflytek.iflylocker.business.settingcomp.shortcutapps.AppsDropView;
import com.iflytek.iflylocker.business.settingcomp.shortcutapps.DragLayer;
import com.iflytek.iflylocker.business.settingcomp.shortcutapps.ShortcutAppsActivity;

import unnamed.LockerHelper2;
import unnamed.LockerHelper;

public final class ShortCutAppNumberHelper {

    private ShortCutAppNumberHelper() {
    }

    public static synchronized int getShortcutAppsNumber() {
        // -1 marks a count never stored. The first read stores a default of 3 when
        // LockerHelper2.compareLockVersionWithCurrent returns 1, and 5 otherwise, so later reads
        // return the saved value.
        int appNumber = LockerHelper.EnablePrefs.getIntWithDefault(
                "com.iflytek.lockscreen.SHORTCUT_APP_NUMBER",
                -1);
        if (appNumber == -1
                && LockerHelper2.compareLockVersionWithCurrent() == 1) {
            int number = 3;
            setShortcutAppsNumber(number);
            appNumber = number;
        } else if (appNumber == -1) {
            int number = 5;
            setShortcutAppsNumber(number);
            appNumber = number;
        }
        return appNumber;
    }

    /**
     * Values outside 0 to 5 are dropped without notice.
     */
    private synchronized static void setShortcutAppsNumber(int number) {
        if (number >= 0
                && number <= 5) {
            LockerHelper.EnablePrefs.setIntSetting(
                    "com.iflytek.lockscreen.SHORTCUT_APP_NUMBER", number);
        }
    }

    /**
     * An out-of-range number changes nothing, since the check runs before any of the three writes.
     */
    public static void setAppNumber(int number) {
        if (checkRange(number)) {
            setShortcutAppsNumber(number);
            setUsageAppNumber(number);
            setSettingActivityAppNumber(number);
        }
    }

    private static void setUsageAppNumber(int number) {
        if (checkRange(number)) {
            UsageStatsManager.sSmartAppsSize = number;
        }
    }

    public static void setSettingActivityAppNumber(int number) {
        if (checkRange(number)) {
            ShortcutAppsActivity.shortcutAppsNumber = number;
            AppsDropView.shortcutAppCount = number;
            DragLayer.maxShortcutApps = number;
        }
    }

    private static boolean checkRange(int number) {
        return (number >= 0 && number <= 5);
    }

}
