/*
 * Shows a lock-screen phone picture with an open-app bubble that appears one second after
 * startAnimation2 is called. The bubble starts GONE over the lower part of the phone, the
 * constructor posts the delayed show task right away, and stopAnimation withdraws that task if it
 * has not run yet.
 */
package com.iflytek.iflylocker.business.userguide.view.switchviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.userguide.view.LockerUsageInfoPageView;
import com.iflytek.lockscreen.R;

/**
 * @description 语音打开应用的界面切换view，包含一个手机和一个气泡
 */
public class OpenAppView extends SwitchView {
    /**
     * 手机图片
     */
    private ImageView phoneImage;

    /**
     * 语音打开应用气泡
     */
    private ImageView openAppBubble;

    private Context context;

    /**
     * Reference to the latest posted show task; a new startAnimation2 call replaces it, so
     * stopAnimation can only cancel the most recent one.
     */
    private Runnable showBubbleTask;


    public OpenAppView(Context context) {
        this(context, null);
    }

    public OpenAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        initPhoneImage();
        initBubble();
    }

    private void initPhoneImage() {
        phoneImage = new ImageView(context);
        phoneImage.setId(268435458);
        phoneImage.setBackgroundResource(R.drawable.usageinfo_phone_lockscreen);
        RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(phoneImage, lpImage);
    }

    private void initBubble() {
        openAppBubble = new ImageView(context);
        openAppBubble.setId(268435457);
        openAppBubble.setBackgroundResource(R.drawable.usageinfo_buddle_openapp);
        RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lpImage.addRule(RelativeLayout.ALIGN_BOTTOM, phoneImage.getId());
        // Lifts the bubble above the phone's bottom edge by 24.3% of the page height, e.g. an 800
        // px page gives (int)(194.4f) = 194 px.
        lpImage.bottomMargin = (int) (LockerUsageInfoPageView.pageHeight * 0.243f);
        openAppBubble.setVisibility(GONE);
        addView(openAppBubble, lpImage);
        // Starts the one-second countdown during construction.
        startAnimation2();
    }

    @Override
    public void startAnimation2() {
        showBubbleTask = new Runnable() {

            @Override
            public void run() {
                openAppBubble.setVisibility(VISIBLE);
            }
        };
        postDelayed(showBubbleTask, 1000);

    }

    @Override
    public void stopAnimation() {
        // Leaves the bubble visible if the task has already run.
        removeCallbacks(showBubbleTask);
    }


}
