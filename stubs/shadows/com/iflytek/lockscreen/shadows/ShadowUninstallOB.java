/*
 * Stand-in (Robolectric shadow) for the native uninstall watcher libuninstalled_monitor behind
 * com.iflytek.iflylocker.business.uninstall.UninstallOB, which cannot be had here.
 *
 * init(path) records what it is asked to watch (nothing is forked or watched) and returns 0;
 * getWatched() lists the records in order.
 */
package com.iflytek.lockscreen.shadows;

import com.iflytek.iflylocker.business.uninstall.UninstallOB;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(value = UninstallOB.class, isInAndroidSdk = false)
public class ShadowUninstallOB {

    private static final List<String> watched = new ArrayList<String>();

    @Implementation
    public int init(String paramString) {
        synchronized (watched) {
            watched.add(paramString);
        }
        return 0;
    }

    public static List<String> getWatched() {
        synchronized (watched) {
            return new ArrayList<String>(watched);
        }
    }
}
