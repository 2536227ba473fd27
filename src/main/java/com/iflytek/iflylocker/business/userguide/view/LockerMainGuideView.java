/*
 * Plays a looping on-screen demo of the lock screen inside a phone-frame background, in either
 * voiceCall or ivpUnlock mode. Starting a run posts delayed steps to a shared Handler. After a
 * pause, the mic pulse starts and a speech bubble fades and flickers in. When the flicker ends,
 * the mode's prompt is typed one character at a time, then a mode-specific closing screen is
 * shown, then the guide restarts. resetGuide clears every queued step and restores the idle
 * layout, so any stop or restart begins from the same blank state.
 */
package com.iflytek.iflylocker.business.userguide.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.business.lockercomp.view.StandByView;
import com.iflytek.iflylocker.common.animation.FlickeringAnimation;
import com.iflytek.lockscreen.R;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.LayoutSizes;
import unnamed.ViaFlyLog;
import unnamed.ViewIds;

public class LockerMainGuideView extends RelativeLayout {

    private static final String TAG = "LockerMainGuideView";

    /**
     * Selects which prompt text and which closing screen a run uses; beginGuide stores it in
     * currentMode, which every later step reads.
     */
    public enum GuideMode {
        voiceCall,
        ivpUnlock
    }

    private Context context;

    //Views
    private StandByView standByView;
    private TimeZoneGuide timeZoneGuide;
    private ImageView bubbleImage;
    private TextView text1;
    private TextView text2;

    private RelativeLayout screenOffLayout;

    private RelativeLayout callAckLayout;


    private FlickeringAnimation flickerAnimation;
    private AlphaAnimation alphaAnimation;
    /**
     * Runs the flicker and the 0-to-1 fade on the bubble together; the flicker's end listener is
     * what starts the typing.
     */
    private AnimationSet animationSet;
    /**
     * Values sweep 0 to 510 once per cycle; StandByUpdateListener folds them into a 0-255-0 alpha
     * pulse for the mic view.
     */
    private ValueAnimator animator = ValueAnimator.ofInt(0, 510);
    private StandByUpdateListener standByUpdateListener = new StandByUpdateListener();

    private int timeZoneGuideId;
    private int micId;

    private Bitmap bubbleBitmap;

    /**
     * Number of prompt characters shown so far in each mode; 0 means none, and each typing step
     * raises it by one.
     */
    private int callTextIndex;
    private int ivpTextIndex;
    private int callTextLength;
    private int ivpTextLength;
    /**
     * Character count after which the call prompt breaks onto a second line.
     */
    private int splitIndex;
    private int micTopMargin;
    private int bubbleWidth;
    private int bubbleHeight;
    private Typeface typeface;
    /**
     * Mode of the current run; null until the first beginGuide, and still holding the previous
     * run's mode when startGuide tests it.
     */
    private GuideMode currentMode;

    public LockerMainGuideView(Context context) {
        this(context, null);
    }

    public LockerMainGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setWillNotDraw(false);
        initViews();
    }

    /**
     * The voice-call test reads currentMode, not mode, so the 500 ms imitated screen-off only
     * plays when the previous run was voice call, as on a restart after showCallAck. On a first
     * call currentMode is null, and the guide starts without it. A null mode is logged and
     * ignored, which also covers restartGuide before any run.
     */
    public void startGuide(final GuideMode mode) {
        if (null == mode) {
            ViaFlyLog.error(TAG, "startMainViewGuide mode == null");
            return;
        }

        if (isVoiceCallMode()) {
            imitateScreenOff();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startDelayedGuide(mode);
                }
            }, 500);
        } else {
            startDelayedGuide(mode);
        }
    }

    private void imitateScreenOff() {
        ViaFlyLog.info(TAG, "imitateScreenOff ");
        screenOffLayout.setVisibility(VISIBLE);
        screenOffLayout.setBackgroundResource(R.drawable.guide_view_screen_off_bg);
    }

    /**
     * Hides the screen-off overlay, clears all old state and queued steps through resetGuide, then
     * waits 1000 ms before the animated part begins.
     */
    private void startDelayedGuide(final GuideMode mode) {
        screenOffLayout.setVisibility(GONE);
        resetGuide();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                beginGuide(mode);
            }
        }, 1000);
    }

    /**
     * Stores the mode first because isVoiceCallMode, advanceText and the Handler all read it from
     * here on. Both modes start the mic pulse and the bubble's fade-and-flicker; only the visible
     * text view differs, and its text stays empty until the flicker ends.
     */
    private void beginGuide(GuideMode mode) {
        currentMode = mode;
        if (isVoiceCallMode()) {
            standByView.start();
            animator.start();
            bubbleImage.setVisibility(VISIBLE);
            text1.setVisibility(VISIBLE);
            bubbleImage.startAnimation(animationSet);
        } else if (isIvpUnlockMode()) {
            standByView.start();
            animator.start();
            bubbleImage.setVisibility(VISIBLE);
            text2.setVisibility(VISIBLE);
            bubbleImage.startAnimation(animationSet);
        }
    }

    public void restartGuide() {
        startGuide(currentMode);
    }

    /**
     * Puts every view back to the idle layout: clock and mic visible, overlays and bubble hidden,
     * text indexes at 0. Cancelling the animations stops the pulse and flicker. Removing all
     * Handler callbacks and messages keeps a queued typing step, closing screen, restart or
     * delayed start from an earlier run from firing later.
     */
    public void resetGuide() {
        callTextIndex = 0;
        ivpTextIndex = 0;

        text1.setText("");
        text2.setText("");

        animator.cancel();
        animationSet.cancel();

        handler.removeCallbacksAndMessages(null);

        timeZoneGuide.setVisibility(VISIBLE);
        standByView.setVisibility(VISIBLE);
        screenOffLayout.setVisibility(GONE);
        hideBubbleViews();
        hideCallAck();
        resetStandBy();
    }

    private void resetStandBy() {
        standByView.reset();
    }


    /**
     * Order matters. The clock view is added first because later views are laid out BELOW its id.
     * initBubble must run before initAnimations and initTextLengths, which read the bubble bitmap
     * or its size. The screen-off overlay is added after all visible content, so it is drawn on
     * top of it.
     */
    private void initViews() {
        setBackgroundResource(R.drawable.guide_phone_white_border);
        initTimeZoneGuide();
        initStandByView();
        initBubble();
        initCallAckView();
        initScreenOffLayout();
        initAnimations();
        initTextLengths();
    }

    private void initScreenOffLayout() {
        screenOffLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(screenOffLayout, params);
        screenOffLayout.setBackgroundResource(R.drawable.guide_view_screen_off_bg);
        screenOffLayout.setVisibility(View.GONE);
    }

    private void initTimeZoneGuide() {
        int statusBarHeight = LockerHelper2.getStatusBarHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Top gap is 40 dp minus the status bar height.
        params.topMargin = LockerHelper2.dpToPx(40.0F) - statusBarHeight;
        timeZoneGuide = new TimeZoneGuide(context);
        timeZoneGuideId = ViewIds.toViewId("GUIDE_VIEW_TIME_ZONE_ID");
        timeZoneGuide.setId(timeZoneGuideId);

        addView(timeZoneGuide, params);
    }

    private void initStandByView() {
        standByView = new StandByView(context);
        micId = ViewIds.toViewId("GUIDE_VIEW_MIC_ID");
        standByView.setId(micId);
        int standByViewWidth = getStandByViewWidth() * 2;//用这个最大宽度画方向灯，以便于缩放后不会超出边界
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(standByViewWidth, standByViewWidth);
        params.addRule(RelativeLayout.BELOW, timeZoneGuideId);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // One specific device model gets a 120 dp gap below the clock instead of 160 dp.
        if (LockerHelper2.getDeviceModel().equals("ZTE U879")) {
            micTopMargin = LockerHelper2.dpToPx(120.0F);
        } else {
            micTopMargin = LockerHelper2.dpToPx(160.0F);
        }
        params.topMargin = micTopMargin;
        addView(standByView, params);
    }

    private void initBubble() {
        bubbleImage = new ImageView(context);
        bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_view_text_buddle);
        bubbleWidth = bubbleBitmap.getWidth();
        bubbleHeight = bubbleBitmap.getHeight();
        bubbleImage.setImageBitmap(bubbleBitmap);
        RelativeLayout.LayoutParams params = newCenteredParams();
        params.addRule(RelativeLayout.BELOW, timeZoneGuideId);
        params.topMargin = LockerHelper2.dpToPx((float) LayoutSizes.getBubbleTopMargin());
        addView(bubbleImage, params);
        bubbleImage.setVisibility(GONE);

        initText1();
        initText2();
        loadTypeface();
    }

    private void initText1() {
        int text1Id = ViewIds.toViewId("GUIDE_VIEW_BUDDLE_TEXTVIEW1");
        text1 = new TextView(context);
        text1.setId(text1Id);
        text1.setTextColor(Color.WHITE);
        text1.setGravity(Gravity.LEFT);
        RelativeLayout.LayoutParams params1 = newCenteredParams();
        params1.addRule(RelativeLayout.BELOW, timeZoneGuideId);
        params1.topMargin = LockerHelper2.dpToPx((float) LayoutSizes.getCallTextTopMargin());
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(text1, params1);
        text1.setTextSize(LockerHelper2.dpToPx(LayoutSizes.getBubbleTextSize()));
        text1.setIncludeFontPadding(false);
        text1.setEms(4);
        text1.setPadding(LockerHelper2.dpToPx((float) LayoutSizes.getCallTextPaddingLeft()), 0, 0, 0);
        text1.setSingleLine(false);
        text1.setVisibility(GONE);
    }

    private void initText2() {
        text2 = new TextView(context);
        text2.setTextColor(Color.WHITE);
        text2.setGravity(Gravity.LEFT);
        RelativeLayout.LayoutParams params = newCenteredParams();
        params.addRule(RelativeLayout.BELOW, timeZoneGuideId);
        params.topMargin = LockerHelper2.dpToPx((float) LayoutSizes.getIvpTextTopMargin());
        addView(text2, params);
        text2.setEms(4);
        text2.setPadding(LockerHelper2.dpToPx((float) LayoutSizes.getIvpTextPaddingLeft()), 0, 0, 0);
        text2.setTextSize(LockerHelper2.dpToPx(LayoutSizes.getBubbleTextSize()));
        text2.setVisibility(GONE);
    }

    private void initCallAckView() {
        // Inflated with no parent, so the layout params built below are the ones that apply; the
        // panel stays hidden until showCallAck.
        callAckLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.lockscreen_call_ack_view, null);

        RelativeLayout.LayoutParams params = newCenteredParams();
        params.addRule(RelativeLayout.BELOW, timeZoneGuideId);
        params.topMargin = LockerHelper2.dpToPx((float) LayoutSizes.getBubbleTopMargin());

        addView(callAckLayout, params);

        TextView tipsTextView = (TextView) callAckLayout.findViewById(R.id.calling_tips);
        tipsTextView.setText("正在呼叫中国移动... ");
        tipsTextView.setTextSize(LockerHelper2.dpToPx(LayoutSizes.getCallAckTextSize()));

        Button cancelButton = (Button) callAckLayout.findViewById(R.id.cancel_calling);
        cancelButton.setTextSize(LockerHelper2.dpToPx(LayoutSizes.getCallAckTextSize()));

        int btnWidth = LockerHelper2.dpToPx(70.0F);
        cancelButton.setWidth(btnWidth);
        cancelButton.setPadding(0, 3, 0, 3);
        cancelButton.setTextColor(Color.WHITE);

        callAckLayout.setVisibility(View.GONE);
    }

    private RelativeLayout.LayoutParams newCenteredParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }

    /**
     * Reads the mic tray width from a stored setting. A stored 0 counts as not yet cached, so the
     * drawable is decoded and its width saved for later calls; if that width were itself 0,
     * decoding would repeat on every call.
     */
    private int getStandByViewWidth() {
        int standByViewWidth = LockerHelper.BasePrefs.getIntSetting("standbyview_width");
        if (standByViewWidth == 0) {
            standByViewWidth = BitmapFactory.decodeResource(getResources(), R.drawable.mictray).getWidth();
            LockerHelper.BasePrefs.setIntSetting("standbyview_width", standByViewWidth);
        }
        return standByViewWidth;
    }

    private void initAnimations() {
        animationSet = new AnimationSet(true);
        initAnimator();
        initAlphaAnimation();
        initFlickerAnimation();
        animationSet.addAnimation(flickerAnimation);
        animationSet.addAnimation(alphaAnimation);
    }

    private void initAnimator() {
        animator.setDuration(2500);
        // With the default restart behaviour each cycle runs 0 to 510 again, which updateStandBy
        // turns into a fade up and back down over 2500 ms.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(standByUpdateListener);
    }

    private void initAlphaAnimation() {
        alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(750);
    }

    private void initFlickerAnimation() {
        //Frame Sequence of Animation |  ---frame1--  --frame2-- --frame3--|

        float[] flickerAmplitudeSequence = {0.0F, 1.3F, 0.8F, 1.0F};

        int[] flickerTimeSequence = {250, 250, 250};  //frameNum=3
        // Total flicker time is the sum of the frame times, 250 + 250 + 250 = 750 ms, matching the
        // 750 ms fade. It is passed both as the animation duration and to the frame configuration.
        int duration = 0;
        for (int time : flickerTimeSequence) {
            duration += time;
        }

        // Pivot is the bubble bitmap's centre; the size is already set because initBubble runs
        // before initAnimations.
        float pivotXValue = bubbleWidth / 2F;
        float pivotYValue = bubbleHeight / 2F;

        flickerAnimation = new FlickeringAnimation(0F, 0F, 0F, 0F, pivotXValue, pivotYValue);
        flickerAnimation.setDuration(duration);

        flickerAnimation.configureFlickeringAnimation(flickerAmplitudeSequence, flickerTimeSequence, duration);
        flickerAnimation.setAnimationListener(flickerListener);
    }

    /**
     * Recomputes the bubble size already set in initBubble and fixes the typing limits: the call
     * prompt has 8 characters split 4 and 4, the other prompt has 4.
     */
    private void initTextLengths() {
        bubbleWidth = bubbleBitmap.getWidth();
        bubbleHeight = bubbleBitmap.getHeight();
        splitIndex = 4;
        callTextLength = "打电话给中国移动".length();
        ivpTextLength = "芝麻开门".length();
    }

    /**
     * A missing or unreadable font file is only logged; typeface then stays null and both text
     * views keep the default font.
     */
    private void loadTypeface() {
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/guide_tips.ttf");
        } catch (Exception e) {
            ViaFlyLog.error(TAG, "" + e);
        }
        ViaFlyLog.info(TAG, "guide_tips_ttf : " + typeface);
        if (null != typeface) {
            text1.setTypeface(typeface);
            text2.setTypeface(typeface);
        }
    }

    /**
     * Runs for each message 0; with no current mode it does nothing and queues nothing.
     */
    private void advanceText() {
        if (isVoiceCallMode()) {
            advanceCallText();
        } else if (isIvpUnlockMode()) {
            advanceIvpText();
        }
    }

    /**
     * Types the call prompt one character per 100 ms. With length 8 and split 4, indexes 1 to 4
     * show the first 1 to 4 characters. Indexes 5 to 7 show the first four, a line break and the
     * next 1 to 3. At 8 the full two-line text is set and message 1 is queued 2000 ms later,
     * ending the chain. An index past 8 is only logged and queues nothing.
     */
    private void advanceCallText() {
        callTextIndex++;
        if (callTextIndex == callTextLength) {
            text1.setText("打电话给中国移动".substring(0, splitIndex) + "\n" + "打电话给中国移动".substring(splitIndex, callTextLength));
            handler.sendEmptyMessageDelayed(1, 2000);
        } else if (callTextIndex > callTextLength) {
            ViaFlyLog.debug(TAG, "mCallTextIndex Out of Bounds | mCallTextIndex : " + callTextIndex + " mCallTextLen: " + callTextLength);
            return;
        } else {
            if (callTextIndex <= splitIndex) {
                text1.setText("打电话给中国移动".substring(0, callTextIndex));
            } else if (callTextIndex > splitIndex && callTextIndex < callTextLength) {
                text1.setText("打电话给中国移动".substring(0, splitIndex) + "\n"
                        + "打电话给中国移动".substring(splitIndex, callTextIndex));
            }
            handler.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * Same typing scheme for the 4-character prompt, without a line break. At index 1 to 3 the
     * next step is queued 100 ms later, and at 4 message 1 is queued 2000 ms later. Any larger
     * index returns before setText, so subSequence never runs past the end.
     */
    private void advanceIvpText() {
        ivpTextIndex++;
        if (ivpTextIndex < ivpTextLength) {
            handler.sendEmptyMessageDelayed(0, 100);
        } else if (ivpTextIndex == ivpTextLength) {
            handler.sendEmptyMessageDelayed(1, 2000);
        } else if (ivpTextIndex > ivpTextLength) {
            ViaFlyLog.debug(TAG, "mIvpTextIndex Out of Bounds | mIvpTextIndex : " + ivpTextIndex + " mIVPTextLen: " + ivpTextLength);
            return;
        }
        text2.setText("芝麻开门".subSequence(0, ivpTextIndex));
    }

    /**
     * Closing screen for voice-call mode: swaps the bubble for the call-ack panel, stops and
     * resets the mic pulse, and queues a restart 2000 ms later. Because currentMode stays
     * voiceCall, that restart goes through the imitated screen-off.
     */
    private void showCallAck() {
        hideBubbleViews();
        animator.cancel();
        resetStandBy();
        callAckLayout.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(2, 2000);
    }

    /**
     * Closing screen for ivpUnlock mode: hides the bubble, clock and mic and shows the screen-off
     * overlay for 1000 ms before restarting. The restart hides the overlay again in
     * startDelayedGuide.
     */
    private void showIvpDone() {
        hideBubbleViews();
        timeZoneGuide.setVisibility(GONE);
        standByView.setVisibility(GONE);
        screenOffLayout.setVisibility(VISIBLE);
        handler.sendEmptyMessageDelayed(2, 1000);
    }

    private void hideBubbleViews() {
        bubbleImage.setVisibility(GONE);
        text1.setVisibility(GONE);
        text2.setVisibility(GONE);
    }

    private void hideCallAck() {
        callAckLayout.setVisibility(GONE);
    }

    /**
     * Drives the timed sequence: 0 types the next character, 1 shows the mode's closing screen
     * once typing is done, 2 restarts the guide. It is a field initializer, so it exists before
     * the constructor calls initViews.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    advanceText();
                    break;
                case 1:
                    if (isVoiceCallMode()) {
                        showCallAck();
                    } else if (isIvpUnlockMode()) {
                        showIvpDone();
                    }
                    break;
                case 2:
                    restartGuide();
                default:
                    break;
            }
        }
    };
    /**
     * Only the end callback is used: when the 750 ms flicker finishes, message 0 starts typing the
     * prompt.
     */
    private Animation.AnimationListener flickerListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Public stop used by the pager host; it is resetGuide, so nothing stays queued or visible
     * mid-run.
     */
    public void stopGuide() {
        resetGuide();
    }

    class StandByUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Reacts only to this view's own animator.
            if (animation.equals(animator)) {
                updateStandBy(animation);
            }
        }

        /**
         * Folds the 0-510 value into a 0-255-0 alpha. For example, 100 stays 100, 400 becomes 510
         * - 400 = 110, and 510 becomes 0.
         */
        private void updateStandBy(ValueAnimator animation) {
            int currentValue = (Integer) animation.getAnimatedValue();
            if (currentValue > 255) {
                currentValue = 510 - currentValue;
            }
            standByView.updateAlpha(currentValue);
        }
    }

    /**
     * Null-safe mode test; false before the first beginGuide.
     */
    private boolean isVoiceCallMode() {
        return null == currentMode ? false : currentMode.equals(GuideMode.voiceCall);
    }

    private boolean isIvpUnlockMode() {
        return null == currentMode ? false : currentMode.equals(GuideMode.ivpUnlock);
    }
}
