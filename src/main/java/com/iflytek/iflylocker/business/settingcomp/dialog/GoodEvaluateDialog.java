/*
 * Asks the user for a good rating. The right button runs the handler created for "GOOD_EVALUATION"
 * and then closes, while the left button just closes without setting a result.
 */
package com.iflytek.iflylocker.business.settingcomp.dialog;

import android.os.Bundle;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

import unnamed.EvaluationHandlerFactory;

public class GoodEvaluateDialog extends LockerBaseDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("喜欢声控锁屏就给个好评吧！");
        setLeftButtonTextAndColor("取消", mButtonColorBlack);
        setRightButtonTextAndColor("必须好评", mButtonColorBlue);
    }

    @Override
    public void handleClickLeftButton( ) {
        finish();
    }

    @Override
    public void handleClickRightButton( ) {
        EvaluationHandlerFactory.createHandler(getApplicationContext(), "GOOD_EVALUATION").handle();
        finish();
    }

}
