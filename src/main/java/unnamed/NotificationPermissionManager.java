/*
 * Posts a lock-screen guide asking the user to grant notification listener or accessibility
 * access, working on a dedicated HandlerThread. showGuide and dismissGuide only post messages; the
 * handler handles them in order and shows the guide only while the listener is off and more than a
 * day has passed since the last dismissal, which is kept in CodePrefs. The guide goes through
 * NotificationQueue and LockerServiceHelper like other lock-screen messages, and its PendingIntent
 * opens the permission settings and then NotificationPermissionDialog.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.iflytek.iflylocker.business.infomationcomp.service.LockerAccessibilityService;
import com.iflytek.iflylocker.business.infomationcomp.service.LockerNotificationService;
import com.iflytek.iflylocker.business.infomationcomp.views.NotificationPermissionDialog;

public class NotificationPermissionManager {
    private static NotificationPermissionManager instance;
    private HandlerThread handlerThread;
    private PermissionGuideHandler guideHandler;

    public static NotificationPermissionManager getInstance(Context context) {
        if (instance == null)
            instance = new NotificationPermissionManager(context.getApplicationContext());
        return instance;
    }

    private NotificationPermissionManager(Context context) {
        initHandlerThread(context);
    }

    // 非前台线程管理引导
    private void initHandlerThread(Context context) {
        // The thread is started before getLooper, and the handler is bound to that looper, so
        // handleMessage runs off the main thread.
        handlerThread = new HandlerThread("NotificationPermissionManager_HandlerThread");
        handlerThread.start();
        guideHandler = new PermissionGuideHandler(context, handlerThread.getLooper());
    }

    /**
     * 显示引导
     */
    public void showGuide() {
        // Posted without a delay; the checks run later on the handler thread.
        guideHandler.sendEmptyMessage(PermissionGuideHandler.SHOW_GUIDE_WITH_DELAY);
    }

    /**
     * 取消显示引导
     */
    public void dismissGuide() {
        guideHandler.sendEmptyMessage(PermissionGuideHandler.CANCEL_NOTIFICATION_GUIDE);
    }

    // 线程handler
    static class PermissionGuideHandler extends Handler {
        static final int SHOW_GUIDE_WITH_DELAY = 0x1001;
        static final int CANCEL_NOTIFICATION_GUIDE = 0x1002;
        static final int HANDLER_DISABLED = 0x1003;

        private Context context;
        private Intent[] permissionIntents;
        private long lastCancelTime;
        private boolean disabled;

        public PermissionGuideHandler(Context context, Looper looper) {
            super(looper);
            this.context = context;
            // Loading the last dismissal time here makes the one-day window hold across process
            // restarts.
            lastCancelTime = LockerHelper.CodePrefs.getLongSetting("LAST_CANCEL_NOTIFICATION_GUIDE_TIME");
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Once disabled, every later message is ignored.
            if (disabled)
                return;

            ViaFlyLog.debug("NotificationPermissionManager", "handleMessage msg.what = " + msg.what);

            switch (msg.what) {
                case SHOW_GUIDE_WITH_DELAY: {
                    // Two brands are excluded outright. The window is 1000 * 60 * 60 * 24 =
                    // 86,400,000 ms: dismissed at T, a request at T + 23 h is skipped, one at T +
                    // 25 h shows the guide if the listener is still off.
                    if (!Build.BRAND.equalsIgnoreCase("vivo") && !Build.BRAND.equalsIgnoreCase("gionee")
                            && !isNotificationListenerEnabled()
                            && System.currentTimeMillis() - lastCancelTime > 1000 * 60 * 60 * 24)
                        showGuideNotification();
                }
                    break;

                case CANCEL_NOTIFICATION_GUIDE: {
                    // Only the time is stored, in memory and in prefs; the guide message is not
                    // removed here.
                    lastCancelTime = System.currentTimeMillis();
                    LockerHelper.CodePrefs.setLongSetting("LAST_CANCEL_NOTIFICATION_GUIDE_TIME", lastCancelTime);
                }
                    break;

                case HANDLER_DISABLED: {
                    // Quitting the looper ends the handler thread, and the flag stops any message
                    // still handled.
                    getLooper().quit(); // remove HandlerThread
                    disabled = true;
                }
                    break;
            }
        }

        // 通知监听是否启用
        private boolean isNotificationListenerEnabled() {
            // From API 18 the notification listener service is checked, before that the
            // accessibility service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                return LockerNotificationService.isRunning();
            else
                return LockerAccessibilityService.isRunning();
        }

        // 打开开启锁屏通知Notification
        private void showGuideNotification() {
            // The intents are built once and cached for later guides.
            if (permissionIntents == null)
                buildPermissionIntents();

            // getActivities starts both intents with the dialog last, so it shows above the
            // settings screen.
            PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, permissionIntents, 0);
            final NotificationMessage nMsg = new NotificationMessage("com.iflytek.lockscreen", 1008,
                    0, "在锁屏上查看QQ、微信等消息", "右滑开启消息通知，左滑忽略", pendingIntent);
            NotificationQueue.enqueue(nMsg);
            LockerServiceHelper.postNotification(context);
        }

        // 设置Intents
        private void buildPermissionIntents() {
            Intent permissionIntent;

            // 通知监听权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                permissionIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            else if (Build.MODEL.contains("MI-ONE"))
                permissionIntent = new Intent(Settings.ACTION_SETTINGS);
            else
                permissionIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);

            // 引导Activity
            Intent dialogIntent = new Intent();
            dialogIntent.setClass(context, NotificationPermissionDialog.class);

            permissionIntents = new Intent[] { permissionIntent, dialogIntent };
        }
    }
}
