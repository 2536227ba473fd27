/*
 * Launches an app only when its package name appears in the recommended-app list held by
 * ShortCutAppRecommand, passing the package's launch intent to LaunchAppHelper. Other packages, a
 * null context or an empty name are ignored.
 */
package com.iflytek.iflylocker.common.usagestats;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.viafly.blc.operation.entities.RecommendItem;

import java.util.List;

import unnamed.LaunchAppHelper;

public class ActiveAppHelper {
    public static void launchRecommandApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) return;
        if (isRecommandApp(context, packageName)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            LaunchAppHelper.launchApp(context, intent, false);
        }
    }

    private static boolean isRecommandApp(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            List<RecommendItem> recommendItems = ShortCutAppRecommand.getInstance(context).getAppRecommendItems();
            if (recommendItems != null) {
                // Each item's package name is compared as an exact string and the first hit
                // returns true; a null list counts as no match.
                for(RecommendItem item : recommendItems) {
                    if (packageName.equals(item.getPkgName())) {
                        return true;
                    }
                }
            }
        }
        return false;

    }
}
