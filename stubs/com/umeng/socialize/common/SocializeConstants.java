// Stand-in for the Umeng social share SDK: its process-wide switches.
package com.umeng.socialize.common;

public class SocializeConstants {

    /** Whether result codes are shown; the stand-in logs them when set. */
    public static boolean SHOW_ERROR_CODE = false;
}
