/*
 * Shows the recording step of code enrollment: a title, the code in quotes, a bottom hint and a
 * RegisterMicView. The code text comes from the preference that EditRegisterCodeView.startRegister
 * writes. setState passes the state to the mic view and sets which texts show, what they say and
 * their color. A NEXT after two rounds becomes FINISH.
 */
package com.iflytek.iflylocker.business.registercomp.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;
import unnamed.PreferenceSettings;

public class RegisterCodeZoneView extends RelativeLayout {
    
    private RegisterMicView micView;
    private TextView titleText;
    private TextView codeText;
    private TextView bottomTips;
    private String codeString; // 注册口令
    private String normalColor = "#333333";
    private String errorColor = "#e92d02";
    
    public RegisterCodeZoneView(Context context) {
        this(context, null);
    }
    

    public RegisterCodeZoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        View root = LayoutInflater.from(getContext()).inflate(R.layout.register_code_zone_layout, this);
        setBackgroundColor(Color.parseColor("#33000000"));
        
        // 初始化麦克风
        micView = (RegisterMicView) root.findViewById(R.id.register_mic);
        // The mic is a square with sides a third of the screen width. Example: a 1080 px wide
        // screen gives a 360 x 360 px mic below the code text.
        int size = LockerHelper2.getScreenWidth() / 3;
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(BELOW, R.id.code_text);
        micView.setLayoutParams(lp);
        
        titleText = (TextView) findViewById(R.id.title_tips);
        codeText = (TextView) findViewById(R.id.code_text);
        bottomTips = (TextView) findViewById(R.id.bottom_tips);
        // Read once, when the view is built; later changes reach the label only through
        // setCodeText.
        codeString = "“" + PreferenceSettings.getInstance().getString("com.iflytek.lockscreen.ENROLL_CODE") + "”";
        setCodeText(codeString);
    }
    
    /**
     * 提示标题
     * @param tips
     */
    public void setTitle(String tips){
        if (!TextUtils.isEmpty(tips)){
            titleText.setText(tips);
        }
    }
    
    /**
     * 提示口令
     * @param tips
     */
    public void setCodeText(String tips){
        // Empty input is ignored. Non-empty input also replaces codeString, which IDLE and NEXT
        // show again.
        if (!TextUtils.isEmpty(tips)){
            codeString = tips;
            codeText.setText(codeString);
        }
    }
    
    /**
     * 底部提示语
     * @param tips
     */
    public void setBottomTips(String tips){
        if (!TextUtils.isEmpty(tips)){
            bottomTips.setText(tips);
        }
    }
    
    
    /**
     * 录音状态
     * @param state
     */
    public void setState(RegisterMicView.RecordState state){
        // The state is rewritten before micView.setState, so the mic view also gets FINISH.
        // Example: with round count 2, NEXT shows "口令录入完成" and hides the code and hint.
        if (state == RegisterMicView.RecordState.NEXT && micView.getRoundCount() == 2){
            state = RegisterMicView.RecordState.FINISH;
        }
        micView.setState(state);
        switch (state) {
        case IDLE:
            setTitle("点击图标，请说");
            codeText.setVisibility(View.VISIBLE);
            bottomTips.setVisibility(View.VISIBLE);
            setCodeText(codeString);
            setBottomTips("安静环境下，录音效果最佳");
            setTextColors(normalColor);
            break;
        // Title and hint text are left unchanged, so any error wording has to come through
        // setTitle or setBottomTips. The code is hidden and the colors switch to errorColor.
        case ERROR:
            codeText.setVisibility(View.INVISIBLE);
            bottomTips.setVisibility(View.VISIBLE);
            setTextColors(errorColor);
            break;
        case RECODRING:
            setTitle("正在录音");
            codeText.setVisibility(View.INVISIBLE);
            bottomTips.setVisibility(View.INVISIBLE);
            setTextColors(normalColor);
            break;
        // Gives the same display as IDLE.
        case NEXT:
            setTitle("点击图标，请说");
            codeText.setVisibility(View.VISIBLE);
            bottomTips.setVisibility(View.VISIBLE);
            setCodeText(codeString);
            setBottomTips("安静环境下，录音效果最佳");
            setTextColors(normalColor);
            break;
        case FINISH:
            setTitle("口令录入完成");
            codeText.setVisibility(View.INVISIBLE);
            bottomTips.setVisibility(View.INVISIBLE);
            setTextColors(normalColor);
            break;

        default:
            break;
        }
    }
    
    
    /**
     * Bottom tips keep their own color.
     */
    private void setTextColors(String hexColor){
        codeText.setTextColor(Color.parseColor(hexColor));
        titleText.setTextColor(Color.parseColor(hexColor));
    }
    
    /**
     * 声音强弱
     * @param volumn
     */
    public void setVolume(double volumn){
        // The sample is passed to the mic view unchanged.
        micView.addVolumeSample(volumn);
    }
    
    public RegisterMicView.RecordState getState(){
        return micView.getState();
    }
    
    /**
     * 麦克风点击
     * @param l
     */
    public void setMicClickListener(OnClickListener l){
        micView.setOnClickListener(l);
    }
}
