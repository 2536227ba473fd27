/*
 * Builds the voiceprint verification settings page. One switch governs verification for unlocking
 * and another for shortcut launches (calling and opening apps), with rows below them for recording
 * each phrase. Switch toggles and row taps share onUnlockSwitchChanged and
 * onShortcutSwitchChanged. Turning a switch off goes through CheckIvpSwitchDialog with request
 * code 4099 or 4100, while turning it on either opens RegisterCodeActivity or sets the flags
 * directly. onActivityResult clears the flags only when that dialog returns RESULT_OK, and
 * refreshState rereads every flag from LockerHelper2 so the rows match the stored state.
 */
package com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iflytek.iflylocker.LockScreenApp;
import com.iflytek.iflylocker.business.settingcomp.activity.RegisterCodeActivity;
import com.iflytek.iflylocker.business.settingcomp.dialog.CheckIvpSwitchDialog;
import com.iflytek.iflylocker.business.settingcomp.dialog.VPRegulator;
import com.iflytek.iflylocker.common.material.MaterialSwitch;
import com.iflytek.lockscreen.R;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.LockerLogHelper;
import unnamed.HeaderListController;
import unnamed.IvwRefreshFlags;
import unnamed.ListItem;

public class IvpVerifySettingsFragment extends LockerBaseFragment implements HeaderListController.ItemClickListener {

    @Override
    public int getHeaderXml() {
        return R.xml.new_settings_voice_print_headers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run only once, because it prepends to the existing title; a second call would
        // quote the code twice.
        decorateUnlockItem();
        initController();
        refreshState();
        setupSwitchListeners();

        LockerLogHelper.getInstance(getActivity()).logIvpSettingsEntry();
    }


    /**
     * 设置开关的切换监听
     */
    private void setupSwitchListeners() {
        SparseArray<MaterialSwitch.OnSwitchStateChangeListener> listener = new SparseArray<MaterialSwitch.OnSwitchStateChangeListener>();
        MaterialSwitch.OnSwitchStateChangeListener unLockVerifyClickListener = new MaterialSwitch.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchChange(MaterialSwitch mSwitch, boolean switchState) {
                onUnlockSwitchChanged(switchState);
            }
        };
        MaterialSwitch.OnSwitchStateChangeListener shortCutVerifyClickListener =
                new MaterialSwitch.OnSwitchStateChangeListener() {
                    @Override
                    public void onSwitchChange(MaterialSwitch mSwitch, boolean switchState) {
                        onShortcutSwitchChanged(switchState);
                    }
                };
        // Listeners are keyed by item id. setSwitchListeners needs the adapter that super.onCreate
        // has already built.
        listener.append(R.id.settings_unlock_ivp, unLockVerifyClickListener);
        listener.append(R.id.settings_shortcut_ivp_verify, shortCutVerifyClickListener);
        setSwitchListeners(listener);
    }

    private void onUnlockSwitchChanged(boolean isSwitchOn) {
        // Only switching on with a non-empty current code opens the register page; switching on
        // with no code only puts the switch back to the stored state, and only switching off
        // opens the confirmation (4099).
        if (isSwitchOn) {
            // 开启
            if (!TextUtils.isEmpty(LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE"))) {
                launchRegisterCode(LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE"));
            } else {
                refreshState();
                refreshItems();
            }
        } else {
            // 关闭
            showCheckDialog(4099);
        }
    }

    private void onShortcutSwitchChanged(boolean isSwitchOn) {

        // Switching off only asks for confirmation; the flags are cleared in onActivityResult when
        // request 4100 returns RESULT_OK.
        if (!isSwitchOn) {

            showCheckDialog(4100);

        } else {

            // If neither the call phrase nor the app-launch phrase has been recorded, the user is
            // first sent to record the call phrase (request 4097) and the flag is not set here. If
            // at least one is recorded, the shortcut check turns on at once and the wake engine is
            // marked for refresh.
            if (!LockerHelper2.isCallCheckIvp() && !LockerHelper2.isAppLaunchCheckIvp()) {
                Intent callIntent = RegisterCodeActivity.getOneShotIntent("打电话给");
                startActivityForResult(callIntent, 4097);
            } else {
                // 开启声纹
                LockerHelper2.setOtherLaunchCheckIvp(true);
                IvwRefreshFlags.setIvwNeedRefresh(true);
            }
        }
        // This logs the flag as it now stands after either branch; after switching off it still
        // reads true until the dialog is confirmed.
        LockerLogHelper.getInstance(LockScreenApp.getContext()).logIvpState(LockerHelper2.isOtherLaunchCheckIvp());
    }

    /**
     * 初始化控制器
     */
    private void initController() {
        setController(new HeaderListController(this, this));
    }

    /**
     * 刷新声纹功能状态显示
     */
    private void refreshState() {

        // 解锁设置
        ListItem unlockSwitchItem = findItem(R.id.settings_unlock_ivp);
        // The unlock row takes both its enabled state and its summary from isUnlockCheckIvp. The
        // call and app rows below are enabled by the shortcut flag but summarised by their own
        // recorded flags.
        unlockSwitchItem.setChecked(LockerHelper2.isUnlockCheckIvp());

        ListItem unlockItem = findItem(R.id.settings_unlock_ivp_item);
        unlockItem.setEnabled(LockerHelper2.isUnlockCheckIvp());
        unlockItem.setSummary(unlockItem.isEnabled() ? "已采集" : "未采集");

        // 快捷开始语音设置
        ListItem callItem = findItem(R.id.settings_call_ivp);
        callItem.setEnabled(LockerHelper2.isOtherLaunchCheckIvp());
        callItem.setSummary(LockerHelper2.isCallCheckIvp() ? "已采集" : "未采集");

        ListItem appItem = findItem(R.id.settings_app_ivp);
        appItem.setEnabled(LockerHelper2.isOtherLaunchCheckIvp());
        appItem.setSummary(LockerHelper2.isAppLaunchCheckIvp() ? "已采集" : "未采集");


        // 快捷启动语音识别设置
        ListItem shortCutSwitchItem = findItem(R.id.settings_shortcut_ivp_verify);
        // Checked states are only set on the ListItems here; refreshItems is what draws them.
        shortCutSwitchItem.setChecked(LockerHelper2.isOtherLaunchCheckIvp());
    }

    /**
     * 装饰解锁Item的标题, 在标题前加上带引号的当前注册码
     */
    private void decorateUnlockItem() {
        ListItem item = findItem(R.id.settings_unlock_ivp_item);
        String currentCode = LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE");
        // For example, a code abc and a title T give the new title “abc”T.
        StringBuffer buffer = new StringBuffer().append('“').append(currentCode).append('”').append(item.getTitle());
        item.setTitle(buffer.toString());
    }


    @Override
    public void onResume() {
        // refreshState runs before super.onResume so that refreshItems in the base class draws the
        // reread flags, for instance after returning from RegisterCodeActivity.
        refreshState();
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK for 4099 or 4100 the method returns before refreshState and refreshItems,
        // leaving the redraw to onResume. Any other result, including OK for 4097 or 4098 and any
        // cancel, rereads the flags here, which also puts a cancelled switch back to its stored
        // state.
        if (resultCode == Activity.RESULT_OK) {
            // 关闭解锁功能
            if (requestCode == 4099) {
                LockerHelper2.setUnlockCheckIvp(false);
                IvwRefreshFlags.setIvwForVpNeedRefresh(true);
                // Both disable paths also clear HAS_ACTIVATE_VP_REGULATOR_DISPLAYMENT.
                LockerHelper.BasePrefs.setBooleanSetting("HAS_ACTIVATE_VP_REGULATOR_DISPLAYMENT", false);
                return;
            }

            // 关闭所有声纹功能
            if (requestCode == 4100) {
                LockerHelper2.setOtherLaunchCheckIvp(false);
                LockerHelper2.setCallCheckIvp(false);
                LockerHelper2.setAppLaunchCheckIvp(false);
                IvwRefreshFlags.setIvwNeedRefresh(true);
                LockerHelper.BasePrefs.setBooleanSetting("HAS_ACTIVATE_VP_REGULATOR_DISPLAYMENT", false);
                return;
            }
        }
        refreshState();
        refreshItems();
    }

    @Override
    public void onItemClick(ListItem item, int position) {
        int itemID = item.getId();
        // The flags are read before the switch so that the phrase rows act on stored state rather
        // than on the items' enabled flags.
        boolean ivpEnabled = LockerHelper2.isOtherLaunchCheckIvp();
        boolean isUnlockCheckIvp = LockerHelper2.isUnlockCheckIvp();
        switch (itemID) {

            case R.id.settings_unlock_ivp:
                item.setChecked(!item.isChecked());
                onUnlockSwitchChanged(item.isChecked());
                break;

            case R.id.settings_unlock_ivp_item:
                // This tap does nothing unless unlock verification is on. The phrase comes from
                // the current code setting, as in onUnlockSwitchChanged.
                if (isUnlockCheckIvp) {
                    launchRegisterCode(LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE"));
                }
                break;

            case R.id.settings_shortcut_ivp_verify:
                item.setChecked(!item.isChecked());
                onShortcutSwitchChanged(item.isChecked());
                break;

            case R.id.settings_call_ivp:
                // The call and app rows respond only while the shortcut check is on. Requests 4097
                // and 4098 have no branch of their own in onActivityResult and only cause a
                // refresh there.
                if (ivpEnabled) {
                    Intent callIntent = RegisterCodeActivity.getOneShotIntent("打电话给");
                    startActivityForResult(callIntent, 4097);
                }
                break;
            case R.id.settings_app_ivp:
                if (ivpEnabled) {
                    Intent appIntent = RegisterCodeActivity.getOneShotIntent("给我打开");
                    startActivityForResult(appIntent, 4098);
                }
                break;

            case R.id.settings_ivpthreshold_adjustion:
                openActivity(VPRegulator.class);
                break;
            default:
                break;
        }
    }


    /**
     * 启动注册码页面
     *
     * @param registerCode the register code.
     */
    private void launchRegisterCode(String registerCode) {
        // A custom code opens the test intent; otherwise the one-shot recording intent opens.
        // startActivity returns no result, so the rows are updated by onResume.
        boolean isUsingCustomCode = LockerHelper2.hasCustomIvpCode();
        Intent intent = new Intent();
        if (isUsingCustomCode) {
            intent = RegisterCodeActivity.getTestIntent(registerCode);
        } else {
            intent = RegisterCodeActivity.getOneShotIntent(registerCode);
        }
        startActivity(intent);
    }


    private void showCheckDialog(int requestCode) {
        Intent intent = new Intent(getActivity(), CheckIvpSwitchDialog.class);
        // The request code is passed both as the REQUEST_CODE extra and as the activity request
        // code, which lets onActivityResult tell 4099 from 4100.
        intent.putExtra("REQUEST_CODE", requestCode);
        startActivityForResult(intent, requestCode);
    }
}
