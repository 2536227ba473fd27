/*
 * Shows a dialog saying contacts could not be imported because the phone system or a security app
 * blocked the lock screen from reading contacts; its single button closes it.
 */
package com.iflytek.iflylocker.business.settingcomp.adpater.basicsetting;

import android.os.Bundle;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

/**
 * <p> 导入联系人失败页面</p>
 */
public class LoadContactsFailedActivity extends LockerBaseDialog {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("导入联系人失败");
        setPromt("手机系统或者360手机卫士等安全软件拦截了锁屏读取联系人的权限。");
        setLeftButtonTextAndColor("知道了", mButtonColorBlue);
    }

    @Override
    protected void handleClickLeftButton() {
        finish();
    }
}
