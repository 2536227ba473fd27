package com.iflytek.iflylocker.business.permissionguide;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.iflytek.iflylocker.business.lockercomp.service.LockedPhone;
import com.iflytek.lockscreen.testing.Phone;

import java.time.Duration;
import java.util.List;

import unnamed.PermissionEntry;

/** Installs a security app the way Android tells the app of it: the install, then PACKAGE_ADDED. */
final class SecurityApps {

    private SecurityApps() {
    }

    /**
     * Returns the whitelist entries once the app knows the package; the permission data (asset
     * config/permission.db) loads on a worker thread at start, so the broadcast is sent until it
     * takes.
     */
    static List<PermissionEntry> install(Context app, String pkg, String label) throws InterruptedException {
        LockedPhone.registerManifestReceivers();
        Phone.installApps(pkg, label);
        List<PermissionEntry> found = null;
        for (int i = 0; i < 50 && (found == null || found.isEmpty()); i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            found = SoftListActivity.getPermissions(app, null);
        }
        return found;
    }
}
