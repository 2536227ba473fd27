/*
 * Shows the full-screen settings user guide built by the guide page factory, and records in
 * preferences that the guide was shown. Activity lifecycle steps are forwarded to the page: resume
 * to onStart, pause to onResume and destroy to onPause. Key presses go first to a
 * GuideKeyListener. A broadcast with the finish action closes the activity. A background
 * HandlerThread runs a short delayed task that only logs.
 */
package com.iflytek.iflylocker.business.userguide.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import unnamed.BasePage;
import unnamed.GuidePageFactory;
import unnamed.GuideKeyListener;
import unnamed.LockerHelper;
import unnamed.ViaFlyLog;

public class SettingUserGuideActivity extends Activity {

    private BasePage guidePresenter;


    private Handler workHandler;
    private Runnable pendingTask;
    private HandlerThread handlerThread;


    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both null checks guard the equals call, so an intent without an action is ignored.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.iflytek.lockscreen.ACTION_FINISH_SETTING_UESR_GUIDE_ACTIVITY")) {
                ViaFlyLog.debug("SettingUserGuideActivity", "ACTION_FINISH_SETTING_UESR_GUIDE_ACTIVITY　receive");
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("SplashActivity", "SettingUserGuideActivity onCreate runs.");
        initContentView();
        keyHandler = new GuideKeyListener(this);
        scheduleWork();
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        registerFinishReceiver();
    }

    private void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.lockscreen.ACTION_FINISH_SETTING_UESR_GUIDE_ACTIVITY");
        registerReceiver(finishReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (guidePresenter != null)
            guidePresenter.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (guidePresenter != null)
            guidePresenter.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViaFlyLog.debug("SettingUserGuideActivity", "SettingUserGuideActivity onDestroy");
        if (guidePresenter != null)
            guidePresenter.onPause();
        unregisterReceiver(finishReceiver);
        if (handlerThread != null)
            handlerThread.quit();
    }

    private void initContentView() {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guidePresenter = GuidePageFactory.createPage(relativeLayout, GuidePageFactory.GuideType.SETTING_UG);
        setContentView(relativeLayout);

        // Written every time the guide is built, not only the first time.
        LockerHelper.BasePrefs.setBooleanSetting("virgin_show_userguide", true);
    }

    private void scheduleWork() {
        handlerThread = new HandlerThread("RecorderTest");
        handlerThread.start();
        // The handler and task are made once, while a new thread starts on every call; removing
        // the task before posting leaves one pending run, 200 ms later.
        if (workHandler == null) {
            workHandler = new Handler(handlerThread.getLooper());
            pendingTask = new Runnable() {
                public void run() {
                    Log.i("SplashActivity", "Runnable() runs.");
                }
            };
        }
        workHandler.removeCallbacks(pendingTask);
        workHandler.postDelayed(pendingTask, 200);
    }

    private GuideKeyListener keyHandler;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        // The guide key listener gets the event first; when it returns true the base handling is
        // skipped.
        if (keyHandler != null) {
            isHandled = keyHandler.onKey(keyCode, event);
            if (isHandled) return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
