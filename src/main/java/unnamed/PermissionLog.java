/*
 * Checks, once per app version, which of a fixed set of security app packages are installed and
 * builds a name:version list of them. The constructor reads the version last recorded in
 * preferences. collect returns at once if that equals the current version code; otherwise it
 * probes each package on a pool thread and then saves the current version code, so later runs of
 * the same version skip the probe.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.iflytek.base.environment.Environment;
import com.iflytek.blc.thread.ThreadPoolManager;
import com.iflytek.yd.log.Logging;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 采集用户有可能影响权限管理生效的手机安全软件信息，每个版本只采集一次
 */
final class PermissionLog {
    private Context context;
    /**
     * Five fixed package names, probed by collect in this order.
     */
    private ArrayList<String> securityApps = new ArrayList<String>();
    /**
     * Version code saved after the last probe, read once in the constructor.
     */
    private int uploadedVersion = 0;

    public PermissionLog(Context context) {
        this.context = context;
        securityApps.add("com.huawei.systemmanager");
        securityApps.add("com.miui.securitycenter");
        securityApps.add("com.qihoo360.mobilesafe");
        securityApps.add("com.lbe.security");
        securityApps.add("com.lenovo.safecenter");
        uploadedVersion = PreferenceSettings.getInstance().getIntSetting("PermissionSettings.KEY_UPLOAD");
    }

    public void collect() {
        if (uploadedVersion == Environment.getMyVersionCode(context)) {
            Logging.i("PermissionLog", "collectPermissionInfo already upload");
            return;
        }
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // 手机软件检测
                if (context != null) {
                    HashMap<String, String> properties = new HashMap<String, String>();
                    StringBuilder strAppInfo = new StringBuilder();
                    PackageInfo packageInfo = null;
                    for (int i = 0; i < securityApps.size(); i++) {
                        try {
                            // getPackageInfo throws for a package that is not installed; the catch
                            // logs it and the loop moves on to the next name.
                            packageInfo = context.getPackageManager().getPackageInfo(
                                    securityApps.get(i), 0);
                            if (packageInfo != null) {
                                // Installed packages are appended as name:versionName, and a
                                // semicolon follows every entry except the one for the fifth
                                // package in the list.
                                strAppInfo.append(securityApps.get(i)).append(":")
                                        .append(packageInfo.versionName);
                                if (i != securityApps.size() - 1) {
                                    strAppInfo.append(";");
                                }
                            }
                            properties.put("permissionApps", strAppInfo.toString());
                        }
                        catch (Exception e) {
                            Logging.e("PermissionLog", "collectPermissionInfo not found app");
                        }
                    }
                    if (!TextUtils.isEmpty(strAppInfo.toString())) {
                    }
                }

                // The version is saved even when context is null or nothing is found, so later
                // collect calls for this version return early.
                PreferenceSettings.getInstance().setSetting("PermissionSettings.KEY_UPLOAD",
                        Environment.getMyVersionCode(context));
            }
        });
    }
}
