package com.iflytek.lockscreen.common.blc.adapter;

import android.content.Context;

import com.iflytek.viafly.blc.adapter.BlcLogAdapter;
import com.iflytek.viafly.blc.log.OperationLogManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import unnamed.PreferenceSettings;
import unnamed.UpdateCheckScheduler;
import unnamed.VersionUpdateNotifier;

/**
 * The back-end singletons keep the server address, context and settings file they were built
 * with, and the tests of one run share them. reset() drops them, as a new process would, so that they are
 * built again with this test's application and server.
 */
public final class BackendSingletons {

    private BackendSingletons() {
    }

    public static void reset(Context app) throws Exception {
        // Put in place only once it has its file: the app's worker threads may read it meanwhile.
        PreferenceSettings settings = PreferenceSettings.class.getDeclaredConstructor().newInstance();
        settings.init(app.getApplicationContext());
        set(PreferenceSettings.class, "instance", settings);
        set(BlcVersionAdapter.class, "mInstance", null);
        set(BlcConfigAdapter.class, "mInstance", null);
        set(VersionUpdateNotifier.class, "instance", null);
        set(UpdateCheckScheduler.class, "instance", null);
        set(OperationLogManager.class, "mInstance", null);
        set(BlcLogAdapter.class, "mContext", app.getApplicationContext());
        Constructor<BlcLogAdapter> log = BlcLogAdapter.class.getDeclaredConstructor();
        log.setAccessible(true);
        set(Class.forName(BlcLogAdapter.class.getName() + "$SingletionHolder"), "mInstance", log.newInstance());
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
