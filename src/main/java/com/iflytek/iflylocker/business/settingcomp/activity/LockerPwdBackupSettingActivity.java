/*
 * Settings page for choosing the backup unlock method. On each resume it marks the item matching
 * the current main locker type with a selected icon and the rest with a normal icon, then
 * refreshes the list. Clicks go to a PwdBackupHeaderClickHandler.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import android.os.Bundle;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper;
import unnamed.SettingItem;
import unnamed.HeaderClickHandler;
import unnamed.PwdBackupHeaderClickHandler;

public class LockerPwdBackupSettingActivity extends LockerBaseSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        // Runs before super.onResume so the icons are set before the base class redraws the list;
        // refreshAdapter is then called again.
        refreshBackupItems();
        super.onResume();

        refreshAdapter();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void updateHeaderSummaries() {


    }

    public void refreshBackupItems() {
        // The status is compared case-insensitively with four fixed strings, so getMainLocker must
        // return a non-null value here. A status that matches none of them leaves all four items
        // with the normal icon. For example, a status of LockerStatus.DIGIT selects only the
        // digit-password item.
        String status = LockerHelper.LockerStatus.getMainLocker();
        for (SettingItem header : mHeaders) {
            long id = header.itemId;
            if (id == R.id.backup_setting_nonpwd) {
                header.setSwitchRes(status.equalsIgnoreCase("LockerStatus.NONE") ? R.drawable.setting_encrytp_select : R.drawable.setting_encrytp_nor);
            } else if (id == R.id.backup_setting_digit_pwd) {
                header.setSwitchRes(
                        status.equalsIgnoreCase("LockerStatus.DIGIT") ? R.drawable.setting_encrytp_select : R.drawable.setting_encrytp_nor);
            } else if (id == R.id.backup_setting_9point_pwd) {
                header.setSwitchRes(
                        status.equalsIgnoreCase("LockerStatus.PATTERN") ? R.drawable.setting_encrytp_select : R.drawable.setting_encrytp_nor);
            } else if (id == R.id.backup_setting_ivpcheck) {
                header.setSwitchRes(
                        status.equalsIgnoreCase("LockerStatus.IPV") ? R.drawable.setting_encrytp_select : R.drawable.setting_encrytp_nor);
            }
        }

    }

    @Override
    protected String getPageTitle() {
        return "备用解锁";
    }

    @Override
    protected int getHeadersXmlRes() {
        return R.xml.settings_pwd_backup_headers;
    }

    @Override
    protected HeaderClickHandler createClickHandler() {
        return new PwdBackupHeaderClickHandler(this);
    }

}
