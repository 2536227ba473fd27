/*
 * Builds a page with a white title, a grey prompt 6 dp under it and an image button whose presses
 * are passed to a UsageLifecycle callback. The prompt and the button are both placed below the
 * title, the button 115 dp down, so both depend on the title's id and on initTitle running first.
 * Which callback method a press calls depends on the shared status in LockerUsageInfoView, read at
 * click time. Setters change the two texts and show or hide each part.
 */
package com.iflytek.iflylocker.business.userguide.view.switchviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.business.userguide.view.LockerUsageInfoView;
import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;
import unnamed.UsageLifecycle;

/**
 * @description 默认的page布局，包含一个主标题，一个副标题，一个按钮
 */
public class DefaultViewPerPage extends SwitchView {
    /**
     * 主标题
     */
    private TextView titleView;

    /**
     * 副标题，主要显示提示信息
     */
    private TextView promptView;


    /**
     * Set through setUsageInfoCallback; the button's click handler calls into it, so it must be
     * set before the button can be pressed.
     */
    private UsageLifecycle usageInfoCallback;

    /**
     * 副标题距离主标题的margin
     */
    private final int promptTopMargin = 6;
    /**
     * Measured from the title rather than the prompt, so the button's position does not depend on
     * the prompt's height as long as the prompt ends above it.
     */
    private final int buttonTopMargin = 115;

    /**
     * 知道了，继续体验按钮
     */
    private ImageView buttonView;
    private Context context;

    public DefaultViewPerPage(Context context) {
        this(context, null);
    }

    public DefaultViewPerPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setUsageInfoCallback(UsageLifecycle usageInfoCallback) {
        this.usageInfoCallback = usageInfoCallback;
    }

    private void initViews() {
        initTitle();
        initPrompt();
        initButton();
    }

    private void initTitle() {
        titleView = new TextView(context);
        titleView.setId(50331649);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(21);
        RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTitle.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(titleView, lpTitle);
    }

    private void initPrompt() {
        promptView = new TextView(context);
        promptView.setId(50331650);
        promptView.setGravity(Gravity.CENTER);
        promptView.setTextColor(0xFFCCCCCC);
        promptView.setTextSize(16);
        RelativeLayout.LayoutParams lpPrompt = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpPrompt.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Anchored through the title's id, which initTitle must have set.
        lpPrompt.addRule(RelativeLayout.BELOW, titleView.getId());
        lpPrompt.topMargin = LockerHelper2.dpToPx((float) promptTopMargin);
        addView(promptView, lpPrompt);
    }

    private void initButton() {
        buttonView = new ImageView(context);
        buttonView.setId(50331651);
        buttonView.setBackgroundResource(R.drawable.lockerusageinfo_button_selector);
        RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lpImage.addRule(RelativeLayout.BELOW, titleView.getId());
        lpImage.topMargin = LockerHelper2.dpToPx((float) buttonTopMargin);
        addView(buttonView, lpImage);
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 calls onPersonalityClicked, 0 and 2 both call onContinueClicked, and
                // any other value leaves the press with no effect.
                if (LockerUsageInfoView.status == 1) {
                    usageInfoCallback.onPersonalityClicked();
                } else if (LockerUsageInfoView.status == 0) {
                    usageInfoCallback.onContinueClicked();
                } else if (LockerUsageInfoView.status == 2) {
                    usageInfoCallback.onContinueClicked();
                }
            }
        });
    }

    /**
     * 设置主标题文本
     */
    public void setTitle(String str) {
        titleView.setText(str);
    }

    /**
     * 设置副标题文本
     */
    public void setPrompt(String str) {
        promptView.setText(str);
    }

    public void showTitle() {
        titleView.setVisibility(VISIBLE);
    }

    public void showPrompt() {
        promptView.setVisibility(VISIBLE);
    }

    /**
     * Hiding uses INVISIBLE, which keeps the view's space, so the views placed below the title do
     * not move.
     */
    public void hideTitle() {
        titleView.setVisibility(INVISIBLE);
    }

    public void hidePrompt() {
        promptView.setVisibility(INVISIBLE);
    }

    public void showButton() {
        buttonView.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE keeps the button's space, and an invisible view receives no clicks.
     */
    public void hideButton() {
        buttonView.setVisibility(INVISIBLE);
    }
}
