package com.iflytek.yd.log;

import android.os.SystemClock;

/**
 * 带时间的日志: each line carries the milliseconds passed since the last resetTime (or since the
 * class was loaded). It logs through Logging, so the same debug switch silences it.
 */
public class LoggingTime {

    private static volatile long sStartTime = SystemClock.elapsedRealtime();

    /**
     * Makes the current moment time 0 for later lines.
     */
    public static void resetTime() {
        sStartTime = SystemClock.elapsedRealtime();
    }

    private static String withTime(String msg) {
        return "[" + (SystemClock.elapsedRealtime() - sStartTime) + "ms] " + msg;
    }

    public static int d(String tag, String msg) {
        return Logging.isDebugLogging() ? Logging.d(tag, withTime(msg)) : 0;
    }

    public static int i(String tag, String msg) {
        return Logging.isDebugLogging() ? Logging.i(tag, withTime(msg)) : 0;
    }

    public static int e(String tag, String msg) {
        return Logging.isDebugLogging() ? Logging.e(tag, withTime(msg)) : 0;
    }
}
