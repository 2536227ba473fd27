/*
 * Reacts to three version-update notification broadcasts. Clearing or clicking the notification
 * stores its version as processed. A click also opens UpdateDialog in notification mode, and a
 * check action asks UpdateCheckScheduler to run an update check.
 */
package com.iflytek.lockscreen.business.versionupdate;

import android.content.Context;
import android.content.Intent;

import com.iflytek.lockscreen.AbsBroadcastReceiver;

import unnamed.PreferenceSettings;
import unnamed.UpdateCheckScheduler;

/**
 * VersionUpdateNotificationBroadcastReceiver
 *
 */
public class NotificationBroadcastReceiver extends AbsBroadcastReceiver {

    @Override
    public void handleReceive(Context context, Intent intent) {
        String mAction = intent.getAction();

        // Both the clear and click branches record the version. A missing NEED_UPDATE_VERSION
        // extra leaves the stored value unchanged.
        if ("com.iflytek.lockscreen.CLEAR_VERSION_UPDATE_NOTIFICATION_ACTION".equals(mAction)) {
            String version = intent.getStringExtra("NEED_UPDATE_VERSION");
            if (version != null) {
                PreferenceSettings.getInstance()
                        .setSetting("com.iflytek.lockscreenIFLY_NOTIFICATION_HISTORY_PROCESSED_VERSION",
                                version);
            }
        } else if ("com.iflytek.lockscreen.CLICK_VERSION_UPDATE_NOTIFICATION_ACTION".equals(mAction)) {
            // 设置最后一次处理版本升级通知包
            String version = intent.getStringExtra("NEED_UPDATE_VERSION");
            if (version != null) {
                PreferenceSettings.getInstance()
                        .setSetting("com.iflytek.lockscreenIFLY_NOTIFICATION_HISTORY_PROCESSED_VERSION",
                                version);
            }

            // 启动更新Dialog 界面
            Intent mIntent = new Intent(context, UpdateDialog.class);
            // NEW_TASK is needed because the start comes from a receiver context rather than an
            // activity. SINGLE_TOP with CLEAR_TOP reuses a dialog already at the top instead of
            // stacking a second one.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Launch type 1 makes UpdateDialog show the cached update prompt directly, without a
            // network check.
            mIntent.putExtra("launch_type", 1);

            context.startActivity(mIntent);
        } else if ("com.iflytek.lockscreen.NOTIFICATION_CHECK_UPDATE".equals(mAction)) {
            // Any other action is ignored.
            UpdateCheckScheduler.getInstance(context).checkUpdate();
        }
    }
}
