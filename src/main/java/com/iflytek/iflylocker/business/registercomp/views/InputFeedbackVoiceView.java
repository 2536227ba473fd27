/*
 * Lets the user choose between no feedback voice and a custom feedback phrase, preview the phrase
 * through speech synthesis, and then save the custom code. Each click is passed to every handler
 * method, and each one acts only on its own view. Custom mode opens only when a stored share flag
 * or CustomCodeFiles.enabled is set; otherwise the share dialog activity starts. The synthesis
 * callback and the background save thread do not touch views. Instead they post message codes 1 to
 * 4 to UiHandler, which updates controls and forwards to the ViewDelegate. release() removes
 * pending handler messages.
 */
package com.iflytek.iflylocker.business.registercomp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.iflylocker.business.settingcomp.cutomcode.dialog.ShareAppDialog;
import com.iflytek.lockscreen.R;

import unnamed.CustomCodeFiles;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.LockerLogHelper;
import unnamed.PreferenceSettings;
import unnamed.RecordingCallback;
import unnamed.SpeechHandleManager;
import unnamed.ViaFlyLog;

public class InputFeedbackVoiceView extends RelativeLayout implements View.OnClickListener
{
    private static String TAG = "InputFeedbackVoiceView";
    
    // Dialog UI elements
    private ImageView feedbackVoiceIcon;
    private ImageView playVoiceIcon;
    private ImageView withoutVoiceIcon;
    private EditText customCodeEdit;
    private Button completeButton;
    private Button shareButton;

    /**
     * Voice role name sent with every synthesis request.
     */
    private final String ttsRole = "vimrjia";

    /**
     * Created at the end of initViews with the no-argument Handler constructor, so it is bound to
     * the looper of the thread that builds the view.
     */
    private UiHandler uiHandler;
    private ViewDelegate delegate;
    
    /**
     * True when the custom phrase is chosen; it drives the icon backgrounds and the complete
     * button's behaviour.
     */
    private boolean usingFeedbackVoice;
    
    /**
     * True when synthesis was started by the complete button; it decides whether a code 802000
     * result leads to saving, and whether an error goes to the delegate or to a toast.
     */
    private boolean ttsFromButton;

    /**
     * Text last sent to synthesis; the complete button skips a new synthesis when the input equals
     * it, and errors clear it so a retry synthesizes again.
     */
    private String lastSpokenText;

    public interface ViewDelegate
    {
        public void onComplete();

        public void showProgress(String message);

        public void onError();

        public void hideProgress();
    }

    public InputFeedbackVoiceView(Context context)
    {
        this(context, null);
    }

    public InputFeedbackVoiceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    @Override
    public void onClick(View v)
    {
    	handleShareClick(v);
    	handleFeedbackIconClick(v);
    	handleWithoutIconClick(v);
        handleCodeClick(v);
        handleCompleteClick(v);
        handlePlayClick(v);
    }

	/**
	 * Re-checks the unlock flag, for example after the share dialog; if it is still unset nothing
	 * changes, and a set flag never reverts the mode here.
	 */
	public void refreshState()
	{
		if (hasShareSuccessOrVip())
        {
            showCodeInput();
            setFeedbackVoiceMode(true);
        }
	}

    /**
     * Messages already queued, such as progress or completion, are dropped and will not reach the
     * delegate.
     */
    public void release()
    {
        if (uiHandler != null)
        {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }
    
    public String getInputText()
    {
    	return customCodeEdit.getText().toString();
    }

    /**
     *
     * <strong>Summary:</strong>  获取视图并对操作项进行初始化
     */
    private void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with a null root means the root element's layout_ attributes are ignored when
        // added here.
        View view = inflater.inflate(R.layout.input_feedback_voice_layout, null);
        addView(view);
        // 加载dialog视图层
        completeButton = (Button) view.findViewById(R.id.input_feedback_voice_btn);
        completeButton.setOnClickListener(this);
        shareButton = (Button) view.findViewById(R.id.wanted_share_button);
        shareButton.setOnClickListener(this);
        playVoiceIcon = (ImageView) view.findViewById(R.id.test_voice);
        playVoiceIcon.setOnClickListener(this);
        customCodeEdit = (EditText) view.findViewById(R.id.custom_code_edit);
        customCodeEdit.setOnClickListener(this);
        customCodeEdit.setClickable(true);
        customCodeEdit.addTextChangedListener(new CodeTextWatcher());
        feedbackVoiceIcon = (ImageView) view.findViewById(R.id.feedback_icon);
        feedbackVoiceIcon.setOnClickListener(this);
        withoutVoiceIcon = (ImageView) view.findViewById(R.id.without_icon);
        withoutVoiceIcon.setOnClickListener(this);

        // Locked users start in no-voice mode with the share button shown; the edit box is made
        // INVISIBLE, so it still takes up space.
        setFeedbackVoiceMode(hasShareSuccessOrVip());

        if (isUsingFeedbackVoice())
        {
	        showCodeInput();
        }
        else
        {
        	showShareButton();
        }
        uiHandler = new UiHandler();
    }

    private void handleCodeClick(View v){
    	
    	if (v == customCodeEdit)
        {
        	setFeedbackVoiceMode(true);
        }
    
    }
    
    private void handleShareClick(View v)
    {
        if (v == shareButton)
        {
            getContext().startActivity(new Intent(getContext(), ShareAppDialog.class));
        }
    }

    private void handleFeedbackIconClick(View v)
    {
        if (v == feedbackVoiceIcon)
        {
            if (hasShareSuccessOrVip())
            {
                setFeedbackVoiceMode(true);
            }
            else
            {
                getContext().startActivity(new Intent(getContext(), ShareAppDialog.class));
            }
        }
    }
    
    private void handleWithoutIconClick(View v)
    {
    	if (v == withoutVoiceIcon)
    	{
    		setFeedbackVoiceMode(false);
    	}
    }

    /**
     *
     * <strong>Summary</strong>点击确定按钮事件. <br>
     */
    private void handleCompleteClick(View v)
    {
        if (v == completeButton)
        {
            // Synthesis runs first only when voice mode is on, the text is non-empty and it
            // differs from lastSpokenText; saving then follows from TtsCallback.handleError.
            // Example: after play spoke "hello", pressing complete with "hello" goes straight to
            // saving.
            if (isUsingFeedbackVoice() && !TextUtils.isEmpty(getInputText()) && !getInputText().equals(lastSpokenText))
            {
                // isNetworkAvailable shows a toast when offline, and then the click does nothing
                // more.
                if (isUsingFeedbackVoice() && isNetworkAvailable() && !getInputText().equals(lastSpokenText))
                {
                    ViaFlyLog.info(TAG, "handleCompeleteButttonEvent()...主动为用户合成TSS");
                    setTtsFromButton(true);
                    startTtsUi();
                }
            }
            else
            {
                ViaFlyLog.info(TAG, "handleCompeleteButttonEvent()...不合成TSS，跳转");
			    // An empty phrase or no-voice mode is saved with the feedback voice switched off.
			    if (TextUtils.isEmpty(getInputText()) || !isUsingFeedbackVoice())
			    {
			    	setUsingFeedbackVoice(false);
			    }
			    saveCustomCode();
            }
        }
    }

    /**
     *
     * <strong>Summary</strong>点击播放按钮事件. <br>
     */
    private void handlePlayClick(View v)
    {
        if (v == playVoiceIcon)
        {
            ViaFlyLog.info(TAG, "handlePlayFeedbackVoiceEvent()...");
            
            if (!hasShareSuccessOrVip())
            {
                getContext().startActivity(new Intent(getContext(), ShareAppDialog.class));
            }
            else if (isTextLengthValid() && isNetworkAvailable())
            {
                setFeedbackVoiceMode(true);
                setTtsFromButton(false);
                startTtsUi();
                LockerLogHelper.getInstance(getContext()).logPlayFeedbackVoice();
            }
        }
    }

    private boolean isTextLengthValid()
    {
        boolean isValid = false;
        String text = getInputText();
        // Accepts 2 to 10 UTF-16 chars inclusive; "a" (1) or an 11-char string shows the toast.
        if (text.length() >= 2 && text.length() <= 10)
        {
            isValid = true;
        }
        else
        {
            Toast.makeText(getContext(), "请将反馈语控制在2-10个字符", Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    private boolean isNetworkAvailable()
    {
        boolean isAvailable = false;
        if (!LockerHelper2.isNetworkAvailable(getContext()))
        {
            Toast.makeText(getContext(), "网络未开启", Toast.LENGTH_SHORT).show();
        }
        else
        {
            isAvailable = true;
        }
        return isAvailable;
    }

    private void setFeedbackVoiceMode(boolean isUsingFeedbackVoice)
    {
        setUsingFeedbackVoice(isUsingFeedbackVoice);
        updateVoiceIcons();
    }

    private void startTtsUi()
    {
        // Controls stay disabled until UiHandler handles code 2 (progress hidden) or code 4
        // (error).
        setControlsEnabled(false);
        // Recorded before synthesis starts, so a complete click with the same text skips synthesis
        // even while it is still running.
        lastSpokenText = getInputText();
        ViaFlyLog.info(TAG, "startTtsUI");
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = "正在生成应答语，请耐心等待";
        uiHandler.sendMessage(msg);
        startTts(getInputText());
    }

    private void setControlsEnabled(boolean isEnable)
    {
        completeButton.setEnabled(isEnable);
        customCodeEdit.setEnabled(isEnable);
        playVoiceIcon.setEnabled(isEnable);
    }

    /**
     *
     * <strong>Summary</strong>保存自定义口令. <br>
     */
    private void saveCustomCode()
    {
        saveWithPrompts("正在保存自定义口令模型", null);
    }

    public boolean isUsingFeedbackVoice()
    {
        return usingFeedbackVoice;
    }

    public void setUsingFeedbackVoice(boolean isUsingFeedBackVoice)
    {
        this.usingFeedbackVoice = isUsingFeedBackVoice ;
    }
    
    private boolean isTtsFromButton()
    {
        return ttsFromButton;
    }

    private void setTtsFromButton(boolean mIsTtsFromButton)
    {
        ttsFromButton = mIsTtsFromButton;
    }
    
    /**
     *
     * <strong>Summary</strong>更新图标样式. <br>
     */
    private void updateVoiceIcons()
    {
        // The two icons always show opposite backgrounds: the selected one marks the active mode.
        withoutVoiceIcon.setBackgroundResource(isUsingFeedbackVoice() ? R.drawable.setting_encrytp_nor
                : R.drawable.setting_encrytp_select);
        feedbackVoiceIcon.setBackgroundResource(isUsingFeedbackVoice() ? R.drawable.setting_encrytp_select
                : R.drawable.setting_encrytp_nor);
    }

    /**
     *
     * <strong>Summary</strong>是否分享成功. <br>
     */
    private boolean hasShareSuccessOrVip()
    {
        String key = "HAS_SHARE_SUCCESS_AND_GET_VIP";
        // Unlocked by the stored share flag or by the static CustomCodeFiles.enabled.
        return LockerHelper.ScreenPrefs.getBooleanSetting(key) || CustomCodeFiles.enabled;
    }

    private void showCodeInput()
    {
    	shareButton.setVisibility(View.GONE);
    	customCodeEdit.setVisibility(View.VISIBLE);
    }
    
    private void showShareButton()
    {
    	shareButton.setVisibility(View.VISIBLE);
    	customCodeEdit.setVisibility(View.INVISIBLE);
    }

    /**
     *
     * <strong>Summary</strong>输入框监听. <br>
     */
    class CodeTextWatcher implements TextWatcher
    {

        @Override
        public void afterTextChanged(Editable s)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Any non-empty input switches to voice mode and enlarges the text; empty input only
            // shrinks the text and leaves the mode unchanged.
            if (!TextUtils.isEmpty(s))
            {
                setFeedbackVoiceMode(true);
                customCodeEdit.setTextSize(18);
            }
            else
            {
                customCodeEdit.setTextSize(14);
            }
            // At exactly 10 chars, the upper bound used by isTextLengthValid, a toast warns the
            // user.
            if (s.length() == 10)
            {
                Toast.makeText(getContext(), "输入字符长度已经达到上限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setDelegate(ViewDelegate delegater)
    {
        this.delegate = delegater;
    }

    public ViewDelegate getDelegate()
    {
        return delegate;
    }

    private void startTts(String text)
    {
        ViaFlyLog.info("InputFeedbackVoiceView", "startTts " + text);
        // Audio is saved under the external locker directory and played after saving.
        Bundle params = createTtsBundle(text, LockerHelper.LockerPaths.externalLockerDir, 0, true);
        SpeechHandleManager.getInstance(getContext()).startTts(params, new TtsCallback());
    }

    private Bundle createTtsBundle(String text, String savePath, int roleIndex, boolean isPlayAfterSaving)
    {
        Bundle params = new Bundle();
        // 合成口的内容
        params.putString("TTS_SPEAK_CONTENT", text);
        // 合成音频保存的地址
        params.putString("TTS_SAVE_PATH", savePath);
        // 合成后是否直接播放
        params.putBoolean("TTS_IS_SPEAK", isPlayAfterSaving);
        // 合成音频音色
        params.putString("TTS_SPEAK_ROLE", ttsRole);
        return params;
    }

    /**
     * Receives synthesis events through the RecordingCallback interface; only onRecordStart and
     * onError change UI state.
     */
    class TtsCallback implements RecordingCallback
    {
        @Override
        public void onRecordStart()
        {
            ViaFlyLog.info(TAG, "TtsCallBack onPlayBeginCallback()");
            // Code 2 hides progress and re-enables controls as soon as playback starts.
            uiHandler.sendEmptyMessage(2);
        }

        @Override
        public void onVolume(int progress)
        {
            ViaFlyLog.info(TAG, "TtsCallBack onProgressCallback()");
        }

        @Override
        public void onRecordStop()
        {
            ViaFlyLog.info(TAG, "TtsCallBack onPauseCallback()");
        }

        @Override
        public void onCancel()
        {
            ViaFlyLog.info(TAG, "TtsCallBack onResumeCallback()");
        }

        @Override
        public void onFinish()
        {
            ViaFlyLog.info(TAG, "TtsCallBack onInterruptCallback()");
        }

        @Override
        public void onError(int error)
        {
            ViaFlyLog.info(TAG, "TtsCallBack onCompleteCallback " + error);
            // Progress is hidden for every result code before it is checked.
            uiHandler.sendEmptyMessage(2);
            handleError(error);
        }
        
        private void handleError(int error)
        {
        	// Code 802000 leads to saving only when synthesis came from the complete button; after
        	// play it only ends the progress.
        	if (error == 802000)
        	{
            	if (isTtsFromButton())
            	{
            		saveCustomCode();
            	}
        	}
            else
            {
            	// Clearing lastSpokenText makes the next complete click synthesize again; code 4
            	// re-enables controls and reports the failure.
            	lastSpokenText = null;
                uiHandler.sendEmptyMessage(4);
            }
        }
    }
    
    /**
     *
     * <strong>Summary</strong>保存并提示. <br>
     * 
     * @param savingPrompt
     * @param savedPrompt
     */
    private void saveWithPrompts(final String savingPrompt, final String savedPrompt)
    {
        // onSaving posts the saving prompt as code 1; onSaved stops synthesis, posts 2 and then 3
        // so the progress hides before onComplete, and logs the enroll code joined with the input
        // as "code|text". saveCustomCode passes a null savedPrompt.
        saveInBackground(new SaveCallback()
        {

            @Override
            public void onSaving(String prompt)
            {
                // Runs on the save thread, so it only posts messages.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = savingPrompt;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onSaved(String prompt)
            {
                ViaFlyLog.info(TAG, "doneSaving()...");
                // Synthesis playback may still be running when saving finishes, so it is stopped
                // before completion is reported.
                SpeechHandleManager.getInstance(getContext()).stopTts();
                uiHandler.sendEmptyMessage(2);
                uiHandler.sendEmptyMessage(3);
                String enrollNo = PreferenceSettings.getInstance().getString("com.iflytek.lockscreen.ENROLL_CODE");
                String range = enrollNo + "|" + getInputText();
                LockerLogHelper.getInstance(getContext()).logCodeLength(enrollNo, range);
            }
        }, savingPrompt, savedPrompt);
    }

    public interface SaveCallback
    {
        void onSaved(String savedPrompt);

        void onSaving(String savingPrompt);
    }

    /**
     * <strong>Summary:</strong>Waits in background until saving is done, then notifies the callback
     *
     * @param callback
     * @param savingPrompt
     * @param savedPrompt
     */
    private void saveInBackground(final SaveCallback callback, final String savingPrompt, final String savedPrompt)
    {
        if (callback != null)
        {
            Runnable saveRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // Holding statusLock is required for wait(). The prompt is shown only if
                    // saving is not yet done; if it is already done, onSaved runs at once without
                    // a prompt.
                    synchronized (CustomCodeFiles.statusLock)
                    {
                        if (!CustomCodeFiles.getStatus())
                        {
                            callback.onSaving(savingPrompt);
                        }
                        // Status is re-checked after every wake, so a spurious wakeup or notify
                        // does not end the wait early.
                        while (!CustomCodeFiles.getStatus())
                        {
                            try
                            {
                                CustomCodeFiles.statusLock.wait();
                            }
                            catch (InterruptedException e)
                            {
                                // 被中断后继续等待
                                ViaFlyLog.debug(TAG, "Get cancelled by others!");
                            }
                        }
                        callback.onSaved(savedPrompt);
                    }
                }
            };

            // Each save starts its own thread, which blocks until the status is set.
            Thread saveThread = new Thread(saveRunnable);
            saveThread.start();
        }
    }

    @SuppressLint("HandlerLeak")
    class UiHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Without a delegate every message is dropped, including the ones that re-enable
            // controls.
            if (delegate == null)
            {
                ViaFlyLog.error(TAG, "UIHandler handleMessage: mOnClickDelegater is null");
                return;
            }

            switch (msg.what)
            {
            case 1: // 显示进度提示

                ViaFlyLog.info(TAG, "MSG_SHOW_PROGRESS_BAR");
                // If another code 1 message is still queued, this one is skipped, so only the
                // newest prompt is shown.
                if (!hasMessages(1))
                {
                    String message = (String) msg.obj;

                    delegate.showProgress(message);
                }
                break;
            case 2:
                ViaFlyLog.info(TAG, "MSG_HIDE_PROGRESS_BAR");
                setControlsEnabled(true);
                delegate.hideProgress();
                break;

            case 3:
                ViaFlyLog.info(TAG, "MSG_TTS_COMPLETE");
                delegate.onComplete();
                break;

            // Errors from a complete-button synthesis go to delegate.onError; errors from play
            // show a toast instead.
            case 4:
                ViaFlyLog.info(TAG, "MSG_SHOW_TTS_ERROR_TIPS");
                setControlsEnabled(true);
                if (isTtsFromButton())
                {
                	delegate.onError();
                }
                else
                {
                	Toast.makeText(getContext(), "服务器连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
            }
        }
    }
}
