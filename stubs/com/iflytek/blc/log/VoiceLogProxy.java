/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * The app runs with BlcServiceUtil.BLC_SDK_FLAG false and never reaches this. With no SDK behind
 * it, nothing is recorded or uploaded.
 */
package com.iflytek.blc.log;

import java.util.Map;

public class VoiceLogProxy {

    public static void startRecord() {
    }

    public static void endRecord() {
    }

    public static void startOnlineRecognize() {
    }

    public static void firstOnlineResult() {
    }

    public static void lastOnlineResult() {
    }

    public static void endOnlineRecognize() {
    }

    public static void startLocalRecognize() {
    }

    public static void firstLocalResult() {
    }

    public static void lastLocalResult() {
    }

    public static void endLocalRecognize() {
    }

    public static void endSession(String code, String result, Map<String, String> extra, LogPriority priority) {
    }
}
