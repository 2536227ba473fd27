/*
 * Integer codes for downloadable resource kinds. The values are not contiguous (2, 4 to 9 and
 * others are unused), so code should compare against these constants rather than treat the codes
 * as a dense range.
 */
package com.iflytek.viafly.blc.operation.entities;

public interface DownResType {
    public final static int TTS_RES = 0;
    public final static int YUEYU_RES = 1;
    public final static int MORE_SKIN = 3;
    public final static int SPEAK_CASE = 10;
    public final static int CNSMS_RES = 11;
    public final static int PLUGIN_RES = 12;
    public final static int PERMISSION_RES = 15;
    public final static int IVPCONFIG_RES = 17;
    public final static int OLWPCONFIG_RES = 20;
    public final static int USAGEINFO_RES = 22;
    public final static int PERMISSIONGUIDE_RES = 23;
}
