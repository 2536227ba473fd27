/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * The app runs with BlcServiceUtil.BLC_SDK_FLAG false and never reaches this. With no SDK behind
 * it, every request fails: start reports failure to the observer and returns 0 (no request
 * pending), and no uid or gray control value is known (null).
 */
package com.iflytek.blc.config;

public class ConfigProxy {

    public static int start(ConfigObserver observer) {
        if (observer != null) {
            observer.OnConfigFailure("-1", "BLC SDK not available");
        }
        return 0;
    }

    public static String getUid() {
        return null;
    }

    public static String getGrayControlValue(String key) {
        return null;
    }
}
