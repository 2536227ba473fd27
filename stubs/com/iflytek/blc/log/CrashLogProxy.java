/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * The app runs with BlcServiceUtil.BLC_SDK_FLAG false and never reaches this. With no SDK behind
 * it, nothing is recorded or uploaded.
 */
package com.iflytek.blc.log;

public class CrashLogProxy {

    public static void addCrashMsg(String crashMsg, String apnType, String version, String fromId,
            LogPriority priority) {
    }
}
