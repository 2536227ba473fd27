/*
 * Holds shared constants for the wake-up engine: the resource location, resource IDs, message
 * codes for engine and recorder events, enrollment result codes and a frame size.
 */
package com.iflytek.iflylocker.base.ivw.common.constant;

import java.io.File;

public class IVWConstant {
    public final static String IVW_RES_ROOT_DIR = "/data/data/com.iflytek.lockscreen";
	/**
	 * Built from the root plus the platform separator; on Android this gives
	 * "/data/data/com.iflytek.lockscreen/ivw".
	 */
	public final static String IVW_RES_DIR =IVW_RES_ROOT_DIR + File.separator + "ivw";
	public final static String WAKE_RES_NAME = "ivModel.irf"; //注册、唤醒 资源名称

    public final static int IVW_APP_RES_ID = 1;
    public final static int IVW_CALL_RES_ID = 0;
    /**
     * The MSG_ codes are all distinct from one another, so one handler can switch on them; the
     * resource IDs are outside that set, since IVW_APP_RES_ID equals MSG_IVW_INIT.
     */
    public final static int MSG_IVW_INIT = 1;
    public final static int MSG_IVW_START = 2;
    public final static int MSG_STOP = 3;
    public final static int MSG_IVWP_INIT = 4;
    public final static int MSG_IVWP_START_ENROLL = 5;
    public final static int MSG_CLEAR = 6;

    public final static int ERROR_CODE_ENROLL_OK = 22;
    public final static int ERROR_CODE_ENROLL_FAIL = 23;
    public final static int IVW_FRAMESIZE = 160;

    public final static int MSG_IVW_KILL = 101;
    public final static int MSG_HL_PROCESS = 1000;

    public final static int MSG_RECORDER_START = 1970;
    public final static int MSG_RECORDER_STOP = 1971;
    public final static int MSG_RECORDER_VOLUME = 1972;
    public final static int MSG_RECORDER_VAD_END_POINT_FOUND = 1973;
    public final static int MSG_RECORDER_DATA_PROCESS = 1974;
    public final static int MSG_RECORDER_TIMEOUT = 1975;
}
