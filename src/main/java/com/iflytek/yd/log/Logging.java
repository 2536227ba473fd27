package com.iflytek.yd.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志类，对android.util.Log的封装
 * <p>
 * Every level goes through one switch, set by setDebugLogging. While it is off each call logs
 * nothing and returns 0; while it is on the call returns what android.util.Log returns.
 */
public class Logging {

    /**
     * Authorization log file, written by saveAuthLog while debug logging is on.
     */
    private static final String AUTH_LOG_FILE = Environment.getExternalStorageDirectory()
            + "/ViaFlyLog/auth.log";

    private static volatile boolean sDebugLogging = true;

    public static void setDebugLogging(boolean debugLogging) {
        sDebugLogging = debugLogging;
    }

    public static boolean isDebugLogging() {
        return sDebugLogging;
    }

    public static int v(String tag, String msg) {
        return sDebugLogging ? Log.v(tag, String.valueOf(msg)) : 0;
    }

    public static int d(String tag, String msg) {
        return sDebugLogging ? Log.d(tag, String.valueOf(msg)) : 0;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return sDebugLogging ? Log.d(tag, String.valueOf(msg), tr) : 0;
    }

    public static int i(String tag, String msg) {
        return sDebugLogging ? Log.i(tag, String.valueOf(msg)) : 0;
    }

    public static int i(String tag, String msg, Throwable tr) {
        return sDebugLogging ? Log.i(tag, String.valueOf(msg), tr) : 0;
    }

    public static int w(String tag, String msg) {
        return sDebugLogging ? Log.w(tag, String.valueOf(msg)) : 0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        return sDebugLogging ? Log.w(tag, String.valueOf(msg), tr) : 0;
    }

    public static int e(String tag, String msg) {
        return sDebugLogging ? Log.e(tag, String.valueOf(msg)) : 0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        return sDebugLogging ? Log.e(tag, String.valueOf(msg), tr) : 0;
    }

    /**
     * 写授权相关日志: logs the line and appends it, with the time, to the authorization log file.
     * Like every other level it does nothing while debug logging is off. A failed write is only
     * logged.
     */
    public static synchronized void saveAuthLog(String tag, String msg) {
        if (!sDebugLogging) {
            return;
        }
        Log.d(tag, String.valueOf(msg));
        File file = new File(AUTH_LOG_FILE);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("Logging", "saveAuthLog error", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
