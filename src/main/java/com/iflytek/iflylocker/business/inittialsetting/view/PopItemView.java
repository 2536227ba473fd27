/*
 * Builds one step of a pop-up guide: a title row with a green step label and black step text, and
 * an illustration below it. Content is set afterwards through overloads that take either strings
 * or resource IDs. setOrder fills the label for steps one to five.
 */
package com.iflytek.iflylocker.business.inittialsetting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.LockerHelper2;
import unnamed.PopImageUtil;

public class PopItemView extends LinearLayout {
    private TextView mStepOrder;
    private TextView mStepContent;
    private ImageView mImage;

    public PopItemView(Context context) {

        this(context, null);
    }

    public PopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical so the title row sits above the image; both children are created here, so
        // setters work right after construction.
        setOrientation(LinearLayout.VERTICAL);
        initViews();
    }

    private void initViews() {
        addTitleView();
        addImageView();
    }

    private void addTitleView() {
        LinearLayout titleContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.topMargin = LockerHelper2.dpToPx(16.0F);
        addView(titleContainer, containerParams);

        // 步骤序号

        mStepOrder = new TextView(getContext());

        // ARGB colour with full alpha; without the alpha byte the label would be transparent.
        mStepOrder.setTextColor(0xff5cae1e);

        LinearLayout.LayoutParams orderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        orderParams.leftMargin = LockerHelper2.dpToPx(10.0F);
        mStepOrder.setTextSize(17);
        titleContainer.addView(mStepOrder, orderParams);

        // 步骤内容
        mStepContent = new TextView(getContext());
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mStepContent.setTextSize(17);
        mStepContent.setTextColor(Color.BLACK);
        titleContainer.addView(mStepContent, contentParams);


    }

    private void addImageView() {
        mImage = new ImageView(getContext());
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imgParams.gravity = Gravity.CENTER_HORIZONTAL;
        imgParams.topMargin = LockerHelper2.dpToPx(5.0F);
        imgParams.leftMargin = LockerHelper2.dpToPx(10.0F);
        imgParams.rightMargin = LockerHelper2.dpToPx(10.0F);
        addView(mImage, imgParams);
    }


    /**
     * Null or empty paths are ignored; otherwise the file is decoded through
     * PopImageUtil.decodeScaledBitmap and whatever bitmap it returns is shown.
     */
    public void setPopImage(String picPath) {
        if (!TextUtils.isEmpty(picPath)) {
            Bitmap bm = PopImageUtil.decodeScaledBitmap(picPath);
            mImage.setImageBitmap(bm);
        }

    }

    /**
     * Empty text is ignored and keeps the current step content.
     */
    public void setContent(String desStr) {
        if (!TextUtils.isEmpty(desStr)) {
            mStepContent.setText(desStr);
        }
    }


    /**
     * Resource IDs of zero or below are ignored, leaving the current image; setContent(int)
     * applies the same check to the text.
     */
    public void setPopImage(int resId) {
        if (resId > 0) {
            mImage.setImageResource(resId);
        }

    }

    public void setContent(int resId) {
        if (resId > 0) {
            mStepContent.setText(resId);
        }
    }

    /**
     * Steps 1 to 5 map to fixed labels ending in a colon and a space; any other value, such as 0
     * or 6, clears the label to an empty string.
     */
    public void setOrder(int step) {
        String text;
        switch (step) {
            case 1:
                text = "第一步: ";
                break;
            case 2:
                text = "第二步: ";
                break;
            case 3:
                text = "第三步: ";
                break;
            case 4:
                text = "第四步: ";
                break;
            case 5:
                text = "第五步: ";
                break;
            default:
                text = "";
                break;
        }
        mStepOrder.setText(text);
    }

}
