/*
 * Settings page for advanced voice control. On creation it opens the offline-engine download
 * dialog when the offline engine is not installed. On each resume it sets the tick icons of three
 * header items from one stored boolean before the base class redraws the list. Clicks go to an
 * AdvancedVoiceHeaderClickHandler.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.iflylocker.business.settingcomp.dialog.DownloadOfflineEngineDialog;
import com.iflytek.lockscreen.R;

import unnamed.AdvancedVoiceHeaderClickHandler;
import unnamed.LockerHelper;
import unnamed.SettingItem;
import unnamed.HeaderClickHandler;
import unnamed.OfflineEngine;

public class LockerAdvancedVoiceControl extends LockerBaseSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first, so the headers and list already exist when the dialog
        // activity starts over this page.
        if (!OfflineEngine.isInstalled()){
            Intent intent = new Intent(LockerAdvancedVoiceControl.this, DownloadOfflineEngineDialog.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        // Called before super.onResume because the base onResume calls refreshAdapter, which then
        // redraws the icons just set.
        refreshVoiceControlItems();
        super.onResume();
    }

    public void refreshVoiceControlItems() {
        String key = "IS_USE_CONVENIET_VOICE_CONTROL";
        boolean curState = LockerHelper.BasePrefs.getBooleanSetting(key);
        for (SettingItem header : mHeaders) {
            if (header.itemId == R.id.voice_control_tip) {
                // All three items read the same IS_USE_CONVENIET_VOICE_CONTROL flag: false gives
                // ic_tick_pre and true gives ic_tick_nor.
                header.setSwitchRes(!curState ? R.drawable.ic_tick_pre
                        : R.drawable.ic_tick_nor);

            } else if (header.itemId == R.id.voice_control_anytime_wake_up) {
                header.setSwitchRes(!curState ? R.drawable.ic_tick_pre : R.drawable.ic_tick_nor);
            } else if (header.itemId == R.id.voice_control_wake_up_speech) {
                header.setSwitchRes(!curState ? R.drawable.ic_tick_pre : R.drawable.ic_tick_nor);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void updateHeaderSummaries() {
    }

    @Override
    protected String getPageTitle() {
        return "高级声控功能";
    }

    @Override
    protected int getHeadersXmlRes() {
        return R.xml.settings_advanced_voice_control_headers;
    }

    @Override
    protected HeaderClickHandler createClickHandler() {
        return new AdvancedVoiceHeaderClickHandler(this);
    }

}
