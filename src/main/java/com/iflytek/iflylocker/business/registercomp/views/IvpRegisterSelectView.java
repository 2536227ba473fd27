/*
 * Builds, in code alone, a screen that asks which fallback to use when speaking is inconvenient.
 * It has a tip line; a row with a digit-code choice on the left and a pattern choice on the right,
 * split by a thin divider; and a no-password button below. Each of the three click targets
 * forwards to one StatusListener method taken from the hosting context, and the no-password choice
 * is logged first.
 */
package com.iflytek.iflylocker.business.registercomp.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;
import unnamed.LockerLogHelper;
import unnamed.StatusListener;

public class IvpRegisterSelectView extends LinearLayout {
    private Context context;
    private StatusListener callback;
    // 数字密码按钮
    private ImageView digitalPasswordIcon;
    // 图案密码按钮
    private ImageView patternPasswordIcon;
    // 无需密码的按钮
    private LinearLayout noPasswordButton;
    private TextView noPasswordText;
    private TextView tipText;
    private View dividerView;
    private LinearLayout imageContainer;

    public IvpRegisterSelectView(Context context) {
        this(context, null);
    }

    public IvpRegisterSelectView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        // The cast runs in the constructor, so a context that does not implement StatusListener
        // throws ClassCastException as soon as the view is created, including when it is inflated
        // from XML.
        callback = (StatusListener) context;
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.VERTICAL);
        // Padding is a fifth of 35% of the shorter screen side; the cast comes before the
        // division, so both steps truncate. Example: a short side of 1080 gives (int) 378.0 = 378,
        // then 378 / 5 = 75 px on the left, right and bottom.
        int padding = (int) (LockerHelper2.getScreenShortSide() * 0.35) / 5;
        setPadding(padding, 0, padding, padding);

        tipText = new TextView(context);
        LinearLayout.LayoutParams paramText = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.WRAP_CONTENT);
        tipText.setGravity(Gravity.CENTER);
        tipText.setText("当您不方便说话时，您希望使用：");
        tipText.setTextSize(18);
        tipText.setTextColor(Color.WHITE);
        addView(tipText, paramText);

        imageContainer = new LinearLayout(context);
        LinearLayout.LayoutParams imageContainerParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LockerHelper2.dpToPx(160));
        imageContainerParam.topMargin = LockerHelper2.dpToPx(80);
        imageContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(imageContainer, imageContainerParam);

        LinearLayout leftContainer = new LinearLayout(context);
        leftContainer.setGravity(Gravity.CENTER);
        leftContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams leftContainerParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Both halves carry weight 1 with wrap-content width, so the spare width is shared evenly
        // between them while the divider keeps its 2 px.
        leftContainerParam.weight = 1;
        imageContainer.addView(leftContainer, leftContainerParam);

        dividerView = new View(context);
        // Alpha 76 of 255 makes the divider white at about 30% opacity.
        dividerView.setBackgroundColor(Color.argb(76, 255, 255, 255));
        LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(2, LayoutParams.MATCH_PARENT);
        imageContainer.addView(dividerView, dividerParam);

        LinearLayout rightContainer = new LinearLayout(context);
        rightContainer.setOrientation(LinearLayout.VERTICAL);
        rightContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rightContainerParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightContainerParam.weight = 1;
        imageContainer.addView(rightContainer, rightContainerParam);

        digitalPasswordIcon = new ImageView(context);
        digitalPasswordIcon.setId(3);
        LinearLayout.LayoutParams leftImageParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        leftContainer.addView(digitalPasswordIcon, leftImageParam);

        TextView mLeftText = new TextView(context);
        mLeftText.setId(1);
        LinearLayout.LayoutParams leftTextParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftTextParam.topMargin = LockerHelper2.dpToPx(15);
        leftContainer.addView(mLeftText, leftTextParam);

        patternPasswordIcon = new ImageView(context);
        patternPasswordIcon.setId(4);
        LinearLayout.LayoutParams rightImageParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rightContainer.addView(patternPasswordIcon, rightImageParam);
        TextView mRightText = new TextView(context);
        mRightText.setId(2);
        LinearLayout.LayoutParams rightTextParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightTextParam.topMargin = LockerHelper2.dpToPx(15);
        rightContainer.addView(mRightText, rightTextParam);

        noPasswordButton = new LinearLayout(context);
        LinearLayout.LayoutParams noPasswordButtonParam = new LinearLayout.LayoutParams(
                LockerHelper2.dpToPx(170), LayoutParams.WRAP_CONTENT);
        noPasswordButtonParam.topMargin = LockerHelper2.dpToPx(15);
        noPasswordButtonParam.gravity = Gravity.CENTER;
        noPasswordButton.setClickable(true);
        noPasswordButton.setFocusable(true);
        addView(noPasswordButton, noPasswordButtonParam);

        noPasswordText = new TextView(context);
        noPasswordText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams noPasswordTextParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        noPasswordTextParam.gravity = Gravity.CENTER;
        noPasswordButton.addView(noPasswordText, noPasswordTextParam);

        // 在这里进行赋值
        mLeftText.setText("数字密码");
        mLeftText.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
        mLeftText.setTextSize(18);
        mRightText.setText("图案密码");
        mRightText.setTextSize(18);
        mRightText.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
        noPasswordText.setText("无需密码");
        noPasswordText.setTextSize(18);
        noPasswordText.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
        digitalPasswordIcon.setImageResource(R.drawable.register_select_left_button_selector);
        patternPasswordIcon.setImageResource(R.drawable.register_seletor_right_button);
        noPasswordButton.setBackgroundResource(R.drawable.lockscreen_backup_select);

        // Clicks are taken on the whole half containers, so the icon, its label and the space
        // around them all select the option.
        leftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDigitalPasswordSelected();
            }
        });
        rightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPatternPasswordSelected();
            }
        });
        noPasswordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is logged before the callback runs.
                LockerLogHelper.getInstance(getContext()).logNoPasswordSelected();
                callback.onNoPasswordSelected();
            }
        });
    }
}
