/*
 * Shows a lock-screen phone picture with a call bubble that appears one second later. The bubble
 * starts GONE over the lower part of the phone; startAnimation2 posts a task that makes it visible
 * after 1000 ms, and stopAnimation removes that task if it is still pending. The constructor
 * already starts this countdown.
 */
package com.iflytek.iflylocker.business.userguide.view.switchviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.userguide.view.LockerUsageInfoPageView;
import com.iflytek.lockscreen.R;

/**
 * @description 语音拨号的界面切换view，一个手机图，一个延迟出现的对话气泡
 */
public class IvpCallView extends SwitchView {
    /**
     * 手机
     */
    private ImageView phoneImage;

    /**
     * 拨号气泡图片
     */
    private ImageView callBubble;

    /**
     * Holds the last posted show task so stopAnimation can remove it; each startAnimation2 call
     * replaces it, and only that latest task can then be cancelled.
     */
    private Runnable showBubbleTask;
    private Context context;


    public IvpCallView(Context context) {
        this(context, null);
    }

    public IvpCallView(Context context, AttributeSet attrs) {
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
        phoneImage.setId(150994946);
        phoneImage.setBackgroundResource(R.drawable.usageinfo_phone_lockscreen);
        RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(phoneImage, lpImage);
    }

    private void initBubble() {
        callBubble = new ImageView(context);
        callBubble.setId(150994945);
        callBubble.setBackgroundResource(R.drawable.usageinfo_buddle_call);
        RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lpImage.addRule(RelativeLayout.ALIGN_BOTTOM, phoneImage.getId());
        // The bubble's bottom sits above the phone's bottom by 24.3% of the page height read from
        // LockerUsageInfoPageView, e.g. a 1000 px page gives (int)(243.0f) = 243 px.
        lpImage.bottomMargin = (int) (LockerUsageInfoPageView.pageHeight * 0.243f);
        callBubble.setVisibility(GONE);
        addView(callBubble, lpImage);
        // Called from construction, so the one-second wait begins when the view is created.
        startAnimation2();
    }

    @Override
    public void startAnimation2() {
        showBubbleTask = new Runnable() {
            @Override
            public void run() {
                callBubble.setVisibility(VISIBLE);
            }
        };
        postDelayed(showBubbleTask, 1000);
    }

    @Override
    public void stopAnimation() {
        // Only cancels a task that has not run yet; a bubble that is already showing stays
        // visible.
        removeCallbacks(showBubbleTask);
    }
}
