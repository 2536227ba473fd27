/*
 * Hosts a PermissionSetupFragment for one PermissionEntry taken from the launch intent. The entry
 * is passed to the fragment under the same extra key, and the screen title is the entry's app name
 * plus a suffix. On first creation the fragment is added to the container; after recreation the
 * existing instance is looked up instead, so no duplicate is added. A screen receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.iflytek.iflylocker.business.permissionguide;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.iflytek.iflylocker.business.LockerNewBaseActivity;
import com.iflytek.iflylocker.business.inittialsetting.LockerInitialSettingActivity1st;
import com.iflytek.lockscreen.R;

import java.lang.ref.WeakReference;

import unnamed.ViaFlyLog;
import unnamed.PermissionEntry;

public class PermissionSetupActivity extends LockerNewBaseActivity {
    private FrameLayout contentLayout;

    private LockerInitialSettingActivity1st.InnerScreenReceiver screenReceiver;

    private PermissionEntry permissionData;

    private PermissionSetupFragment setupFragment;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set only when permissionData is already filled here; otherwise the base
        // title is kept.
        if (this.permissionData != null) {
            String title = this.permissionData.getPermissionApp().getAppName();
            title = title + "设置";
            setBaseTitle(title);
        }
        // A non-null state means the fragment manager restores the earlier fragment, so adding
        // another would stack a second copy.
        if (savedInstanceState == null) {
            addSetupFragment();
        } else {
            this.setupFragment = (PermissionSetupFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.locker_permission_setup_container);
        }
        registerScreenReceiver();
    }

    private void addSetupFragment() {
        this.setupFragment = new PermissionSetupFragment();
        // Without an entry, the fragment is added with no arguments.
        if (permissionData != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("PERMISSON_SETUP_DATA_KEY", this.permissionData);
            this.setupFragment.setArguments(bundle);
        }
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().add(R.id.locker_permission_setup_container, this.setupFragment).commit();
    }

    @Override
    protected View loadContentView() {
        contentLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.locker_permission_setup_activity, null);
        return contentLayout;
    }

    @Override
    protected void loadDataBeforeView() {
        // 1. data by intent.
        parseIntent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // This is null when the extra is missing, and later code checks for that.
        this.permissionData = (PermissionEntry) intent.getSerializableExtra("PERMISSON_SETUP_DATA_KEY");
        ViaFlyLog.debug("PermissionSetupActivity", "paserIntent | mPermission : " + this.permissionData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
    }

    // ===================== 屏幕事件 ===================

    private void registerScreenReceiver() {
        // The receiver gets only a weak reference to this activity and listens for the single
        // action string below.
        screenReceiver = new LockerInitialSettingActivity1st.InnerScreenReceiver(new WeakReference<>(this));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LockerServiceIntentManager.ACTION_LOCKSCREEN_OFF_INNER");
        registerReceiver(screenReceiver, intentFilter);
    }

    private void unregisterScreenReceiver() {
        // The guard covers a destroy that happens before the receiver was ever registered.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }
}
