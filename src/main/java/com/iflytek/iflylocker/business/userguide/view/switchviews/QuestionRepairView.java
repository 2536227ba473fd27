/*
 * Shows a single problem-repair picture centred horizontally, with no animation, so the base
 * class's empty animation hooks apply.
 */
package com.iflytek.iflylocker.business.userguide.view.switchviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.lockscreen.R;

/**
 * @description 问题修复的界面切换view，包含一个提示图片
 */
public class QuestionRepairView extends SwitchView {
    /**
     * 问题修复提示图片
     */
    private ImageView repairImage;

    /**
     * Kept so initImage can build the child after the super constructor has run.
     */
    private Context context;

    public QuestionRepairView(Context context) {
        this(context, null);
    }

    public QuestionRepairView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        initImage();
    }

    private void initImage() {
        repairImage = new ImageView(context);
        repairImage.setId(100663297);
        repairImage.setBackgroundResource(R.drawable.usageinfo_question_repair);
        RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The picture is the only child, so it fixes this view's size under the wrap-content
        // params from createLayoutParams.
        addView(repairImage, lpImage);
    }
}
