/*
 * Supplies a plain layer for the permission guide whose only work is a black background at alpha
 * 0xCC, about 80% opaque, which dims whatever lies beneath it.
 */
package com.iflytek.iflylocker.business.permissionguide.view.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 权限引导界面
 *
 */
public class InitSettingView extends RelativeLayout {
    public InitSettingView(Context context) {
        this(context, null);
    }

    public InitSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }
    /**
     * 初始化背景
     */
    private void initBackground() {
        setBackgroundColor(0xCC000000);     
    }
}
