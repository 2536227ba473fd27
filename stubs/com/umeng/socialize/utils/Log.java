// Stand-in for the Umeng social share SDK: its log switch.
package com.umeng.socialize.utils;

public class Log {

    /** When true the stand-in share service writes what it does to android.util.Log. */
    public static boolean LOG = false;

    public static void d(String tag, String msg) {
        if (LOG) {
            android.util.Log.d(tag, msg);
        }
    }
}
