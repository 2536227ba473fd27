/*
 * Shows the About settings page. The base activity loads its header list from
 * settings_about_headers, and this class fills in the summary of the update item, sets the page
 * title and hands clicks to an AboutHeaderClickHandler. The update summary comes from the update
 * info that BlcVersionAdapter reports.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import android.os.Bundle;

import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.common.blc.adapter.BlcVersionAdapter;
import com.iflytek.viafly.blc.operation.entities.UpdateInfo;
import com.iflytek.viafly.blc.operation.entities.UpdateType;

import unnamed.AboutHeaderClickHandler;
import unnamed.SettingItem;
import unnamed.LockerHelper2;
import unnamed.HeaderClickHandler;
import unnamed.ViaFlyLog;

public class LockerAboutSettingActivity extends LockerBaseSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void updateHeaderSummaries() {

        // Runs from the base loadHeaders during onCreate, before the adapter is built, so the
        // summary is set once per page creation; onResume here only redraws it.
        for (SettingItem header : mHeaders) {
            // Resource ids are ints; the cast lets the switch match them against header.itemId.
            int id = (int) header.itemId;

            switch (id) {
                case R.id.update_settings:
                    UpdateInfo info = BlcVersionAdapter.getInstance(getApplicationContext()).getUpdateInfo();
                    ViaFlyLog.debug("kwilson", "updateinfo" + info.getUpdateType());
                    ViaFlyLog.debug("kwilson", "updateinfo" + info.getDownloadUrl());
                    // A null update type is treated like NoNeed, so the summary shows the current
                    // version name; any other type shows the new-version text.
                    if (info.getUpdateType() == null || info.getUpdateType() == UpdateType.NoNeed) {
                        String mVersionName = "当前版本" + LockerHelper2.getVersionName(this);
                        header.setSummary(mVersionName);
                    } else {
                        header.setSummary("检测到新版本");
                    }
                    break;
            }
        }
    }

    @Override
    protected String getPageTitle() {
        return "关于";
    }

    @Override
    protected HeaderClickHandler createClickHandler() {
        return new AboutHeaderClickHandler(this);
    }

    @Override
    protected int getHeadersXmlRes() {
        return R.xml.settings_about_headers;
    }

}
