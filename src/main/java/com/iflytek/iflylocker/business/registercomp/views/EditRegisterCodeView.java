/*
 * A form for defining a voice unlock code and an optional spoken reply. Button clicks run the
 * field checks (code length, reserved and already defined codes, reply length). startRegister then
 * stores the code in preferences and asks SpeechHandleManager to synthesize the reply, locking the
 * controls while it works. TtsSpeakCallback receives the outcome, posts UI updates to the view's
 * queue, remembers the last synthesized text and, for a run started by the save button, reports
 * onSave to the CodeInputCallback. The reply field and voice feature are offered only when a
 * share/VIP preference flag or CustomCodeFiles.enabled is set.
 */
package com.iflytek.iflylocker.business.registercomp.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.settingcomp.cutomcode.dialog.FeedbackTipsDialog;
import com.iflytek.iflylocker.business.settingcomp.cutomcode.dialog.ShareAppDialog;
import com.iflytek.lockscreen.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.LockerHelper;
import unnamed.WallpaperAdapter;
import unnamed.CustomCode;
import unnamed.CustomCodeDatabase;
import unnamed.LockerHelper2;
import unnamed.ImageTools;
import unnamed.CodeManager;
import unnamed.PreferenceSettings;
import unnamed.RecordingCallback;
import unnamed.SpeechHandleManager;
import unnamed.CustomCodeFiles;

@SuppressWarnings("deprecation")
public class EditRegisterCodeView extends RelativeLayout implements
        View.OnClickListener {
    private View rootView;
    private View waitingProgress;
    private TextView waitTtsText;

    private View testVoiceButton;
    private EditText customCodeEdit;

    private EditText customTtsEdit;

    private Button registerButton;
    private View wallpaperTips;

    private int activeBg = R.drawable.material_button_selector;
    private int inactiveBg = R.drawable.button_inactive;

    private TtsSpeakCallback ttsCallback;

    private Bundle ttsBundle;
    /**
     * True when synthesis was started by the save button, so a successful result also saves. False
     * when the test button started it, which only previews.
     */
    private boolean ttsFromButton;
    private View feedbackVoiceButton;

    public EditRegisterCodeView(Context context) {
        this(context, null);
    }

    public EditRegisterCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        updateTtsEditVisibility();
    }

    /**
     * Set true after a reply is synthesized, and false on failure or when the reply field is
     * empty; callers read it through isUsingFeedbackVoice.
     */
    private boolean usingFeedbackVoice = false;

    @Override
    public void onClick(View v) {
        // The voice button only acts for users without share/VIP, whom it sends to the share
        // dialog; for other users the click is ignored here.
        if (v == feedbackVoiceButton) {
            // 语音录入
            if (!hasShareOrVip()) {
                openShareDialog();
            }
        } else if (v == testVoiceButton) {
            if (hasShareOrVip()) {
                // The checks run in this order and stop at the first failure, each showing its own
                // toast. Unlike the save path, the test path also requires a reply of 2-10
                // characters.
                if (checkFeedbackLength() && checkCodeNotDuplicate() && checkCodeValid()) {
                    setTtsFromButton(false);
                    startRegister();
                }
            } else {
                openShareDialog();
            }

        } else if (v == registerButton) {
            onRegisterButtonClick();
        } else if (v == wallpaperTips) {
            // 更换壁纸提示
            WallpaperAdapter.showWallpaperTips(getContext());
        }
    }

    /**
     * 单击生成或保存应答语按钮
     */
    private void onRegisterButtonClick() {
        // When the code field is disabled, the button acts as "edit": the listener is told to
        // start editing and nothing is validated.
        boolean isRegisterCodeEditText = customCodeEdit.isEnabled();

        // 口令编辑框不允许修改时,则直接启动编辑
        if (!isRegisterCodeEditText) {
            if (inputListener != null) {
                inputListener.onStartEdit();
            }
            return;
        }

        // 口令合法,且口令没有被占用时
        if (checkCodeValid() && checkCodeNotDuplicate()) {
            // 对反馈语音检测
            if (TextUtils.isEmpty(getTtsText())) {
                setUsingFeedbackVoice(false);
            }
            
            // Synthesis runs only when the reply is non-empty and differs from the last successful
            // synthesis. Example: if "你好" was already synthesized and is unchanged, the click goes
            // straight to onSave. If it is changed to "你好呀", it is synthesized again and onSave
            // comes from the callback.
            if (hasShareOrVip() && !TextUtils.isEmpty(getTtsText()) && !getTtsText().equals(lastSynthesizedText)) {
                // 非空，点击语音生成,并且不是上次生成的语音
                // 则发起重新应答语的流程
                setTtsFromButton(true);
                startRegister();
            } else if (inputListener != null) {
                // 保持原样
                inputListener.onSave();
            }
        }
    }

    /**
     * 打开分享
     */
    private void openShareDialog() {
        Intent intent = new Intent(getContext(), ShareAppDialog.class);
        intent.putExtra("SHARE_WAY", 2);
        getContext().startActivity(intent);
    }

    /**
     * Re-reads the share/VIP state; otherwise the reply field's visibility is set only once, in
     * the constructor.
     */
    public void refresh() {
        updateTtsEditVisibility();
    }

    /**
     * Text of the last successful synthesis, or null. It is cleared on failure so that the next
     * save tries again.
     */
    private String lastSynthesizedText = null;
    private CodeInputCallback inputListener;

    /**
     * 获取注册口令
     * @return
     */
    public String getRegisterCode() {
        Editable ed = customCodeEdit.getText();
        return ed == null ? null : ed.toString();
    }

    /**
     * 获取反馈语音文本
     * @return
     */
    public String getTtsText() {
        Editable ed = customTtsEdit.getText();
        return ed == null ? null : ed.toString();
    }

    /**
     * 是否使用反馈语
     * @return
     */
    public boolean isUsingFeedbackVoice() {
        return usingFeedbackVoice;
    }

    /**
     * 置位使用反馈语或不使用反馈语
     * @param isUsingFeedBackVoice
     */
    public void setUsingFeedbackVoice(boolean isUsingFeedBackVoice) {
        this.usingFeedbackVoice = isUsingFeedBackVoice;
    }

    /**
     * 判断口令不重复
     * @return
     */
    private boolean checkCodeNotDuplicate() {
        // Local and online codes are gathered into one list and compared with exact string
        // equality, so case and spaces matter.
        List<CustomCode> customCodes = CustomCodeDatabase.getInstance(getContext()).queryCodes();
        HashMap<String, List<CustomCode>> onlineCodes = CodeManager.getOnlineCodes();

        String code = getRegisterCode();
        // 内置口令同样视为已定义
        boolean duplicated = "打电话给".equals(code) || "给我打开".equals(code)
                || "解锁手机".equals(code);
        if (duplicated) {
            Toast.makeText(getContext(), "已经定义过的口令", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        // With no local and no online codes, only the reserved phrases above can clash.
        if (customCodes == null && onlineCodes == null) {
            return true;
        }

        List<CustomCode> codeList = new ArrayList<CustomCode>();
        if (customCodes != null) {
            codeList.addAll(customCodes);
        }
        if (onlineCodes != null) {
            Collection<List<CustomCode>> values = onlineCodes.values();
            if (values != null) {
                Iterator<List<CustomCode>> it = values.iterator();
                while (it.hasNext()) {
                    codeList.addAll(it.next());
                }
            }
        }

        for (CustomCode definedCode : codeList) {
            if (definedCode.getCode().equals(code)) {
                Toast.makeText(getContext(), "已经定义过的口令", Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        }
        return true;
    }

    /**
     * 判断口令是否合法
     * @return
     */
    private boolean checkCodeValid() {
        String code = getRegisterCode();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getContext(), "请输入想要的口令", Toast.LENGTH_SHORT).show();
            return false;
        } else if (code.length() < 2 || code.length() > 10) {
            Toast.makeText(getContext(), "请输入2-10个字符长度的口令",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else {
            boolean allSpace = true;
            // Only the ASCII space counts here. Example: "  " has length 2 and passes the length
            // rule but is rejected, while "a b" is accepted.
            for (int i = 0; i < code.length(); i++) {
                if (code.charAt(i) != ' ') {
                    allSpace = false;
                    break;
                }
            }
            if (allSpace) {
                Toast.makeText(getContext(), "请不要全部输入空格",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
    }

    public interface CodeInputCallback {
        void onSave();

        void onStartEdit();
    }

    private void initViews() {
        // inflate主布局
        View root = LayoutInflater.from(getContext()).inflate(
                R.layout.edit_register_code_layout, this);
        rootView = root;

        // 等待布局
        waitingProgress = root.findViewById(R.id.waiting_tts_progressbar);
        waitTtsText = (TextView) root.findViewById(R.id.wait_tts);

        // 上部试听语音按钮
        testVoiceButton = root.findViewById(R.id.test_voice);
        testVoiceButton.setOnClickListener(this);

        // 口令编辑输入框
        customCodeEdit = (EditText) findViewById(R.id.custom_code_edit);
        customCodeEdit.addTextChangedListener(new CodeTextWatcher());

        // 反馈语音编辑输入框
        customTtsEdit = (EditText) findViewById(R.id.custom_tts_edit);
        customTtsEdit.addTextChangedListener(new TtsTextWatcher());
        feedbackVoiceButton = findViewById(R.id.edit_feedback_voice);
        feedbackVoiceButton.setOnClickListener(this);

        // 下方保存反馈语按钮
        registerButton = (Button) root.findViewById(R.id.register_code_button);
        registerButton.setOnClickListener(this);
        // The button starts greyed out, and CodeTextWatcher switches its background once the code
        // reaches two characters.
        registerButton.setBackgroundResource(inactiveBg);

        // 更换壁纸
        wallpaperTips = root.findViewById(R.id.wallpaper_tips);
        wallpaperTips.setOnClickListener(this);
    }

    /**
     * 更新语音编辑框状态
     */
    private void updateTtsEditVisibility() {
        if (hasShareOrVip()) {
            customTtsEdit.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the field's space, so the layout does not shift
            // when the share state changes.
            customTtsEdit.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否分享状态
     * @return
     */
    private boolean hasShareOrVip() {
        // Either the stored flag or the static CustomCodeFiles.enabled unlocks the reply features.
        boolean hasShareSuccess = LockerHelper.BasePrefs
                .getBooleanSetting("HAS_SHARE_SUCCESS_AND_GET_VIP");
        return hasShareSuccess || CustomCodeFiles.enabled;
    }

    /**
     * 隐藏等待弹窗
     */
    public void hideWaiting() {
        waitingProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示等待弹窗
     */
    public void showWaiting(String hintText) {
        // An empty hint keeps whatever text the wait view showed before.
        if (!TextUtils.isEmpty(hintText)) {
            waitTtsText.setText(hintText);
        }
        waitingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Width and height read 0 until the edit zone has been laid out, so setWallpaper gets a usable
     * size only after layout.
     */
    public int getZoneWidth() {
        return rootView.findViewById(R.id.edit_zone).getWidth();
    }

    public int getZoneHeight() {
        return rootView.findViewById(R.id.edit_zone).getHeight();
    }

    /**
     * 设置壁纸背景
     * @param imgAbsPath
     */
    public void setWallpaper(String imgAbsPath) {
        LockerHelper.JumpPrefs.getStringSetting("selected_wallpager");

        // The zone's current size is the target size handed to the decoder.
        Bitmap bm = ImageTools.decodeSampledBitmap(imgAbsPath, getZoneWidth(),
                getZoneHeight(), false);
        BitmapDrawable bd = new BitmapDrawable(bm);

        rootView.findViewById(R.id.edit_zone).setBackgroundDrawable(bd);
    }

    /**
     * 启动口令注册流程
     */
    public void startRegister() {
        if (!LockerHelper2.isNetworkAvailable(getContext())) {
            // 无网络提示
            Toast.makeText(getContext(), "网络未开启", Toast.LENGTH_SHORT).show();
            return;
        }

        // Stored under the key that RegisterCodeZoneView reads when it builds its code label.
        PreferenceSettings.getInstance().setSetting("com.iflytek.lockscreen.ENROLL_CODE",
                getRegisterCode());
        Bundle bundle = buildTtsBundle(getTtsText(), LockerHelper.LockerPaths.externalLockerDir, 0,
                true);

        // One callback instance is created lazily and reused for every synthesis run.
        if (ttsCallback == null) {
            ttsCallback = new TtsSpeakCallback();
        }

        // false shows the wait view and disables every control until the completion callback
        // (onError) re-enables them.
        setRegisteringState(false);
        SpeechHandleManager.getInstance(getContext()).startTts(bundle, ttsCallback);
    }

    /**
     * 设置注册状态
     * @param b
     */
    private void setRegisteringState(boolean b) {
        // true means idle, with the spinner hidden and controls enabled; false means busy.
        if (b) {
            hideWaiting();
        } else {
            showWaiting("正在生成应答语，请耐心等待");
        }
        setAllEnabled(b);
    }

    /**
     * 置所有控件空能
     * @param b
     */
    public void setAllEnabled(boolean b) {
        testVoiceButton.setEnabled(b);
        customCodeEdit.setEnabled(b);
        customTtsEdit.setEnabled(b);
        // This call also swaps the button background between active and inactive.
        setRegisterButtonEnabled(b);
        wallpaperTips.setEnabled(b);
        feedbackVoiceButton.setEnabled(b);
    }

    /**
     * 设置口令控件可用
     * @param b
     */
    public void setRegisterButtonEnabled(boolean b) {
        registerButton.setBackgroundResource(b ? activeBg : inactiveBg);
        registerButton.setEnabled(b);
    }

    /**
     * 设置口令文字内容
     * @param txt
     */
    public void setRegisterButtonText(String txt) {
        // Digit-only text such as "123" is ignored, and the current label stays.
        if (!TextUtils.isDigitsOnly(txt)) {
            registerButton.setText(txt);
        }
    }

    class TtsSpeakCallback implements RecordingCallback {

        private TtsSpeakCallback() {
        }

        @Override
        public void onRecordStart() {
            // Only the spinner is hidden here; the controls stay disabled until the completion callback.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    hideWaiting();
                }
            });
        }

        @Override
        public void onVolume(int percent) {
        }

        @Override
        public void onError(int errCode) {
            // This is posted before the result handling below, and posts to the same view run in
            // order. So the controls are enabled again before onSave or the failure handling runs.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    setRegisteringState(true);
                }
            });

            handleRegisterError(errCode);
        }

        private void handleRegisterError(int errCode) {
            if (errCode == 802000) {
                rootView.post(new Runnable() {
                    public void run() {
                        // 反馈语注册成功
                        setUsingFeedbackVoice(true);
                        // Remembering this text is what lets a later save with an unchanged reply
                        // skip synthesis.
                        lastSynthesizedText = getTtsText();
                        if (isTtsFromButton() && inputListener != null) {
                            inputListener.onSave();
                        }
                    }
                });
                // 反馈语注册失败
            } else {
                rootView.post(new Runnable() {
                    public void run() {
                        lastSynthesizedText = null;
                        setUsingFeedbackVoice(false);
                        // After a failed save-button run the reply tips dialog opens; after a
                        // failed test run only a toast appears.
                        if (isTtsFromButton()) {
                            openFeedbackTips();
                        } else {
                            Toast.makeText(getContext(), "服务器连接失败，请稍后重试",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                });
            }
        }

        @Override
        public void onRecordStop() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFinish() {
        }


    }

    public final boolean isTtsFromButton() {
        return ttsFromButton;

    }

    public final void setTtsFromButton(boolean ttsFromButton) {
        this.ttsFromButton = ttsFromButton;
    }

    private boolean checkFeedbackLength() {
        String text = getTtsText();
        // An empty reply, one shorter than 2 chars and one longer than 10 all fail with the same
        // toast.
        if (TextUtils.isEmpty(text) || text.length() < 2
                || text.length() > 10) {
            Toast.makeText(getContext(), "请将反馈语控制在2-10个字符",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 构建语音合成参数
     * @param content
     * @param savePath
     * @param flag
     * @param isSpeak
     * @return
     */
    private Bundle buildTtsBundle(String content, String savePath, int flag,
            boolean isSpeak) {

        // The bundle is built once and cached. Save path, speak flag and speaker role come from
        // the first call, and later calls only replace TTS_SPEAK_CONTENT.
        if (ttsBundle == null) {
            String speakRole = "vimrjia";
            Bundle bundle = new Bundle();
            bundle.putString("TTS_SAVE_PATH", savePath);
            bundle.putBoolean("TTS_IS_SPEAK", isSpeak);
            bundle.putString("TTS_SPEAK_ROLE", speakRole);
            ttsBundle = bundle;
        }
        ttsBundle.putString("TTS_SPEAK_CONTENT", content);
        return ttsBundle;
    }

    /**
     * 打开反馈语提示
     */
    private void openFeedbackTips() {
        // The view's context must be an Activity, because the result is requested through
        // startActivityForResult with request code 4099.
        Intent intent = new Intent(getContext(), FeedbackTipsDialog.class);
        ((Activity) getContext()).startActivityForResult(intent,
                4099);
    }

    public void setInputListener(CodeInputCallback l) {
        this.inputListener = l;
    }

    class CodeTextWatcher implements TextWatcher {
        private CodeTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Only the clickable state and background change, not the enabled state. Example:
            // typing "a" leaves the button grey and unclickable, and typing "ab" makes it active.
            if (!TextUtils.isEmpty(s) && s.length() >= 2) {
                registerButton.setClickable(true);
                registerButton.setBackgroundResource(activeBg);
            } else {
                registerButton.setClickable(false);
                registerButton.setBackgroundResource(inactiveBg);
            }
            // The toast fires when the length is exactly 10, for example on typing the tenth
            // character.
            if (s.length() == 10) {
                Toast.makeText(getContext(), "输入字符长度已经达到上限",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    class TtsTextWatcher implements TextWatcher {
        private TtsTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Gives the same limit notice for the reply field when it holds exactly 10 characters.
            if (!TextUtils.isEmpty(s) && s.length() == 10) {
                Toast.makeText(getContext(), "输入字符长度已经达到上限",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }
}
