package com.iflytek.iflylocker.business.userguide.view.switchviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;

/**
 * 动作标准界面，顶端一个提示图片，底部提示小字
 */
public class ActionStandardView extends SwitchView {
    /**
     * 提示文字
     */
    private TextView promptText;

    /**
     * 提示小姐姐
     */
    private ImageView image;

    /**
     * 底部小字距离图片的margin
     */
    private final int promptTopMargin = 50;

    /**
     * Kept so the init helpers can build children after the super constructor has run.
     */
    private Context context;

    public ActionStandardView(Context context) {
        this(context, null);
    }

    public ActionStandardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        initImage();
        initPrompt();
    }

    private void initImage() {
        image = new ImageView(context);
        // This id is what the prompt's BELOW rule refers to.
        image.setId(67108866);
        image.setBackgroundResource(R.drawable.usageinfo_girl_standard_anction);
        RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(image, lpImage);
    }

    private void initPrompt() {
        promptText = new TextView(context);
        promptText.setId(67108865);
        promptText.setGravity(Gravity.CENTER);
        promptText.setTextColor(0xFFCCCCCC);
        promptText.setTextSize(16);
        promptText.setText("嘴巴靠近手机下端麦克风");
        RelativeLayout.LayoutParams lpPrompt = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpPrompt.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Without the picture's id set beforehand, this rule would have no anchor and the prompt
        // would sit at the top.
        lpPrompt.addRule(RelativeLayout.BELOW, image.getId());
        lpPrompt.topMargin = LockerHelper2.dpToPx((float) promptTopMargin);
        addView(promptText, lpPrompt);
    }

    /**
     * Replaces the base version to add 5 dp margins on both sides while still centring in the
     * parent; each call makes a new params object and also stores it in the inherited field.
     */
    @Override
    public RelativeLayout.LayoutParams createLayoutParams() {
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        layoutParams.leftMargin = LockerHelper2.dpToPx(5);
        layoutParams.rightMargin = LockerHelper2.dpToPx(5);
        return layoutParams;
    }
}
