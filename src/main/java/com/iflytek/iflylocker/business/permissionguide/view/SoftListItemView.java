/*
 * Builds one numbered troubleshooting row: a title followed by a column of fixed-size buttons, one
 * per entry counted by softcount. bindItem puts the order and main description into the title and
 * the button labels in button order. One listener serves all buttons, so callers tell them apart
 * by the clicked view; setButtonState changes one button by index.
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

import java.util.List;

import unnamed.LockerHelper2;
import unnamed.SoftListItem;

/**
 * 异常解决指导条目视图
 *
 */
public class SoftListItemView extends RelativeLayout{

    /**
     * 指导条目视图中的控件
     */
    private TextView titleView;//标题
    private Button[] buttons;

    /**
     * Equals softcount when positive; otherwise stays 0 and no child views or button array are
     * made.
     */
    private int buttonCount;

    public SoftListItemView(Context context) {
        this(context, null, 1);
    }

    public SoftListItemView(Context context,int softcount) {
        this(context, null, softcount);
    }

    public SoftListItemView(Context context,AttributeSet attrs,int softcount) {
        super(context,attrs);

        // With softcount of 0 or less nothing is created, so titleView and buttons stay null for
        // the setters.
        if (softcount > 0) {
            buttonCount = softcount;

            int topPadding = LockerHelper2.dpToPx(20);
            setPadding(0,topPadding,0,0);

            initViews();
        }
    }

    private void initViews(){
        titleView = new TextView(getContext());
        titleView.setTextSize(18);
        titleView.setTextColor(Color.WHITE);
        titleView.setId(1024 * 1024 * 64 + 1);//用于给按钮定位
        LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(titleView,lpTitle);

        // The first button hangs 20 below the title; each later one hangs 15 below the button
        // before it.
        buttons = new Button[buttonCount];
        buttons[0] = new Button(getContext());
        buttons[0].setId(1024 * 1024 * 64 + 2);
        buttons[0].setBackgroundResource(R.drawable.per_button_selector);
        buttons[0].setTextColor(Color.WHITE);
        buttons[0].setTextSize(16);
        buttons[0].setGravity(Gravity.CENTER);
        LayoutParams lpButton = new LayoutParams(LockerHelper2.dpToPx(182), LockerHelper2.dpToPx(40));
        lpButton.addRule(BELOW, 1024 * 1024 * 64 + 1);
        lpButton.topMargin = LockerHelper2.dpToPx(20);
        lpButton.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(buttons[0], lpButton);
        // Button i takes id base+2+i and anchors below base+1+i, which is the id of button i-1.
        // Example: i=1 gets base+3 and sits below base+2, the first button.
        for (int i = 1; i < buttonCount; ++i) {
            buttons[i] = new Button(getContext());
            buttons[i].setId(1024 * 1024 * 64 + 2 + i);
            buttons[i].setBackgroundResource(R.drawable.per_button_selector);
            buttons[i].setTextColor(Color.WHITE);
            buttons[i].setTextSize(16);
            buttons[i].setGravity(Gravity.CENTER);
            LayoutParams lp = new LayoutParams(LockerHelper2.dpToPx(182), LockerHelper2.dpToPx(40));
            lp.addRule(BELOW, 1024 * 1024 * 64 + 1 + i);
            lp.topMargin = LockerHelper2.dpToPx(15);
            lp.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addView(buttons[i], lp);
        }
    }

    /**
     * 绑定指导条目数据
     * @param softlistItem
     */
    public void bindItem(SoftListItem softlistItem) {
        // Order and description are joined into one title string, so the empty check in
        // setTitleText never skips it.
        setTitleText(softlistItem.getOrder() + "、" + softlistItem.getMainDes());
        setButtonTexts(softlistItem.getBtnDes());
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
     * 设置按钮文字
     * @param text
     */
    public void setButtonTexts(List<String> text){
        // The list must hold at least as many strings as there are buttons, or get throws; extra
        // strings are ignored.
        if(text != null) {
            for (int i = 0; i < buttons.length; ++i) {
                buttons[i].setText(text.get(i));
            }
        }
    }

    /**
     * 给按钮设置点击事件
     * @param onClickListener
     */
    public void setButtonClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            for (int i = 0; i < buttons.length; ++i) {
                buttons[i].setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * 设置按钮可用信息
     */
    public void setButtonState(int buttonIndex,String text,boolean isEnable){
        // buttonIndex must lie from 0 to buttonCount-1. An empty string keeps the label and
        // applies per_btn_un plus isEnable; any other text only replaces the label and leaves the
        // background and enabled state as they were.
        if ("".equals(text)) {
            buttons[buttonIndex].setBackgroundResource(R.drawable.per_btn_un);
            buttons[buttonIndex].setEnabled(isEnable);
        }
        else {
            buttons[buttonIndex].setText(text);
        }
    }

}
