/*
 * Lets the user change the spoken reply used after voice unlock, starting from the code currently
 * in use. onCreate stores that code under the enroll-code setting, then wires up the feedback
 * input view, loads the slide animations and registers a receiver for the share-success broadcast.
 * When the input view reports completion, FeedbackActionListener saves the choice to preferences
 * and to the IvpCode store, creates the success view and slides the input view out.
 * ShowSuccessAnimationListener then replaces the container contents with the success view and
 * slides it in. The tips dialog is opened with request code 4099, and its result either resumes or
 * resets the input view.
 */
package com.iflytek.iflylocker.business.settingcomp.cutomcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.business.registercomp.views.InputFeedbackVoiceView;
import com.iflytek.iflylocker.business.registercomp.views.IvpSuccessView;
import com.iflytek.iflylocker.business.registercomp.views.RegisterTitleView;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.iflylocker.business.settingcomp.cutomcode.dialog.FeedbackTipsDialog;
import com.iflytek.lockscreen.R;

import java.util.List;

import unnamed.LockerHelper;
import unnamed.ExitListener;
import unnamed.IvpCode;
import unnamed.IvpCodeDao;
import unnamed.IvpCodeHelper;
import unnamed.ViaFlyLog;
import unnamed.SpeechManager;
import unnamed.ResourceManager;
import unnamed.SettingManager;

/**
 * 重新设置解锁应答语页面
 */
public final class ModifyFeedbackVoiceActivity extends LockerBaseActivity implements ExitListener
{

    private RegisterTitleView titleView;
    private InputFeedbackVoiceView feedbackView;
    private LinearLayout ttsWaitLayout;
    private TextView ttsWaitText;

    private IvpSuccessView successView;

    private RelativeLayout registerContainer;
    private Animation showAnimation;
    private Animation hideAnimation;

    // 监听得到分享成功的广播后更新开通应答语UI
    private BroadcastReceiver shareReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context paramContext, Intent paramIntent)
        {
            String action = paramIntent.getAction();
            // The action check repeats the filter set in registerShareReceiver. On a match, the
            // reward flag is stored before the feedback view is refreshed.
            if (!TextUtils.isEmpty(action) && action.equals("SHARE_LOCKSCREEN_SUCCESS"))
            {
                ViaFlyLog.debug("ModifyFeedbackVoiceActivity", "SHARE_LOCKSCREEN_SUCCESS");
                LockerHelper.ScreenPrefs.setBooleanSetting("HAS_SHARE_SUCCESS_AND_GET_VIP", true);
                refreshFeedbackView();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle("修改解锁应答语");

        setContentView(R.layout.modify_feedback_voice_layout);

        // 记录当前录入码
        SettingManager.getInstance().setSetting("com.iflytek.lockscreen.ENROLL_CODE", getCurrentIvpCode());

        // The receiver registered here is unregistered in onDestroy, so the two calls are paired
        // over the activity's lifetime.
        initViews();
        initAnimations();
        registerShareReceiver();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the receiver added in onCreate; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        unregisterShareReceiver();
        ResourceManager.getInstance(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 4099 is the request code that onShowTips uses for the tips dialog. RESULT_OK calls
        // updateFeedbackState(false) and restarts voice input, RESULT_CANCELED calls
        // updateFeedbackState(true), and any other result code is ignored.
        if (requestCode == 4099)
        {
            if (resultCode == RESULT_OK && feedbackView != null)
            {
                feedbackView.updateFeedbackState(false);
                feedbackView.getFeedbackInput().start();
            }
            if (resultCode == RESULT_CANCELED && feedbackView != null)
            {
                feedbackView.updateFeedbackState(true);
            }
        }
    }

    private void initViews()
    {
        titleView = (RegisterTitleView) findViewById(R.id.register_title_view);
        titleView.setVisibility(View.VISIBLE);
        // The title starts at THIRD_TIPS; the end of the hide animation moves it to FINAL_STEP.
        titleView.setStep(RegisterTitleView.Step.THIRD_TIPS);
        feedbackView = (InputFeedbackVoiceView) findViewById(R.id.input_feedback_view);
        feedbackView.setActionListener(new FeedbackActionListener());
        feedbackView.setVisibility(View.VISIBLE);
        // TTS播放提示语
        ttsWaitLayout = (LinearLayout) findViewById(R.id.viewstub_waiting_tts);
        ttsWaitText = (TextView) findViewById(R.id.wait_tts);

        // When the slide-out finishes, this container is emptied and refilled with the success
        // view.
        registerContainer = (RelativeLayout) findViewById(R.id.lockscreen_register_container);
    }

    private void initAnimations()
    {
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.ls_slide_right_to_left_out_fast);
        // Only the outgoing animation has a listener. Its end triggers the switch to the success
        // view, after which showAnimation plays on the container.
        hideAnimation.setAnimationListener(new ShowSuccessAnimationListener());

        showAnimation = AnimationUtils.loadAnimation(this, R.anim.ls_slide_right_to_left_in_fast);
    }

    private void registerShareReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("SHARE_LOCKSCREEN_SUCCESS");
        registerReceiver(shareReceiver, filter);
    }

    private void unregisterShareReceiver()
    {
        unregisterReceiver(shareReceiver);
    }

    private void refreshFeedbackView()
    {
        if (feedbackView != null)
        {
            feedbackView.refresh();
        }
    }

    /**
     * Read from the locker status settings on each call, in onCreate, when saving and when
     * clearing feedback, so each use gets whatever value is stored at that moment.
     */
    private String getCurrentIvpCode()
    {
        return LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE");
    }

    /**
     * Runs when hideAnimation ends on the feedback view. It relies on successView already being
     * set, which onComplete does before starting the animation.
     */
    private class ShowSuccessAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            titleView.setStep(RegisterTitleView.Step.FINAL_STEP);

            feedbackView.setVisibility(View.GONE);
            ttsWaitLayout.setVisibility(View.GONE);
            // prepare() is called before the view is attached to the container.
            successView.prepare();

            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Clearing the container removes the feedback view and the waiting layout from the
            // hierarchy, so the success view fills it alone.
            registerContainer.removeAllViews();
            registerContainer.addView(successView, lps);
            registerContainer.startAnimation(showAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }
    }

    private class FeedbackActionListener implements InputFeedbackVoiceView.FeedbackCallback {

        /**
         * Order matters: the setting is saved first, and successView is created before
         * hideAnimation starts because the animation's end handler uses it. When the user has
         * turned feedback off, the stored feedback for the current code is cleared afterwards.
         */
        @Override
        public void onComplete()
        {
            // 保存配置
            saveFeedbackSetting();

            successView = new IvpSuccessView(ModifyFeedbackVoiceActivity.this);

            feedbackView.startAnimation(hideAnimation);

            if (!feedbackView.isUsingFeedback())
            {
                IvpCodeHelper.clearFeedback(getCurrentIvpCode());
            }
        }

        /**
         * Writes the feedback switch to EnablePrefs, then writes an IvpCode record for the current
         * code. alternativeId holds the recorded speech when feedback is on and is null when it is
         * off. An existing record for the code is updated; otherwise a new one is inserted.
         */
        private void saveFeedbackSetting()
        {
            // 保存服务功能配置数据
            boolean isUsingFeedback = feedbackView.isUsingFeedback();
            LockerHelper.EnablePrefs.setBooleanSetting("com.iflytek.lockscreen.HAS_IVP_SPEECH_FEEDBACK_ON", !isUsingFeedback);
            // 保存本地是否有此录入码
            String enrollCode = getCurrentIvpCode();
            String alternativeId = null;
            if (isUsingFeedback)
            {
                alternativeId = feedbackView.getFeedbackSpeech();
            }

            IvpCode code = new IvpCode(enrollCode, alternativeId, 50);
            if (isCodeEnrolled(enrollCode))
            {
                // 若存在，执行修改操作
                IvpCodeDao.getInstance(ModifyFeedbackVoiceActivity.this).update(code);
            } else
            {
                // 若不存在，执行插入操作
                IvpCodeDao.getInstance(ModifyFeedbackVoiceActivity.this).insert(code);
            }
        }

        /**
         * Scans every stored code in turn, comparing with equals. A null list or no match yields
         * false. If currentCode is null, equals never matches, so the caller inserts a new record.
         */
        private boolean isCodeEnrolled(String currentCode)
        {
            boolean isEnrolled = false;
            List<IvpCode> enrolledCodes = IvpCodeDao.getInstance(ModifyFeedbackVoiceActivity.this).queryAll();
            if (enrolledCodes != null)
            {
                for (IvpCode localCode : enrolledCodes)
                {
                    if (localCode.getCode().equals(currentCode))
                    {
                        isEnrolled = true;
                        break;
                    }
                }
            }
            return isEnrolled;
        }

        @Override
        public void onShowTips()
        {
            // The result comes back to onActivityResult with request code 4099.
            Intent intent = new Intent(ModifyFeedbackVoiceActivity.this, FeedbackTipsDialog.class);
            startActivityForResult(intent, 4099);
        }

        /**
         * Shows the waiting layout with the given text; onHideWaiting reverses this.
         */
        @Override
        public void onShowWaiting(String text)
        {
            if (ttsWaitLayout != null)
            {
                ttsWaitLayout.setVisibility(View.VISIBLE);
                ttsWaitText.setText(text);
            }
        }

        @Override
        public void onHideWaiting()
        {
            if (ttsWaitLayout != null)
            {
                // INVISIBLE keeps the layout's space, unlike the GONE used when the success view
                // replaces everything. Speech is stopped at the same moment, so the prompt ends
                // together with the layout.
                ttsWaitLayout.setVisibility(View.INVISIBLE);
                SpeechManager.getInstance(ttsWaitLayout.getContext()).stopSpeaking();
            }
        }
    }

    /**
     * ExitListener callback: LockerHelper is told of the exit with the application context, and
     * then this activity finishes.
     */
    @Override
    public void onExit()
    {
        LockerHelper.onActivityExit(getApplicationContext());
        finish();
    }
}
