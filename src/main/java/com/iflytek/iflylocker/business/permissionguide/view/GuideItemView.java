/*
 * Builds one numbered step of a guide list in code: an order label, a title beside it, a grey
 * prompt under the title and a fixed-size action button centred below. The constructor picks the
 * top padding from the total number of steps and then creates the children. The children are tied
 * together by sibling ids used in RelativeLayout rules, so every setter works once the constructor
 * has returned. bindItem copies a GuideItem into the four texts through the setters, which skip
 * null or empty strings and keep whatever text was there before.
 */
package com.iflytek.iflylocker.business.permissionguide.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;
import unnamed.GuideItem;

/**
 * 指导条目视图
 *
 */
public class GuideItemView extends RelativeLayout {

    /**
     * 指导条目视图中的控件
     */
    private TextView orderView;//序号
    private TextView titleView;//标题
    private TextView promptView;//提示语
    private Button actionButton;//动作按钮

    /**
     * 指导条目视图绘制时的距离顶部的边距和按钮到标题的间距
     */
    private int topSpacing;
    private int buttonTopMargin;

    public GuideItemView(Context context) {
        this(context, null, 3);
    }

    public GuideItemView(Context context, int count) {
        this(context, null, count);
    }

    /**
     * With the one-argument constructor count is 3, so the top padding is 20; four or more steps
     * give 15. The button gap is 10 in both branches. Both values go through LockerHelper2.dpToPx
     * before use.
     */
    public GuideItemView(Context context, AttributeSet attrs, int count) {
        super(context,attrs);
        //通过总条目数决定item的边距，以及标题到按钮的间距
        if (count <= 3) {
            topSpacing = 20;
            buttonTopMargin = 10;
        } else {
            topSpacing = 15;
            buttonTopMargin = 10;
        }

        int topPadding = LockerHelper2.dpToPx(topSpacing);
        setPadding(0,topPadding,0,0);

        initViews();
    }

    /**
     * Each child gets an id that later siblings anchor to: the title sits right of the order
     * label, the prompt below the title and flush with its left edge, and the button below the
     * prompt, centred across the row. RelativeLayout resolves these ids only among its own
     * children.
     */
    private void initViews(){
        orderView = new TextView(getContext());
        orderView.setTextSize(18);
        orderView.setTextColor(Color.WHITE);
        orderView.setId(1024 * 1024 * 64 + 4);
        LayoutParams lpOrder = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(orderView, lpOrder);

        titleView = new TextView(getContext());
        titleView.setTextSize(18);
        titleView.setTextColor(Color.WHITE);
        titleView.setId(1024 * 1024 * 64 + 1);
        LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTitle.addRule(RIGHT_OF, 1024 * 1024 * 64 + 4);
        addView(titleView,lpTitle);
        promptView = new TextView(getContext());
        promptView.setId(1024 * 1024 * 64 + 2);
        promptView.setTextSize(14);
        promptView.setTextColor(0xff999999);
        LayoutParams lpPromt = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpPromt.addRule(BELOW, 1024 * 1024 * 64 + 1);
        lpPromt.addRule(ALIGN_LEFT, 1024 * 1024 * 64 + 1);
        addView(promptView,lpPromt);

        actionButton = new Button(getContext());
        actionButton.setId(1024 * 1024 * 64 + 3);
        actionButton.setBackgroundResource(R.drawable.per_button_selector);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTextSize(16);
        actionButton.setGravity(Gravity.CENTER);
        LayoutParams lpButton = new LayoutParams(LockerHelper2.dpToPx(182), LockerHelper2.dpToPx(40));
        lpButton.addRule(BELOW, 1024 * 1024 * 64 + 2);
        lpButton.topMargin = LockerHelper2.dpToPx(buttonTopMargin);
        lpButton.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(actionButton,lpButton);
    }

    /**
     * 绑定指导条目数据
     * @param guideItem
     */
    public void bindItem(GuideItem guideItem) {
        // The separator is appended even when getOrder yields nothing, so the order label is never
        // skipped by the empty check in setOrderText.
        setOrderText(guideItem.getOrder() + "、");
        setTitleText(guideItem.getMainDes());
        setPromptText(guideItem.getSubDes());
        setButtonText(guideItem.getBtnDes());
    }

    /**
     * 设置序号文字
     * @param text
     */
    public void setOrderText(String text) {
        // Null or empty text is ignored rather than clearing the label, so rebinding with a
        // missing field leaves the previous text on screen.
        if (!TextUtils.isEmpty(text)) {
            orderView.setText(text);
        }
    }

    /**
     * 设置条目的标题
     * @param text
     */
    public void setTitleText(String text){
        if(!TextUtils.isEmpty(text)){
            titleView.setText(text);
        }
    }

    /**
     * 设置提示语
     * @param text
     */
    public void setPromptText(String text){
        if(!TextUtils.isEmpty(text)){
            promptView.setText(text);
        }
    }

    /**
     * 设置按钮文字
     * @param text
     */
    public void setButtonText(String text){
        if(!TextUtils.isEmpty(text)){
            actionButton.setText(text);
        }

    }

    /**
     * 给按钮设置点击事件
     * @param onClickListener
     */
    public void setButtonClickListener(OnClickListener onClickListener) {
        // A null listener is ignored, so this cannot remove a listener already set.
        if (onClickListener != null) {
            actionButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置按钮可用信息
     */
    public void setButtonState(String text,boolean isEnable){
        // Sets the text without the empty check the other setters use, switches the background to
        // per_btn_un, then applies isEnable to the button.
        actionButton.setText(text);
        actionButton.setBackgroundResource(R.drawable.per_btn_un);
        actionButton.setEnabled(isEnable);
    }
}
