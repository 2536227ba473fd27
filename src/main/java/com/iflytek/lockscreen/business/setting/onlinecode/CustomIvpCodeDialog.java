/*
 * Shows a one-button notice that custom unlock phrases do not yet get voiceprint verification; the
 * blue acknowledge button calls finish() when clicked.
 */
package com.iflytek.lockscreen.business.setting.onlinecode;

import android.os.Bundle;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

public class CustomIvpCodeDialog extends LockerBaseDialog {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setPromt("自定义的解锁口令将在下个版本支持声纹验证，目前仅热门口令支持声纹验证。");
        setLeftButtonTextAndColor("知道了", mButtonColorBlue);
	}
	
    @Override
    protected void handleClickLeftButton() {
        finish();
    }
}
