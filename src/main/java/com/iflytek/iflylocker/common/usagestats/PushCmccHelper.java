/*
 * Keeps a boolean preference under key global_has_install_cmcc in LockerHelper.EnablePrefs,
 * recording whether that package was seen; SystemAppsUtils.loadInstalledApps sets it to true.
 */
package com.iflytek.iflylocker.common.usagestats;

import unnamed.LockerHelper;

/**
 * 类描述： 记录 com.iflytek.cmcc 是否已经安装
 */
public final class PushCmccHelper {

    private PushCmccHelper() {
    }

    public static boolean isCmccHasInstalled() {
        return LockerHelper.EnablePrefs
                .getBooleanSetting("global_has_install_cmcc");
    }

    public static void setCmccHasInstalled(boolean isCmccHasInstalled) {
        LockerHelper.EnablePrefs.setBooleanSetting(
                "global_has_install_cmcc",
                isCmccHasInstalled);
    }

}
