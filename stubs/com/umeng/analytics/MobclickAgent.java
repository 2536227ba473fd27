// Stand-in for the Umeng analytics SDK: records page visits and events to android.util.Log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Nothing is sent anywhere: each call is written to the log under the tag "MobclickAgent". A
 * page's onPause logs how long it was shown since its onResume.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static final Map<String, Long> resumeTimes = new HashMap<String, Long>();

    public static void onResume(Context context) {
        String page = pageName(context);
        synchronized (resumeTimes) {
            resumeTimes.put(page, System.currentTimeMillis());
        }
        Log.i(TAG, "onResume " + page);
    }

    public static void onPause(Context context) {
        String page = pageName(context);
        Long start;
        synchronized (resumeTimes) {
            start = resumeTimes.remove(page);
        }
        if (start != null) {
            Log.i(TAG, "onPause " + page + " after " + (System.currentTimeMillis() - start) + " ms");
        } else {
            Log.i(TAG, "onPause " + page);
        }
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.i(TAG, "onEvent " + eventId + " " + params);
    }

    /** There is no online configuration to fetch; the call is only logged. */
    public static void updateOnlineConfig(Context context) {
        Log.i(TAG, "updateOnlineConfig");
    }

    private static String pageName(Context context) {
        return context == null ? "null" : context.getClass().getName();
    }
}
