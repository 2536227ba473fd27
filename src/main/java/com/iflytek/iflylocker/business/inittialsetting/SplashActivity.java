/*
 * Splash screen that, on creation, starts LockerService when the locker switch is on and lets
 * startLockerSettingActivity decide whether to go straight to a guide or settings screen and
 * finish at once. Otherwise it shows the logo, sized in a posted runnable, and after 1500 ms opens
 * SettingUserGuideActivity and finishes. The delay is scheduled on resume when
 * LockerHelper2.isMiuiV6() is true and on gaining window focus otherwise; pausing or losing focus
 * on the matching path cancels it.
 */
package com.iflytek.iflylocker.business.inittialsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.inittialsetting.util.InitAppEnterHelper;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.permissionguide.GuideInitActivity;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerSettingActivity;
import com.iflytek.iflylocker.business.userguide.activity.SettingUserGuideActivity;
import com.iflytek.lockscreen.R;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.LockerLogHelper;
import unnamed.LogUtil2;
import unnamed.ViaFlyLog;

/**
 * 显示splash界面，之后进入用户引导界面或设置界面
 */
public class SplashActivity extends Activity {

    private boolean DEBUG = false;

    private final String TAG = "SplashActivity";

    private static final int DELAY_TIME = 1500;

    private Handler mStartUserGuide;

    private ImageView mLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DEBUG) {
            Log.e(TAG, "onCreate() runs");
        }
        LogUtil2.logInfo(TAG, "onCreate() runs");

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        startLockScreenService();
        startLockerSettingActivity();

        // A dedicated handler, so removeCallbacksAndMessages(null) cancels only the pending
        // user-guide start.
        mStartUserGuide = new Handler();
        setContentView(R.layout.splash_activity_contenview);

        // 调整splash界面中的logo界面
        mLogo = (ImageView) findViewById(R.id.logo);
        // Posted rather than run at once, so it runs after onCreate has returned.
        new Handler().post(mAdaptiveRunnable);

    }

    private void startLockScreenService() {
        if (DEBUG) {
            Log.e(TAG, "startLockScreenService runs");
        }

        if (LockerHelper.LockerStatus.isLockerSwitchOn()) {
            Intent eventIntent = new Intent(this, LockerService.class);
            startService(eventIntent);
        }
    }

	/*
	 * 对于除了miuiV6之外的其他手机，在获得窗口焦点时启动下一个界面
	 * 对于miuiV6，直接在onResume方法中启动下一个界面
	 */

    @Override
    protected void onResume() {
        super.onResume();

        if (LockerHelper2.isMiuiV6()) {
            mStartUserGuide.postDelayed(mDelayRunnable, DELAY_TIME);
            if (DEBUG) {
                Log.e(TAG, "onResume runs.");
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!LockerHelper2.isMiuiV6()) {
            if (hasFocus) {
                mStartUserGuide.postDelayed(mDelayRunnable, DELAY_TIME);// 1.5秒后进入用户引导界面
            } else {
                // Losing focus cancels the pending start; regaining focus posts it again with a
                // fresh 1500 ms delay.
                mStartUserGuide.removeCallbacksAndMessages(null);
            }
            if (DEBUG) {
                Log.i(TAG, "onWindowFocusChanged runs.");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (LockerHelper2.isMiuiV6()) {
            mStartUserGuide.removeCallbacksAndMessages(null);
            if (DEBUG) {
                Log.i(TAG, "onPause runs.");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (DEBUG) {
            Log.i(TAG, "onStop runs.");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 在onCreat方法中调用，并且调用finish方法
     *
     * @brief: 判断是否进入LockerSettingActivity界面，true：结束当前SplashActivity, 反之则不结束SplashActivity
     */
    private boolean startLockerSettingActivity() {
        boolean isLockerSettingActivityStart = false;

        // Three cases: if the initial setting is unfinished, only the start way is recomputed and
        // stored and the splash continues; if it is finished and virgin_show_userguide is set, the
        // stored start way picks the next screen, a new one is stored and the splash finishes; if
        // it is finished without that flag, nothing happens here and the delayed user guide runs.
        if (!LockerHelper.BasePrefs.getBooleanSetting("HAS_FINISH_INITIAL_SETTING")) {

            int newStarWay = LockerHelper2.compareLockVersion(this);
            ViaFlyLog.error(TAG, "startLockerSettingActivity | newStarWay : " + newStarWay);
            LogUtil2.logDebug(TAG, "startLockerSettingActivity | newStarWay : " + newStarWay);

            InitAppEnterHelper.setStartWay(newStarWay);

        } else if (LockerHelper.BasePrefs.getBooleanSetting("virgin_show_userguide")) {
            int startWay = InitAppEnterHelper.getStartWay();
            ViaFlyLog.error(TAG, "startLockerSettingActivity | startWay : " + startWay);
            LogUtil2.logDebug(TAG, "startLockerSettingActivity | startWay : " + startWay);

            // Start way 1 leads to GuideInitActivity; any other value leads to
            // LockerSettingActivity in a new task, with activities above it cleared.
            if (startWay == 1) {

                GuideInitActivity.start(this);

            } else {
                Intent it = new Intent(this, LockerSettingActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);

                LockerLogHelper.getInstance(this).logFeatureExit();
            }
            // The stored start way is replaced by the fresh comparison only after the old value
            // has chosen the screen.
            int newStarWay = LockerHelper2.compareLockVersion(this);
            ViaFlyLog.error(TAG, "startLockerSettingActivity | newStarWay : " + newStarWay);
            InitAppEnterHelper.setStartWay(newStarWay);
            LogUtil2.logDebug(TAG, "startLockerSettingActivity | after setting : " + newStarWay);

            finish();

            isLockerSettingActivityStart = true;
        }

        return isLockerSettingActivityStart;
    }

    private Runnable mDelayRunnable = new Runnable() {

        @Override
        public void run() {
            if (DEBUG) {
                Log.i(TAG, "mDelayRunnable runs.");
            }

            Intent intent = new Intent(SplashActivity.this, SettingUserGuideActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // Finishing right after the start keeps the splash out of the back stack.
            SplashActivity.this.startActivity(intent);
            SplashActivity.this.finish();
        }
    };

    // 调整splash界面的logo显示
    private Runnable mAdaptiveRunnable = new Runnable() {

        @Override
        public void run() {
            int shortSide = LockerHelper2.getScreenShortSide();
            LockerHelper2.getScreenLongSide();

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLogo.getLayoutParams();
            // Width is 40% and height 20% (56/280) of the screen's short side, a 2:1 logo; for
            // example, a short side of 1080 px gives 432 by 216 px, with a 20 px bottom margin.
            params.width = 4 * shortSide / 10;
            params.height = 56 * shortSide / 280;
            params.bottomMargin = 20;
        }
    };
}
