/*
 * Shows a single recorder-occupied hint picture centred horizontally, with no animation, so the
 * base class's empty hooks apply.
 */
package com.iflytek.iflylocker.business.userguide.view.switchviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.lockscreen.R;

/**
 * @description 录音被占用问题的界面切换view，包含一个提示图片
 */
public class RecorderOccupyView extends SwitchView {
    private ImageView occupyImage;
    /**
     * Kept so initImage can build the child once the super constructor has run.
     */
    private Context context;


    public RecorderOccupyView(Context context) {
        this(context, null);
    }

    public RecorderOccupyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        initImage();
    }

    private void initImage() {
        occupyImage = new ImageView(context);
        occupyImage.setId(83886081);
        occupyImage.setBackgroundResource(R.drawable.usageinfo_recorder_occupy);
        RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // As the only child, the picture alone sets this view's wrap-content size.
        addView(occupyImage, lpImage);
    }
}
