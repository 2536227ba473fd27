/*
 * Dialog that shows a thanks message with a single confirm button, which closes it.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

import unnamed.LockerHelper;

public class LockerAboutThankDialog extends LockerBaseDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        showThanksContent();
    }

    private void showThanksContent() {
        String content = LockerHelper.BasePrefs
                .getStringSetting("SETTING_ABOUT_THANKS");

        // The text comes from the SETTING_ABOUT_THANKS preference; a null or empty value falls
        // back to the fixed message below.
        if (TextUtils.isEmpty(content)) {
            content = "特别感谢 @晨光小鹿  @青山听雨  @南岛星辰 三位粉丝为声控锁屏的成长做出的积极贡献。";
        }

        setRightButtonTextAndColor("确定", mButtonColorBlue);
        setTitle("致谢");
        setPromt(content);
    }

    @Override
    protected void handleClickRightButton() {
        super.handleClickRightButton();
        // finish runs after the base handling so the dialog closes on confirm.
        finish();
    }
}
