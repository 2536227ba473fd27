/*
 * Loads the uninstalled_monitor native library when the class initializes and exposes its native
 * init call.
 */
package com.iflytek.iflylocker.business.uninstall;

public class UninstallOB {

    static {
        try {
            System.loadLibrary("uninstalled_monitor");
        } catch (Throwable e) {
            System.out.println("link error");
        }
    }

    public native int init(String paramString);
}
