/*
 * Logs each element of a list through its toString between start and end markers at info level; a
 * null or empty list logs an error line instead.
 */
package com.iflytek.iflylocker.common.usagestats;

import android.util.Log;

import java.util.List;

/**
 * 类描述：打印 applist 工具类
 */
public final class PrintAppInfosUtils {

    private static String TAG = "AppListPrinter";

    private PrintAppInfosUtils() {
    }

    public static <T> void printLog(List<T> list) {
        Log.i(TAG, "start print.....");
        if (list == null || list.size() == 0) {
            Log.e(TAG, "list is null or size=0");
        } else {
            for (T app : list) {
                Log.i(TAG, app.toString());
            }

        }
        Log.i(TAG, "end print.....");
    }
}
