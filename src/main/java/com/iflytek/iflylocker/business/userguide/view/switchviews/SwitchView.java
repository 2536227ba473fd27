/*
 * Base for the swappable guide views: it supplies centred layout params for placing a view in its
 * parent, plus two animation hooks that do nothing here. Subclasses override the hooks when they
 * have timed effects.
 */
package com.iflytek.iflylocker.business.userguide.view.switchviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SwitchView extends RelativeLayout {
    /**
     * Set by each createLayoutParams call and returned to the caller.
     */
    protected RelativeLayout.LayoutParams layoutParams;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 创建并初始化对应的LayoutParams
     */
    public RelativeLayout.LayoutParams createLayoutParams() {
        // Wrap-content size centred in the parent; subclasses such as ActionStandardView replace
        // this to add margins.
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        return layoutParams;
    }

    /**
     * 开始副动画
     * 例如展示一个“电话响了”等有动画效果的图片
     */
    public void startAnimation2() {

    }

    /**
     * 停止副动画
     */
    public void stopAnimation() {

    }
}
