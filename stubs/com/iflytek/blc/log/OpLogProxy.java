/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * The app runs with BlcServiceUtil.BLC_SDK_FLAG false and never reaches this. With no SDK behind
 * it, nothing is recorded or uploaded.
 */
package com.iflytek.blc.log;

import java.util.Map;

public class OpLogProxy {

    public static void startEvent(String opCode, LogPriority priority) {
    }

    public static void addEvent(String opCode, String resultCode, String resultInfo, Map<String, String> extra,
            LogPriority priority) {
    }

    public static void endEvent(String opCode, String resultCode, String resultInfo, Map<String, String> extra) {
    }

    public static void addEventWithTime(String opCode, long startTime, long endTime, String resultCode,
            String resultInfo, Map<String, String> extra, LogPriority priority) {
    }
}
