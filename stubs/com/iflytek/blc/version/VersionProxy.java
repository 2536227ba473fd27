/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * The app runs with BlcServiceUtil.BLC_SDK_FLAG false and never reaches this. With no SDK behind
 * it, a version check always fails and says so to the observer.
 */
package com.iflytek.blc.version;

public class VersionProxy {

    public static void start(VersionObserver observer, boolean auto) {
        if (observer != null) {
            observer.OnVersionFailure("-1", "BLC SDK not available");
        }
    }

    public static void cancel() {
    }
}
