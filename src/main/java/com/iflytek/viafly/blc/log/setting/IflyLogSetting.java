package com.iflytek.viafly.blc.log.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.viafly.util.LogUtil;

/**
 * Settings of the operation-log layer (upload forbid time, gray info), kept in their own
 * SharedPreferences file. Keys carry the prefix "IFLY_LOG_SETTING_PRE". createInstance must run
 * first (LogHelperImpl does it); until then getInstance returns null.
 */
public class IflyLogSetting {

    private static final String TAG = "IflyLogSetting";

    private static final String PREFERENCE_NAME = "IFLY_LOG_SETTING";

    private static IflyLogSetting instance = null;

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    private IflyLogSetting(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The first context wins; later calls return the existing instance.
     */
    public static synchronized IflyLogSetting createInstance(Context context) {
        if (instance == null) {
            instance = new IflyLogSetting(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized IflyLogSetting getInstance() {
        return instance;
    }

    /**
     * The stored string, or null when the key is absent or holds another type.
     */
    public synchronized String getString(String key) {
        String value = null;
        try {
            value = preferences.getString(key, null);
        } catch (ClassCastException e) {
            LogUtil.e(TAG, "getString Exception " + e.getMessage());
        }
        return value;
    }

    public synchronized void setSetting(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
}
