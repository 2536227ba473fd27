/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * The app runs with BlcServiceUtil.BLC_SDK_FLAG false and never reaches this. With no SDK behind
 * it, nothing is counted or uploaded.
 */
package com.iflytek.blc.log;

public class StatLogProxy {

    public static void increase(String code, int count, LogPriority priority) {
    }
}
