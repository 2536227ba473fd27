/*
 * Keeps an empty full-screen activity shown over the keyguard and reacts when another app's
 * activity takes the foreground. When the window loses focus or the activity pauses,
 * processPopingSituation reads the top running task, decidePopupType sorts it by keyword into
 * types 1 to 7, and the result either hides the locker view, restarts this activity, unlocks after
 * a delay or does nothing. Home, recent-apps and menu presses set homeKeyPressed so that this
 * check is skipped until resetRunnable clears the flag and restarts the activity. popupType holds
 * the last classification and is reset to -1 on resume and on focus gain. A receiver registered in
 * onCreate and removed in onDestroy finishes the activity or routes home-key events.
 */
package com.iflytek.iflylocker.business.lockercomp.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.iflytek.lingxi.log.LogHelperImpl;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.GlobalFlags;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.LockerLogHelper;
import unnamed.LockerServiceHelper;
import unnamed.ModelWhitelist;
import unnamed.ViaFlyLog;

public class FakeActivity extends Activity {

    /**
     * The only view, and it stays empty. It is built in initLayout and used in onResume to hide
     * the navigation bar on Flyme.
     */
    private RelativeLayout rootLayout;

    /**
     * While true, processPopingSituation ignores focus loss. It is cleared only by resetRunnable,
     * 500 ms after a home or recent-apps press, or 800 ms after a menu press.
     */
    private boolean homeKeyPressed;
    /**
     * Built in a field initializer, so it binds to the looper of the thread that constructs the
     * activity. onDestroy drops every runnable posted on it in one call.
     */
    private Handler handler = new Handler();
    /**
     * Posted with a 100 ms delay for types 4, 6 and 7 when there is no password. onResume and both
     * key handlers remove it, so coming back to this activity within that window cancels the
     * unlock.
     */
    private Runnable unlockRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("FakeActivity", "run unlock");
            LockerServiceHelper.unlock(FakeActivity.this);
        }
    };

    /**
     * Ends the key-press grace period and brings the activity back. It is also reused as a 5000 ms
     * delayed restart for type 6 when a password is set.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("FakeActivity", "run reset");
            homeKeyPressed = false;
            LockerServiceHelper.startFakeActivity(FakeActivity.this);
        }
    };

    /**
     * Assigned in initLayout and read only by decidePopupType.
     */
    private ActivityManager activityManager;

    /**
     * Static, so the value is shared by every instance. It gates the delayed unlock for types 4, 6
     * and 7.
     */
    public static boolean unlockWhenNoPassword = false;
    // 弹出类型名称，下标为类型值减一
    private static final String[] popupTypeNames = {
    "CLOCK_POPING_OUT",
            "PHONE_POPING_OUT",
            "LAUNCHER_POPING_OUT",
            "CONTACT_POPING_OUT",
            "RESTART_POPING_OUT",
            "RESTART_DELAY_POPING_OUT",
            "OTHER_POPING_OUT",
    };

    /**
     * A value of -1 means no classification is pending; onPause and focus loss run the check only
     * in that state, so a pause followed by focus loss is handled once. decidePopupType also
     * compares the new type with this value, so retryCount is armed only when a type is first
     * seen.
     */
    private int popupType = -1;
    // 重试次数
    private int retryCount;
    /**
     * Ignores an empty action or reason. A close-system-dialogs broadcast counts only when its
     * reason is homekey or recentapps, compared case-insensitively.
     */
    private BroadcastReceiver systemEventReceiver = new BroadcastReceiver() {
        final String reasonExtra = "reason";
        final String recentAppsReason = "recentapps";
        final String homeKeyReason = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // This literal must match the one added to the filter in registerFinishReceiver
                // exactly.
                if (action.equals("LockerConstant.ACTION_FAKE_ACTIVITY_FINISH")) {
                    Log.i("FakeActivity", "FakeActivity -- > receive Finish BroadCast");
                    finish();
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra(reasonExtra);
                    if (!TextUtils.isEmpty(reason)) {
                        Log.e("FakeActivity", "action:" + action + " reason:" + reason);
                        if (reason.equalsIgnoreCase(homeKeyReason) || reason.equalsIgnoreCase(recentAppsReason)) {
                            handleHomeKeyClick();
                        }
                    }
                }
            }
        }

    };

    /**
     * initLayout must run first because it calls requestFeature before setContentView. The
     * receiver is registered here so that finish and home-key broadcasts are handled for the whole
     * lifetime of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("FakeActivity", "FakeActivity -- > onCreate() runs:" + hashCode());
        initLayout();
        registerFinishReceiver();

        //隐藏状态栏
        boolean isHide = LockerHelper.BasePrefs.getBooleanSetting("IS_HIDE_STATUSBAR");
        if (isHide) {
            // 隐藏状态栏
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The version comes from LockerHelper2 rather than Build; translucent status is applied
        // from API 19 up.
        if (LockerHelper2.getSdkVersion()>= Build.VERSION_CODES.KITKAT) {//4.4
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("FakeActivity", "FakeActivity -- > onRestart() runs:" + hashCode());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("FakeActivity", "FakeActivity -- > onStart() runs:" + hashCode());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("FakeActivity", "FakeActivity -- > onResume() runs:" + hashCode()
                + ":" + popupType);
        // Clears the last classification so that the next pause or focus loss classifies again.
        popupType = -1;
        // 如果是Flyme OS系统
        if (LockerHelper2.isFlyme()
                && LockerHelper2.getSdkVersion() > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            rootLayout.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // Cancels an unlock scheduled by the last popup check, because the user is back on this
        // activity.
        handler.removeCallbacks(unlockRunnable);

        // When GlobalFlags.enabled is set, the activity closes at once and the locker service
        // check is skipped. Otherwise paused is cleared, which lets processPopingSituation act
        // again.
        if (GlobalFlags.enabled) {
            finish();
        } else {
            GlobalFlags.paused = false;
            LockerServiceHelper.checkLockerViewWhenFakeOnResume(this);
            MobclickAgent.onResume(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("FakeActivity", "FakeActivity -- > onPause() runs:" + hashCode()
                + ":" + popupType);
        // Logs are flushed and an upload is triggered on every pause, before the popup check.
        LogHelperImpl.getInstance(this).flushLog();
        LogHelperImpl.getInstance(this).triggerUploadLog();
        MobclickAgent.onPause(this);
        // Skipped when a classification from focus loss is already pending.
        if (popupType == -1) {
            processPopingSituation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("FakeActivity", "FakeActivity -- > onStop() runs:" + hashCode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("FakeActivity", "FakeActivity -- > onDestroy() runs:" + hashCode());
        // Reads the same preference as onCreate to undo the fullscreen flag.
        boolean isHide = LockerHelper.BasePrefs.getBooleanSetting("IS_HIDE_STATUSBAR");
        if (isHide) {
            // 取消隐藏状态栏
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if(null != handler) {
            // Passing null removes all callbacks, including pending retries, resets and the
            // delayed status-bar collapse, so none of them runs on a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        // Pairs with the registration in onCreate; the receiver is removed only here.
        unregisterFinishReceiver();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i("FakeActivity",
                "FakeActivity -- > onWindowFocusChanged hasFocus:" + hasFocus
                        + ":" + hashCode() + ":" + popupType);
        // Focus loss without a pause, such as the status bar panel opening, also runs the popup
        // check.
        if (!hasFocus) {

            if (popupType == -1) {
                processPopingSituation();
            }

            // 收起状态栏
            if (ModelWhitelist.sModels.contains(LockerHelper2.getDeviceModel()) && !GlobalFlags.enabled && !GlobalFlags.paused) {
                collapseStatusBarDelayed();
            }
        } else {
            // Regaining focus ends any pending classification.
            popupType = -1;
        }

    }

    /**
     * 延时收起状态栏
     */
    private void collapseStatusBarDelayed(){
        // Collapses at once and again 50 ms later through the handler; onDestroy cancels the
        // second call if it has not run yet.
        collapseStatusBar();
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                collapseStatusBar();
            }
        };
        handler.postDelayed(mRunnable, 50);

    }

    /**
     * 收起状态栏
     */
    @SuppressWarnings({"JavaReflectionMemberAccess", "deprecation"})
    private void collapseStatusBar() {
        // Looks up the status bar system service by its string name and calls its collapse method
        // by reflection. On any exception it falls back to collapsePanels; if that fails as well,
        // the failure is only logged. getMethod throws instead of returning null.
        Object statusBarService = getSystemService("statusbar");
        Method collapse;
        if (statusBarService != null) {
            try {
                if(statusBarService.getClass() != null) {
                    collapse = statusBarService.getClass().getMethod("collapse");
                    if (collapse != null) {
                        collapse.invoke(statusBarService);
                    }
                }
            } catch (Exception ex) {
                ViaFlyLog.debug("FakeActivity", "隐藏状态栏fail");
                if (statusBarService != null) {
                    try {
                        if(statusBarService.getClass() != null) {
                            collapse = statusBarService.getClass().getMethod("collapsePanels");
                            if (collapse != null) {
                                collapse.invoke(statusBarService);
                            }
                        }
                    } catch (Exception ex1) {
                        ViaFlyLog.debug("FakeActivity", "隐藏状态栏fail2:");
                    }
                }
            }
        }
    }

    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LockerConstant.ACTION_FAKE_ACTIVITY_FINISH");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // From API 33 an export flag is required. RECEIVER_NOT_EXPORTED still receives system
        // broadcasts such as ACTION_CLOSE_SYSTEM_DIALOGS, but takes the finish action only from
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(systemEventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(systemEventReceiver, filter);
        }
    }

    private void unregisterFinishReceiver() {
        // Called only from onDestroy, matching the single registration in onCreate.
        unregisterReceiver(systemEventReceiver);
    }

    private void handleHomeKeyClick() {
        Log.i("FakeActivity", "handleClickHomeKey:removeRunnable");
        // A home press always cancels a pending unlock. The 500 ms reset is scheduled only by the
        // first press, so presses at 0 ms and 300 ms still reset at 500 ms.
        handler.removeCallbacks(unlockRunnable);
        if (!homeKeyPressed) {
            Log.i("FakeActivity", "IsClickHomeKey set true");
            homeKeyPressed = true;
            handler.postDelayed(resetRunnable, 500);
        }
    }

    private void handleMenuKeyClick() {
        Log.i("FakeActivity", "handleClickMenuKey");
        // Unlike a home press, a menu press restarts the timer each time: presses at 0 ms and 600
        // ms reset at 1400 ms. A home press during this period does not shorten it, because the
        // flag is already set.
        homeKeyPressed = true;
        handler.removeCallbacks(unlockRunnable);
        handler.removeCallbacks(resetRunnable);
        handler.postDelayed(resetRunnable, 800);
    }

    private boolean isFakeActivityOnTop() {
        // Decides whether a popup check is needed at all; the check runs only when this activity
        // is not on top.
        return LockerHelper2.isActivityRunning(this, FakeActivity.class.getName());
    }

    private void processPopingSituation() {
        // Each of the three early exits clears popupType, so the next pause or focus loss
        // classifies again.
        if (homeKeyPressed) {
            Log.i("FakeActivity",
                    "processPopingSituation()————>按Home或Menu键，返回");
            popupType = -1;
        } else if (GlobalFlags.paused) {
            Log.i("FakeActivity",
                    "processPopingSituation()————>disableCheckPop，返回");
            popupType = -1;
        } else if (!isFakeActivityOnTop()) {
            Log.d("FakeActivity", "processPopingSituation()");
            int type = decidePopupType();

            popupTypeLog(type);//打印弹出类型

            // The type is stored before acting, so a later pause or focus loss does not start a
            // second check while this one is pending.
            popupType = type;
            // A retry runs the check again after 900 ms and acts only when no retries remain.
            // Example: the launcher on top for the first time arms retryCount 1, so a re-check is
            // posted and the count drops to 0. If the launcher is still on top 900 ms later,
            // popupType is already 3, the count is not re-armed, and startFakeActivity runs.
            // Contacts arm 2, so action comes at about 1800 ms.
            if (this.retryCount > 0) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        processPopingSituation();
                    }
                }, 900);
                Log.d("FakeActivity", "剩余递归次数:" + retryCount);
                retryCount--;
            } else {
                // Type 1 hides the locker view, type 2 does nothing, and types 3 and 5 restart
                // this activity. Types 4, 6 and 7 unlock after 100 ms when getMainLocker() returns
                // the literal "LockerStatus.NONE" and unlockWhenNoPassword is true. A value of -1
                // falls through to default and nothing happens.
                switch (type) {
                    case 1:
                        Log.d("FakeActivity", "hideLockerMainView runs");
                        LockerServiceHelper.hideLockerMainView(
                                FakeActivity.this);
                        break;
                    case 2:
                        Log.d("FakeActivity", "do nothing");
                        break;
                    case 3:
                        Log.d("FakeActivity", "startFakeActivity");
                        LockerServiceHelper.startFakeActivity(
                                FakeActivity.this);
                        break;
                    case 4:
                        if ("LockerStatus.NONE".equals(LockerHelper.LockerStatus.getMainLocker())) {
                            Log.d("FakeActivity", "无密码有弹出Activity，解锁:" + unlockWhenNoPassword);
                            if (unlockWhenNoPassword) {
                                handler.postDelayed(unlockRunnable, 100);
                            }
                        } else {
                            Log.i("FakeActivity", "有密码有弹出Activity，startFakeActivity");
                            LockerServiceHelper.startFakeActivity(
                                    FakeActivity.this);
                        }

                        break;
                    case 5:
                        Log.d("FakeActivity", "startFakeActivity");
                        LockerServiceHelper.startFakeActivity(
                                FakeActivity.this);
                        break;
                    case 6:
                        if ("LockerStatus.NONE".equals(LockerHelper.LockerStatus.getMainLocker())) {
                            Log.d("FakeActivity", "无密码有弹出Activity，解锁:" + unlockWhenNoPassword);
                            if (unlockWhenNoPassword) {
                                handler.postDelayed(unlockRunnable, 100);
                            }
                        } else {
                            Log.i("FakeActivity", "有密码有弹出Activity，startFakeActivityDelay");
                            // Removing first leaves a single pending reset. When it fires,
                            // homeKeyPressed is also cleared.
                            handler.removeCallbacks(resetRunnable);
                            handler.postDelayed(resetRunnable, 5000);
                        }
                        break;
                    case 7:
                        if ("LockerStatus.NONE".equals(LockerHelper.LockerStatus.getMainLocker())) {
                            Log.d("FakeActivity", "无密码有弹出Activity，解锁:" + unlockWhenNoPassword);
                            if (unlockWhenNoPassword) {
                                handler.postDelayed(unlockRunnable, 100);
                            }
                        } else {
                            Log.i("FakeActivity", "有密码有弹出Activity，startFakeActivity");
                            LockerServiceHelper.startFakeActivity(
                                    FakeActivity.this);
                        }
                        break;

                    default:
                        break;
                }
            }
        } else {
            Log.d("FakeActivity", "processPopingSituation() FakeActivity onTop");
            popupType = -1;
        }
    }

    private void initLayout() {
        // requestFeature has to come before setContentView below, or the window rejects it. The
        // flags let the window appear over the keyguard and dismiss the keyguard.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 锁屏之上显示，并解除系统键盘锁
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        rootLayout = new RelativeLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        setContentView(rootLayout);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    }

    //判断当前弹出框类型
    private int decidePopupType() {
        int result;
        // Only the top task is requested. A missing list or a missing top activity gives -1, which
        // processPopingSituation treats as no action.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return -1;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
        String topPackageName = runningTaskInfo.topActivity.getPackageName();
        String topActivityClassName = runningTaskInfo.topActivity.getClassName();

        // Both the package and the class name are matched. The branches are tested in order, so
        // when the clock check and the phone check would both match, the result is type 1.
        List<String> set = new ArrayList<String>();
        if (topPackageName != null) {
            set.add(topPackageName);
        }
        if (topActivityClassName != null) {
            set.add(topActivityClassName);
        }

        Log.i("FakeActivity", "topPackageName:"
                + topPackageName + "; topClassName:"
                + topActivityClassName);

        Map<String, String> mContentMapper = new HashMap<String, String>();
        // A null name is concatenated as the text "null" in this analytics entry.
        mContentMapper.put("top_activity", topPackageName + "|" + topActivityClassName);
        LockerLogHelper.getInstance(this).appendUmengLog("FD17055", mContentMapper);

        if (LockerHelper2.containsKeyword(set, "clock|alert|alarm|calendar|remind|iflytek.cmcc|outgoingcallbroadcaster")//闹钟、日历等
                && !LockerHelper2.containsKeyword(set, "alertab|callalert|jianjian.clock")) {
            // On whitelisted models, these two classes give -1, so nothing happens.
            if (ModelWhitelist.sModels.contains(LockerHelper2.getDeviceModel()) &&
                    (topActivityClassName.equals("com.iflytek.viafly.Home")
                            || topActivityClassName.equals("com.iflytek.viafly.ui.activity.HomeLongPressActivity"))) {

                result = -1;
                Log.i("FakeActivity", "M811 disable LongPress");
            } else {
                result = 1;
            }
        } else if (LockerHelper2.containsKeyword(set, "call|phone")
                && !LockerHelper2.containsKeyword(set, "360")) {//电话
            result = 2;

        } else if (LockerHelper2.containsKeyword(set, "launcher")) {//桌面
            // Retries are armed only when the previous type differs. A repeated check therefore
            // keeps counting down instead of starting over.
            if (popupType != 3) {
                retryCount = 1;
            }
            result = 3;
        } else if (LockerHelper2.containsKeyword(set, "qihoo360.contacts|contact")) {//通讯录
            // This single contacts class gives type 5, with no retry.
            if (topActivityClassName.equals("com.htc.contacts.BrowseLayerCarouselActivity")) {
                Log.i("FakeActivity", "HTC手机屏蔽360通讯录");
                result = 5;
            } else {
                if (popupType != 4) {
                    retryCount = 2;
                }
                result = 4;
            }
        } else if (LockerHelper2.containsKeyword(set, "recent|find|search|keyguard|lockscreen")
                && !LockerHelper2.containsKeyword(set, "iflytek.lockscreen|baidu.appsearch")) {//最近任务、搜索、锁屏
            result = 5;
        } else if (LockerHelper2.containsKeyword(set, "qihoo360.mobilesafe")) {//360安全卫士
            if(popupType != 6) {
                retryCount = 1;
            }
            result = 6;
        } else {//其他
            if(popupType != 7) {
                retryCount = 1;
            }
            result = 7;
        }

        return result;
    }

    private void popupTypeLog(int type) {
        // The range check skips -1 and any value outside the name table, which is indexed by type
        // minus one.
        if (type >= 1
                && type <= popupTypeNames.length) {
            Log.d("FakeActivity", "弹出窗type:" + popupTypeNames[type - 1]);
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Back brings up the locker view instead of leaving, and the event is consumed. Menu is
        // consumed as well, starting the 800 ms grace period. Every other key takes the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.i("FakeActivity", "clickBack");
            LockerServiceHelper.showLockerMainView(this);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            Log.i("FakeActivity", "clickMenu");
            handleMenuKeyClick();
            return true;
        }
        return super.onKeyDown(keycode, event);
    }
}
