/*
 * Builds one initial-setup row in code: a fixed-size clickable button holding an optional
 * indicator icon and a title, with a grey prompt line centred below it. Callers fill the texts,
 * attach the click handler and pick the indicator image by step number. Later they call
 * setCompleted to grey the title and swap the icon. All children are created in the constructor,
 * so every setter can be used right after construction.
 */
package com.iflytek.iflylocker.business.inittialsetting.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;

public class InitialItemView extends RelativeLayout {
    private static final int ID_TEXT_TOP = 0x4000001;
    private static final int ID_TEXT_BELOW = 0x4000002;
    private static final int ID_BUTTON = 0x4000003;
    private static final int ID_IMAGE = 0x4000004;
    private TextView mMainText;
    private TextView mSubText;
    private LinearLayout mButton;
    private ImageView mImgIndicator;

    public InitialItemView(Context context) {

        this(context, null);
    }

    public InitialItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Every row is pushed 50dp below whatever sits above it, with LockerHelper2.dpToPx
        // supplying the pixel size.
        int paddingTop = LockerHelper2.dpToPx(50.0F);

        setPadding(0, paddingTop, 0, 0);

        initView();
    }

    private void initView() {
        // A horizontal LinearLayout serves as the button so the icon and title sit side by side;
        // its ID is what the sub text below anchors to.
        mButton = new LinearLayout(getContext());
        mButton.setId(ID_BUTTON);
        mButton.setBackgroundResource(R.drawable.wallpager_preview_button_selector);
        mButton.setGravity(Gravity.CENTER_VERTICAL);
        mButton.setOrientation(LinearLayout.HORIZONTAL);

        int buttonW, buttonH;
        buttonW = LockerHelper2.dpToPx(250.0F);
        buttonH = LockerHelper2.dpToPx(50.0F);
        RelativeLayout.LayoutParams lpButton =
                new RelativeLayout.LayoutParams(buttonW,
                        buttonH);

        lpButton.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(mButton, lpButton);

        mImgIndicator = new ImageView(getContext());
        mImgIndicator.setId(ID_IMAGE);
        // Hidden until setImageIndicator is called; while GONE it takes no space, so the title's
        // 10dp margin is measured from the button's left edge.
        mImgIndicator.setVisibility(View.GONE);

        LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpImage.leftMargin = LockerHelper2.dpToPx(40.0F);

        mButton.addView(mImgIndicator, lpImage);


        mMainText = new TextView(getContext());
        mMainText.setTextSize(18);
        mMainText.setTextColor(Color.WHITE);
        mMainText.setId(ID_TEXT_TOP);
        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTitle.leftMargin = LockerHelper2.dpToPx(10.0F);
        mButton.addView(mMainText, lpTitle);

        mSubText = new TextView(getContext());
        mSubText.setId(ID_TEXT_BELOW);
        mSubText.setTextSize(14);
        mSubText.setTextColor(getResources().getColor(android.R.color.secondary_text_dark));
        RelativeLayout.LayoutParams lpPromt = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Placed under the button through ID_BUTTON and centred horizontally; this only resolves
        // because the button was given that ID above.
        lpPromt.addRule(RelativeLayout.BELOW, ID_BUTTON);
        lpPromt.topMargin = LockerHelper2.dpToPx(10.0F);

        lpPromt.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(mSubText, lpPromt);
    }

    public void setMainText(String text) {
        // Null or empty text is ignored, so the previous title stays instead of being cleared.
        if (!TextUtils.isEmpty(text)) {
            mMainText.setText(text);
        }

    }

    public void setSubText(String text) {
        // Same rule as the title: empty input keeps the current prompt.
        if (!TextUtils.isEmpty(text)) {
            mSubText.setText(text);
        }
    }

    public void setButtonClickListener(final View.OnClickListener onClickListener) {
        // A null listener is ignored, so an existing listener cannot be removed through this
        // method.
        if (onClickListener != null) {
            mButton.setOnClickListener(onClickListener);
        }
    }


    /**
     * Makes the icon visible first, then picks a drawable for steps 1 to 3; any other index, such
     * as 4, shows the view with its image unchanged.
     */
    public void setImageIndicator(int index) {
        mImgIndicator.setVisibility(View.VISIBLE);
        switch (index) {
            case 1:
                mImgIndicator.setImageResource(R.drawable.register_left);
                break;
            case 2:
                mImgIndicator.setImageResource(R.drawable.register_right_blue);
                break;
            case 3:
                mImgIndicator.setImageResource(R.drawable.step_3);
                break;
        }
    }

    /**
     * Greys the title and swaps the icon but leaves visibility alone, so the new icon appears only
     * if setImageIndicator was called earlier.
     */
    public void setCompleted() {
        mMainText.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        mImgIndicator.setImageResource(R.drawable.shutcutapp_selector);
    }


}
