/*
 * Builds the advanced voice control settings page. One switch turns convenient voice control on or
 * off; its value is stored inverted under IS_USE_CONVENIET_VOICE_CONTROL, and it enables or dims
 * the voice dialing and open-app rows. A second switch drives full_wake_mode behind a confirmation
 * activity. Switch toggles arrive through MaterialSwitch listeners and row taps through
 * onItemClick, and both lead into onVoiceControlChanged or onFullWakeChanged, so the preference,
 * the row state and the engine mode change together. Turning voice control on needs the offline
 * engine installed; otherwise the download dialog opens and the switch stays off.
 */
package com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.iflytek.iflylocker.business.settingcomp.dialog.DownloadOfflineEngineDialog;
import com.iflytek.iflylocker.business.settingcomp.dialog.FullWakeModeDialog;
import com.iflytek.iflylocker.business.settingcomp.materialdesign.IvpVerifyActivity;
import com.iflytek.iflylocker.business.settingcomp.materialdesign.VoiceDialActivity;
import com.iflytek.iflylocker.business.settingcomp.materialdesign.VoiceOpenAppActivity;
import com.iflytek.iflylocker.common.material.MaterialSwitch;
import com.iflytek.lockscreen.R;

import unnamed.LockerHelper;
import unnamed.HeaderListController;
import unnamed.ListItem;
import unnamed.OfflineEngine;
import unnamed.RecognizeEngineProxy;
import unnamed.EngineConfigure;

/**
 * Fragment : 设置-高级语音控制
 */
public class AdvancedVoiceControlFragment extends LockerBaseFragment implements HeaderListController.ItemClickListener {


    private ListItem voiceDialItem;
    private ListItem voiceOpenAppItem;
    private final int voiceControlPosition = 1;
    /**
     * These are list positions of the dialing and open-app rows, passed to refreshItem, so they
     * must match those rows' places in the parsed item list.
     */
    private final int voiceDialPosition = 3;
    private final int voiceOpenAppPosition = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initItems();
        // The setting is stored inverted: a false IS_USE_CONVENIET_VOICE_CONTROL shows the switch
        // as on, matching initItems, which enables the dependent rows when the stored value is
        // false.
        syncSwitchFromSetting(R.id.settings_convenient_voice_control, "IS_USE_CONVENIET_VOICE_CONTROL", SwitchMapping.SELECTED_TRUE_WHILE_SETTING_FALSE);
        setupListeners();
        // The return value is ignored here. The call matters for its side effect: when the engine
        // is missing, the download dialog opens as soon as the page is created.
        ensureEngineReady();
    }

    @Override
    public void onResume() {
        // This runs before super.onResume so that the base class's refreshItems draws the row with
        // the freshly read full_wake_mode value.
        refreshFullWakeSwitch();
        super.onResume();
    }

    private void refreshFullWakeSwitch() {
        boolean isSelected = LockerHelper.BasePrefs.getBooleanSetting("full_wake_mode");
        findItem(R.id.settings_full_wake_control).setChecked(isSelected);
    }


    /**
     * 初始化Item
     */
    private void initItems() {
        // The dialing and open-app rows are enabled only while the stored flag is false, that is,
        // while the voice control switch is on.
        boolean enabled = !LockerHelper.BasePrefs.getBooleanSetting("IS_USE_CONVENIET_VOICE_CONTROL");

        voiceDialItem = findItem(R.id.settings_voice_dialing);
        voiceDialItem.setEnabled(enabled);
        voiceOpenAppItem = findItem(R.id.settings_voice_open_app);
        voiceOpenAppItem.setEnabled(enabled);

        refreshFullWakeSwitch();
    }


    private void setupListeners() {
        setController(new HeaderListController(this, this));

        MaterialSwitch.OnSwitchStateChangeListener onSwitchStateChangeListener = new MaterialSwitch.OnSwitchStateChangeListener() {

            @Override
            public void onSwitchChange(MaterialSwitch mSwitch, boolean switchState) {
                // Only switching on is gated. If the engine is not installed, the switch widget is
                // set back to off and nothing is written. Switching off always goes through.
                if (switchState && !ensureEngineReady()) {
                    mSwitch.setCheck(false);
                    return;
                }
                onVoiceControlChanged(switchState);
            }
        };

        MaterialSwitch.OnSwitchStateChangeListener fullWakeModeListener = new MaterialSwitch.OnSwitchStateChangeListener() {

            @Override
            public void onSwitchChange(MaterialSwitch mSwitch, boolean switchState) {
                onFullWakeChanged(switchState);
            }
        };


        // Listeners are keyed by item id and handed to the base class's adapter through
        // setSwitchListeners.
        SparseArray<MaterialSwitch.OnSwitchStateChangeListener> materialSwitchListeners = new SparseArray<MaterialSwitch.OnSwitchStateChangeListener>();
        materialSwitchListeners.put(R.id.settings_convenient_voice_control, onSwitchStateChangeListener);
        materialSwitchListeners.put(R.id.settings_full_wake_control, fullWakeModeListener);
        setSwitchListeners(materialSwitchListeners);
    }

    private void onVoiceControlChanged(boolean isSwitchOn) {
        applyVoiceControl(R.id.settings_convenient_voice_control, isSwitchOn);

        // During a download the recognizer is left alone. Otherwise it is initialized only when
        // switching on with the engine installed, so switching off never re-initializes it.
        if (OfflineEngine.getInstance().isDownloading()) {
            // 引擎载入中, 此处不做处理
        } else if (isSwitchOn && OfflineEngine.isInstalled()) {
            RecognizeEngineProxy.getInstance().initRecognizer();
        }

        // applyVoiceControl already redrew every row through setSwitchState, but that happened
        // before setControlItemsSelected changed these two rows' enabled flags, so they are
        // redrawn again here.
        refreshItem(voiceDialPosition);
        refreshItem(voiceOpenAppPosition);
    }


    private void onFullWakeChanged(boolean isSwitchOn) {

        // The preference is written at once, before any dialog result, and onActivityResult
        // rewrites it to false on cancel or to true on OK.
        setSwitchState(R.id.settings_full_wake_control, "full_wake_mode", isSwitchOn);

        if (isSwitchOn) {
            Intent intent = new Intent(getActivity(), FullWakeModeDialog.class);
            // Request code 1 is the one matched in onActivityResult.
            startActivityForResult(intent, 1);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Result codes other than RESULT_CANCELED and RESULT_OK leave full_wake_mode as
        // onFullWakeChanged wrote it. Accepting the dialog also clears the MIC_RECORD_SCREEN_ON
        // setting, and all rows are redrawn in every case.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_CANCELED) {
                setSwitchState(R.id.settings_full_wake_control, "full_wake_mode", false);
            }
            if (resultCode == Activity.RESULT_OK) {
                setSwitchState(R.id.settings_full_wake_control, "full_wake_mode", true);
                LockerHelper.BasePrefs.setBooleanSetting("COM.IFLYTEK.LOCKSCREEN.MIC_RECORD_SCREEN_ON", false);
            }
        }
        refreshItems();
    }

    @Override
    public void onItemClick(ListItem item, int position) {
        int itemID = item.getId();

        switch (itemID) {
            case R.id.settings_convenient_voice_control:
                // A row tap flips the item and shares the switch path; turning on is refused while
                // the engine is not ready.
                if (!item.isChecked() && !ensureEngineReady()) {
                    break;
                }
                item.setChecked(!item.isChecked());
                onVoiceControlChanged(item.isChecked());
                break;

            case R.id.settings_voice_dialing:
                // The tap is skipped while the row is disabled, which is whenever voice control is
                // off.
                openActivityIfEnabled(item, VoiceDialActivity.class);
                break;

            case R.id.settings_voice_open_app:
                openActivityIfEnabled(item, VoiceOpenAppActivity.class);
                break;

            case R.id.settings_full_wake_control:
                // Unlike the voice control row, this row has no engine check. Turning it on here
                // still opens the confirmation activity through onFullWakeChanged.
                item.setChecked(!item.isChecked());
                onFullWakeChanged(item.isChecked());
                break;
            case R.id.settings_voice_print_verify:
                openActivity(IvpVerifyActivity.class);
                break;
        }
    }

    @Override
    public int getHeaderXml() {
        return R.xml.new_settings_advanced_voice_control_headers;
    }


    /**
     * 设置语音功能开关the voice control switch is changed by user.
     *
     * @param itemID  the id of the changed listitem
     * @param isCheck the new state of listitem
     */
    private void applyVoiceControl(int itemID, boolean isCheck) {
        // With SELECTED_TRUE_WHILE_SETTING_FALSE, switching on writes false and switching off
        // writes true.
        setSwitchState(itemID, "IS_USE_CONVENIET_VOICE_CONTROL", isCheck, SwitchMapping.SELECTED_TRUE_WHILE_SETTING_FALSE);

        // 根据全部功能开关状态决定其他开关控件是否可选中
        setControlItemsSelected(isCheck);
        // 设置语音引擎模式
        if (isCheck) {
            // 设置混合模式
            EngineConfigure.getInstance().configure(EngineConfigure.EngineMode.HYBRID);
        } else {
            EngineConfigure.getInstance().configure(EngineConfigure.EngineMode.TRUNK);
        }
    }

    private void setControlItemsSelected(boolean controlItemSelected) {
        // Both dependent rows follow the switch directly: enabled when it is on, disabled when it
        // is off.
        voiceDialItem.setEnabled(controlItemSelected);
        voiceOpenAppItem.setEnabled(controlItemSelected);
    }


    /**
     * 确保离线命令词引擎已下载
     *
     * @return 已经下载完成返回true, 否则返回false
     */
    private boolean ensureEngineReady() {
        // Only the install state is returned; opening the dialog does not change it, so a caller
        // that gets false reverts the switch and the user has to toggle again later.
        boolean ready = OfflineEngine.isInstalled();
        if (!ready) {
            Intent intent = new Intent(getActivity(), DownloadOfflineEngineDialog.class);
            startActivity(intent);
        }
        return ready;
    }
}
