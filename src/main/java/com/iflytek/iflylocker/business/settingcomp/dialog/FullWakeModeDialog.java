/*
 * Asks the user to confirm turning on screen-off voice control and reports the choice as the
 * activity result. The right button gives RESULT_OK, and the left button or the back key gives
 * RESULT_CANCELED.
 */
package com.iflytek.iflylocker.business.settingcomp.dialog;

import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

/**
 * 黑屏唤醒对话框
 *
 */
public class FullWakeModeDialog extends LockerBaseDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("温馨提示");
        setPromt("开启黑屏声控功能后会轻微耗电， " + "建议在连接充电器时使用。 ");
        setLeftButtonTextAndColor("暂不开启", mButtonColorBlack);
        setRightButtonTextAndColor("立即开启", mButtonColorBlue);
    }

    @Override
    public void handleClickLeftButton( ) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void handleClickRightButton( ) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Every key is consumed, and back cancels in the same way as the left button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return true;
    }
}
