/*
 * Sends tagged messages to the Android log only while a static flag is set. It also writes
 * operation records, one line each, to a file in a fixed folder on external storage. The folder is
 * created the first time it is needed.
 */
package com.iflytek.viafly.util;

import android.os.Environment;
import android.util.Log;

import com.iflytek.yd.util.FileManager;

import java.io.File;

/**
 * <p>
 * ClassName: LogUtil
 * </p>
 * <p>
 * Description: 日志类
 * </p>
 */
public class LogUtil {

    /**
     * Public and mutable; turning it off silences every wrapper method below, but not saveOpLog.
     */
    public static boolean DEBUG_LOG_FLAG = true;

    public static void i(String tag, String msg) {
        if (DEBUG_LOG_FLAG) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG_LOG_FLAG) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (DEBUG_LOG_FLAG) {
            Log.d(tag, msg, tr);
        }
    }

    public static void v(String tag, String msg) {
        if (DEBUG_LOG_FLAG) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG_LOG_FLAG) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG_LOG_FLAG) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG_LOG_FLAG) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * Resolved once when the class loads, so it does not follow later storage changes.
     */
    public static final String DIR_EXT_VIAFLY = Environment.getExternalStorageDirectory() + "/ViaFlyLog/";

    private static final String FILE_OPLOG = "operation.log";

    /**
     * 5 * 1024 * 1024 = 5242880, compared with the length reported by the first write.
     */
    private static final int MAX_FILE_SIZE = (int) (5.0f * (1024 * 1024));

    public static void saveOpLog(String logContent) {
        File dir = new File(DIR_EXT_VIAFLY);
        String logPath = DIR_EXT_VIAFLY + FILE_OPLOG;
        if (dir != null && !dir.exists()) {
            // Created before writing so the log path has an existing parent folder.
            dir.mkdirs();
        }

        int fileLength = FileManager.writeString(logPath, logContent + "\n", false);
        if (fileLength > MAX_FILE_SIZE) {
            FileManager.writeString(logPath, logContent + "\n", true);
        }
    }
}
