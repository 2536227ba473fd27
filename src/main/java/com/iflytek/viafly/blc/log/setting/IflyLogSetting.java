package com.iflytek.viafly.blc.log.setting;

import android.content.Context;

import com.iflytek.base.setting.IflyBlcSetting;

/**
 * Settings of the operation-log layer (upload forbid time, gray info), kept in their own
 * SharedPreferences file as IflyBlcSetting keeps the blc layer's. Keys carry the prefix
 * "IFLY_LOG_SETTING_PRE". createInstance must run first (LogHelperImpl does it); until then
 * getInstance returns null.
 */
public class IflyLogSetting extends IflyBlcSetting {

    private static final String PREFERENCE_NAME = "IFLY_LOG_SETTING";

    private static IflyLogSetting instance = null;

    private IflyLogSetting(Context context) {
        super(context, PREFERENCE_NAME);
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
}
