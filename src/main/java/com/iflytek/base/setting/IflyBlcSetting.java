package com.iflytek.base.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.yd.log.Logging;

/**
 * Settings of the blc (business and log) layer, kept in their own SharedPreferences file. Keys
 * carry the prefix "BLC_SETTING_PRE". createInstance must run first (LingxiBlcHelper.initBlcEnv
 * does it); until then getInstance returns null.
 */
public class IflyBlcSetting {

    private static final String PREFERENCE_NAME = "BLC_SETTING";

    private static IflyBlcSetting instance = null;

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    private IflyBlcSetting(Context context) {
        this(context, PREFERENCE_NAME);
    }

    /** Settings of another layer, kept the same way in the SharedPreferences file preferenceName. */
    protected IflyBlcSetting(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The first context wins; later calls return the existing instance.
     */
    public static synchronized IflyBlcSetting createInstance(Context context) {
        if (instance == null) {
            instance = new IflyBlcSetting(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized IflyBlcSetting getInstance() {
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
            Logging.e(getClass().getSimpleName(), "getString Exception " + e.getMessage());
        }
        return value;
    }

    /**
     * The stored boolean, or false when the key is absent or holds another type.
     */
    public synchronized boolean getBoolean(String key) {
        boolean value = false;
        try {
            value = preferences.getBoolean(key, false);
        } catch (ClassCastException e) {
            Logging.e(getClass().getSimpleName(), "getBoolean Exception " + e.getMessage());
        }
        return value;
    }

    public synchronized void setSetting(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public synchronized void setSetting(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }
}
