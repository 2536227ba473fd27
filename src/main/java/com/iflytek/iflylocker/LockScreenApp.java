/*
 * Sets up the lock-screen application, but only inside the process named com.iflytek.lockscreen;
 * any other process of the app skips every step and leaves the static instance null. On the main
 * thread it initializes shared helpers, copies a FAQ config asset if it is missing, starts a
 * background HandlerThread, registers a broadcast receiver, computes screen-size-based layout
 * values and may start a one-time usage resource download. The first message on the background
 * thread handles version-change settings and then starts an update check that repeats every four
 * hours. A recommended update that passes the adapter's checks is queued as a notification that
 * opens UpdateDialog.
 */
package com.iflytek.iflylocker;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.iflytek.iflylocker.business.inittialsetting.InitialHelper;
import com.iflytek.iflylocker.business.inittialsetting.InitialSettingAdaptation;
import com.iflytek.lockscreen.base.ivp.business.util.common.IVPConstant;
import com.iflytek.lockscreen.business.lockscreen.LockScreenReceiver;
import com.iflytek.lockscreen.business.versionupdate.UpdateDialog;
import com.iflytek.lockscreen.common.blc.adapter.BlcConfigAdapter;
import com.iflytek.lockscreen.common.blc.adapter.BlcVersionAdapter;
import com.iflytek.viafly.blc.operation.entities.UpdateInfo;
import com.iflytek.viafly.blc.operation.entities.UpdateType;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.log.LoggingTime;
import com.iflytek.yd.util.FileManager;

import java.io.File;

import unnamed.AppInitializer;
import unnamed.CallStateMonitor;
import unnamed.ImageTools;
import unnamed.LayoutSizes;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.LockerServiceHelper;
import unnamed.NotificationMessage;
import unnamed.NotificationQueue;
import unnamed.PreferenceSettings;
import unnamed.TimeZoneAdapter;
import unnamed.UsageDownloadManager;
import unnamed.UsageInfoRegistry;
import unnamed.ViaFlyLog;
import unnamed.WallpagerStorage;

public class LockScreenApp extends Application {
    private LockScreenReceiver lockScreenReceiver;
    public static final Uri SMS_URI = Uri.parse("content://sms");
    public static final Uri SMS_INBOX_URI = Uri.parse("content://sms//inbox");
    private String workThreadName = "APP_WORKTHREAD";
    private HandlerThread workThread;
    /**
     * Holds the code returned by compareLockVersion. handleStartWay acts on 0, 1 and 3; any other
     * value only leads to the version code being stored. It is written on the worker thread.
     */
    private int startWay = 0;
    /**
     * Assigned only in the lock-screen process, so the three static getters below return null in
     * other processes and before onCreate runs.
     */
    private static LockScreenApp instance;

    public static LockScreenApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once in every process the app starts. The name is compared without regard
        // to case, and a mismatch skips all setup.
        String processName = LockerHelper2.getCurrentProcessName(this);
        Logging.setDebugLogging(false);
        if ("com.iflytek.lockscreen".equalsIgnoreCase(processName)) {
            ViaFlyLog.info("LockScreenApp", "oncreate " + processName);

            instance = this;
            LoggingTime.resetTime();
            // initComponents runs first so that LockerHelper2.init(this) has run before
            // initScreenAdaptation reads the screen sides from it.
            initComponents();
            AppInitializer.getInstance(this).start();

            copyFaqConfig();

            startWorkThread();
            // initApp posts to appHandler, so startWorkThread must run first or the send throws a
            // NullPointerException.
            initApp();
            // handleStartWay runs on the worker thread once MSG_APPINIT is handled, so it may
            // finish before or after the steps that follow here.
            initScreenAdaptation();

            downloadUsageInfo();
        }
    }

    private void initComponents() {
        PreferenceSettings.getInstance().init(this);

        LockerHelper.initialize(this);
        LockerHelper2.init(this);

        InitialHelper initialHelper = InitialHelper.getInstance();
        initialHelper.setContext(this);
    }

    /**
     * Copies only when the destination does not exist, so a file already there is never
     * overwritten.
     */
    private void copyFaqConfig() {
        String dst = IVPConstant.FAQ_LOCAL_XML_PATH;
        File f = new File(dst);
        if (!f.exists()) {
            FileManager.copyAssetFile(this, dst, "lockscreen/faqConfig"
                    + File.separator + "FAQLocalConfig.xml");
        }
    }

    /**
     * The short side is always passed as width and the long side as height, so the results are the
     * same in portrait and landscape.
     */
    private void initScreenAdaptation() {
        int screenWidth = LockerHelper2.getScreenShortSide();
        int screenHeight = LockerHelper2.getScreenLongSide();
        TimeZoneAdapter.adaptToScreen(screenWidth, screenHeight);
        LayoutSizes.computeSizes(screenWidth, screenHeight);
        InitialSettingAdaptation.loadAdaptionValues(this, screenWidth, screenHeight);
    }

    /**
     * Runs on the worker thread. For 0 it clears the wallpaper directory, turns on two switches
     * and sets three locker entries. For 1 it may turn on the same two switches. For any value but
     * 3 it then stores the current version code.
     */
    private void handleStartWay() {
        startWay = LockerHelper2.compareLockVersion(this);
        Log.i("LockScreenApp", "LockScreenApp startWay:" + startWay);
        if (startWay == 0) {
            ImageTools.clearDirectory(WallpagerStorage.WALLPAGER_DIR);
            Log.i("LockScreenApp", "all verity selected");
            LockerHelper.BasePrefs.setBooleanSetting("ivp_identify_switch", true);
            LockerHelper.BasePrefs.setBooleanSetting("IS_VOICE_OPEN_FLASHLIGHT", true);
            LockerHelper.LockerStatus.setVerityLocker(new String[]{"LockerStatus.UNLOCKER", "LockerStatus.APP", "LockerStatus.MESSAGE"});
        }

        if (startWay == 1) {
            applyLegacyFlags();
        }

        // The stored code is overwritten only after the branches above, because isLegacyVersion
        // must read the previous value. For example, a stored 1060 with startWay 1 turns on the
        // flags first and is then replaced by the current code.
        if (startWay != 3) {
            PreferenceSettings.getInstance().setSetting("com.iflytek.lockscreen.LOCK_VERSION_CODE", LockerHelper2.getVersionCode(this));
        }
    }

    /**
     * The thread and handler are created once; later calls keep the existing ones. The handler is
     * bound to the worker looper, so handleMessage runs off the main thread.
     */
    private void startWorkThread() {
        if (workThread == null) {
            workThread = new HandlerThread(workThreadName);
            workThread.start();
            appHandler = new AppHandler(getApplicationContext(), workThread.getLooper());
        }
    }

    /**
     * Null until startWorkThread runs.
     */
    private AppHandler appHandler;

    private void registerLockScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.WALLPAPER_CHANGED");
        intentFilter.addAction("com.iflytek.lockscreen.LOCKIVPSTART");
        intentFilter.addAction("com.iflytek.lockscreen.LOCKIVPCLOSED");
        // The highest priority places this receiver ahead of lower-priority receivers for ordered
        // broadcasts of these actions.
        intentFilter.setPriority(Integer.MAX_VALUE);
        lockScreenReceiver = new LockScreenReceiver();
        registerReceiver(lockScreenReceiver, intentFilter);
    }

    private void initApp() {
        initModules();

        Log.i("LockScreenApp", "LockScreenApp: initApp() sendMessage!");
        // Only queues the message; handleStartWay and the update scheduling then run
        // asynchronously on the worker thread.
        appHandler.sendEmptyMessage(MSG_APPINIT);

    }

    private void initModules() {
        CallStateMonitor.getInstance().init(this);

        registerLockScreenReceiver();
    }

    /**
     * True only when startWay is 1 and the stored code is at most 1071. For example, 1071 gives
     * true and 1072 gives false.
     */
    private boolean isLegacyVersion() {
        return startWay == 1 && PreferenceSettings.getInstance().getIntSetting("com.iflytek.lockscreen.LOCK_VERSION_CODE") <= 1071;
    }

    private void applyLegacyFlags() {
        if (isLegacyVersion()) {
            LockerHelper.BasePrefs.setBooleanSetting("ivp_identify_switch", true);
            LockerHelper.BasePrefs.setBooleanSetting("IS_VOICE_OPEN_FLASHLIGHT", true);
        }
    }

    /**
     * Requires a network connection, missing audio and an unset flag. The flag is set right after
     * the download starts, whatever its outcome, so it is attempted at most once while the flag
     * stays true.
     */
    private void downloadUsageInfo() {
        if (LockerHelper2.isNetworkAvailable(getApplicationContext())
                && !UsageInfoRegistry.isAllAudioPresent() && !LockerHelper.BasePrefs
                .getBooleanSetting("HAS_DOWNLOAD_USAGEINFO_RES")) {
            UsageDownloadManager.getInstance(getApplicationContext()).startDownload(1, null);
            LockerHelper.BasePrefs.setBooleanSetting("HAS_DOWNLOAD_USAGEINFO_RES", true);
        }
    }

    /**
     * Message codes for the worker handler. Any other code is ignored by its default branch.
     */
    private static final int MSG_APPINIT = 1;
    private static final int MSG_APP_AUTOUPDATE = 3;

    /**
     * Handles messages on the worker thread and also acts as the version-check listener, since
     * checkUpdates passes this handler to checkVersion.
     */
    class AppHandler extends Handler implements BlcVersionAdapter.VersionCheckListener {
        private Context context;

        public AppHandler(Context context, Looper mLooper) {
            super(mLooper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_APPINIT:
                    Log.i("LockScreenApp", "LockScreenApp: handleMessage(MSG_APPINIT) run()!");
                    handleStartWay();
                    // The first update check is delayed by 4 * 60 * 60 * 1000 = 14,400,000 ms
                    // (four hours), which fits in an int.
                    LockScreenApp.this.appHandler.sendEmptyMessageDelayed(MSG_APP_AUTOUPDATE, 4 * 60 * 60 * 1000);
                    break;
                case MSG_APP_AUTOUPDATE:
                    checkUpdates();
                    // Each check schedules the next one, so checks repeat every four hours for as
                    // long as the process lives.
                    LockScreenApp.this.appHandler.sendEmptyMessageDelayed(MSG_APP_AUTOUPDATE, 4 * 60 * 60 * 1000);
                    break;
                default:
                    break;
            }
        }

        private void checkUpdates() {
            if (context != null) {
                BlcConfigAdapter.getInstance(context).checkRunConfig();
                BlcVersionAdapter.getInstance(context).checkVersion(1, this, false);
            }
        }

        @Override
        public void onCheckSuccess(UpdateInfo info) {
            if (context != null) {
                // Notifies only when all three hold: show-in-home is on, the adapter says the
                // update should be shown, and the type is Recommend. Any other type does nothing
                // here.
                if (BlcVersionAdapter.getInstance(context).isShowInHome()
                        && BlcVersionAdapter.getInstance(context).isNeedShowUpdate(info)
                        && info.getUpdateType() == UpdateType.Recommend) {
                    showUpdateNotification();
                }
            }
        }

        @Override
        public void onCheckError(int errorCode) {
            // Errors are only logged; the next scheduled check tries again.
            Log.i("LockScreenApp", "onVersionCheckError runs errorCode is " + errorCode);
        }

        private void showUpdateNotification() {
            if (context != null) {
                Intent intent = new Intent(context, UpdateDialog.class);
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                // non-activity context such as this application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("launch_type", 1);

                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        0);

                // Uses notification id 1002. The message is queued first, and postNotification
                // then asks the service helper to post it.
                NotificationMessage msg = new NotificationMessage(
                        "com.iflytek.lockscreen",
                        1002,
                        0,
                        "\u58f0\u63a7\u9501\u5c4f\u6709\u65b0\u7248\u5566\uff01",
                        "\u5411\u53f3\u6ed1\u52a8\u8fdb\u884c\u5347\u7ea7\uff0c\u66f4\u9177\u66f4\u7ed9\u529b",
                        pendingIntent);
                NotificationQueue.enqueue(msg);
                LockerServiceHelper.postNotification(context);
            }
        }
    }
}
