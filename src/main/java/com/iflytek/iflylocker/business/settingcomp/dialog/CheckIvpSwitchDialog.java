/*
 * Confirmation dialog whose prompt is picked from the REQUEST_CODE extra of the launching intent.
 * It returns the user's answer to the caller as the activity result: the left button gives
 * RESULT_OK and the right button gives RESULT_CANCELED.
 */
package com.iflytek.iflylocker.business.settingcomp.dialog;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

public class CheckIvpSwitchDialog extends LockerBaseDialog {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("温馨提示");
        setPromt(getPromptText());
        setLeftButtonTextAndColor("确认", mButtonColorBlue);
        setRightButtonTextAndColor("取消", mButtonColorBlack);
    }

    @Override
    public void handleClickLeftButton() {
        setResult(RESULT_OK);
        finish();

    }

    @Override
    public void handleClickRightButton() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * A missing intent, or any code other than 4099 or 4100, leaves the prompt as a single space.
     */
    private String getPromptText() {
        String text = " ";
        final Intent i = getIntent();
        if (i != null) {
            final int requestCode = i.getIntExtra("REQUEST_CODE", 0);
            switch (requestCode) {
                case 4099:
                    text = "如果您关闭声纹解锁开关，下次启动时仍然需要注册声纹";
                    break;
                case 4100:
                    text = "如果您关闭快捷声控验证声纹开关，下次启动时仍然需要注册声纹";
                    break;
            }
        }
        return text;
    }
}
