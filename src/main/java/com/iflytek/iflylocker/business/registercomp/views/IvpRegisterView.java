/*
 * Shows the voiceprint enrollment screen: a prompt line and a mic icon whose ring level marks how
 * many recordings succeeded. The caller drives it through state callbacks: initData first builds
 * the prompts from the stored enroll code, then updateUIInInitOverState each time recording can
 * start, updateInContinue after each accepted recording, updateInErrorState on failure and
 * updateAfterResult at the end. retryCount and the busy text carry state between these calls.
 */
package com.iflytek.iflylocker.business.registercomp.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.PermissionPopTips;
import unnamed.PermissionPopType;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;
import unnamed.PreferenceSettings;

public class IvpRegisterView extends LinearLayout {
	protected Context context;
	
	private View rootView;
	private TextView infoText;//信息提示
	private RelativeLayout micContainer;
	private MicView micView;
	
	/**
	 * Also used as a marker: updateUIInInitOverState compares the prompt with it to tell whether
	 * the busy error is still showing.
	 */
	private String busyText = "录音器被其他应用程序占用";
	
	private int step;//代表录音次数
	/**
	 * Counts recorder-ready calls since initData or resetRetryCount; above zero, the next ready
	 * call shows the repeat prompt.
	 */
	private int retryCount;//记录重试次数
	private int whiteColor;//白色
	private int errorColor;//错误颜色
	
	private String enrollCode;
	private String recordHintText;
	private String retryHintText;
	
	private Animation animIn;
	private Animation animOut;
	

	public IvpRegisterView(Context context) {
		super(context);
		this.context = context;
		initView();
		loadAnimations();
	}

	public IvpRegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initData() {
		ViaFlyLog.debug("IvpRegisterView", "initData()");
		
		step = 0;
		retryCount = 0;
		// 注册码
		enrollCode = PreferenceSettings.getInstance().getString("com.iflytek.lockscreen.ENROLL_CODE");
		recordHintText = "当话筒为蓝色时，说“" + enrollCode + "”";
		retryHintText = "请再说一次“" + enrollCode + "”";
		
		
		infoText.setText(recordHintText);
	}
	
	
	private void initView() {
		ViaFlyLog.debug("IvpRegisterView", "initView()");
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// With this as the root, the layout is attached to this view and inflate returns this
		// view.
		rootView = inflater.inflate(R.layout.lockscreen_register_ivp_view, this);
		infoText = (TextView) rootView.findViewById(R.id.lockscreen_register_bottom_textview1);
		micContainer = (RelativeLayout) rootView.findViewById(R.id.ls_ivp_speech);
		
		whiteColor = Color.rgb(255, 255, 255);
		errorColor = Color.rgb(208, 76, 76);

		infoText.setTextColor(whiteColor);
		
		micView = new MicView(context);
		
		int size = LockerHelper2.dpToPx(100F);
		RelativeLayout.LayoutParams registerMicViewparam = new RelativeLayout.LayoutParams(
				size, size);
		registerMicViewparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		micContainer.addView(micView, registerMicViewparam);
		
		
		adjustForDevice();
	}
	
	
	public void setMicWeight(int weight) {
		// Ignores weights of zero or less; the cast needs micContainer to sit directly in a
		// LinearLayout.
		if (micContainer != null && weight > 0) {
			LayoutParams lp = (LayoutParams) micContainer.getLayoutParams();
			lp.weight = weight;
			micContainer.setLayoutParams(lp);
		}
	}
	
	
	/**
	 * 适配ZTE U950、HUAWEI D2-0082/D2-2010及部分屏幕尺寸
	 */
	private void adjustForDevice() {
		String deviceModel = LockerHelper2.getDeviceModel();
		// All adjustments, the screen-size paddings too, are skipped when the model string is
		// empty.
		if (!TextUtils.isEmpty(deviceModel)) {
			if (deviceModel.equals("ZTE U950")) {
				infoText.setTextSize(16);
			} else if (deviceModel.equals("HUAWEI D2-0082")
					|| deviceModel.equals("HUAWEI D2-2010")) {
				infoText.setTextSize(17);
			}
			// 适配1200x1824屏幕
			if (LockerHelper2.getScreenShortSide() == 1200 && LockerHelper2.getScreenLongSide() == 1824) {
				int padding = LockerHelper2.dpToPx(8F);
				micContainer.setPadding(0, padding, 0, padding);
			} else if (LockerHelper2.getScreenShortSide() > 720) {
				int padding = LockerHelper2.dpToPx(5F);
				micContainer.setPadding(0, padding, 0, padding);
			}
		}
	}
	
	
	private void loadAnimations() {
		animOut = AnimationUtils.loadAnimation(context,
				R.anim.ls_slide_right_to_left_out);
		// Keeps the animated view at its end position after the animation finishes.
		animOut.setFillAfter(true);

		animIn = AnimationUtils.loadAnimation(context,
				R.anim.ls_slide_right_to_left_in);
		animIn.setFillAfter(true);
	}
	
	
	public void setMicGray() {
		ViaFlyLog.debug("IvpRegisterView", "setMicGray()");
		micView.setMicGray();
	}
	
	public void resetRetryCount() {
		retryCount = 0;
	}
	
	public void refreshMicGray() {
		setMicGray();
	}
	
	public void release() {
		ViaFlyLog.debug("IvpRegisterView", "release()");
		
		removeAllViews();
		if (micView != null) {
			micView.release();
		}
	}
	
	/**
	 * 初始化完成后刷新UI
	 */
	public void updateUIInInitOverState() {
		ViaFlyLog.debug("IvpRegisterView", "IvpRegisterView——〉updateUIInInitOverState");
		
		// 刷新UI
		if (infoText.getText().equals(busyText)) {
			infoText.setTextColor(whiteColor);
			infoText.setText(recordHintText);
		}

		// The first ready call after initData leaves the record prompt; from the second on,
		// retryCount is at least 1 and the repeat prompt slides in.
		if (retryCount > 0) {
			infoText.setTextColor(whiteColor);
			infoText.setText(retryHintText);
			infoText.startAnimation(animIn);
		}

		retryCount++;
		micView.setMicActive();
	}
	
	
	public void updateInErrorState(int errId) {
		ViaFlyLog.debug("IvpRegisterView", "IvpRegisterView——〉updateInErrorState | errId is " + errId);
		
		setMicGray();
		infoText.setTextColor(errorColor);
		
		// 3971 shows the busy text and the occupied-recorder tip, 3970 the permission text and the
		// forbidden tip, and any other code a generic failure message, all in the error color.
		if (errId == 3971) {
			ViaFlyLog.debug("IvpRegisterView", "录音器被占用");
			infoText.setText(busyText);
			PermissionPopTips.showTip(context, PermissionPopType.RECORDER_OCCUPATED);
		} else if (errId == 3970) {
			ViaFlyLog.debug("IvpRegisterView", "录音权限被禁用");
			infoText.setText("录音权限被禁用");
			PermissionPopTips.showTip(context, PermissionPopType.RECORDER_FORBBIDDEN);
		} else {
			infoText.setText("录音失败");
		}
	}
	
	public void updateAfterResult() {
		ViaFlyLog.debug("IvpRegisterView", "IvpRegisterView——〉UpdateAfterResult");
		
		setMicGray();
		// Level 3 is the last of MicView's four ring levels.
		step = 3;
		infoText.setText("注册完成");
		infoText.setTextColor(whiteColor);
		micView.switchTo(3);
	}
	
	public void updateInContinue(int count) {
		ViaFlyLog.debug("IvpRegisterView", "IvpRegisterView——〉UpdateInContinue count: " + count);
		setMicGray();
		infoText.setTextColor(whiteColor);
		step = count;
		// Counts above 2 are capped, so 5 shows level 2; a count below 1 sets step but leaves the
		// prompt text and ring unchanged.
		if (step > 2) {
			step = 2;
		}
		
		if (step == 1) {
			infoText.setText("录音成功");
			micView.switchTo(1);
		} else if (step == 2) {
			infoText.setText("录音成功");
			micView.switchTo(2);
		}
		
		ViaFlyLog.info("IvpRegisterView", "updateUIInContinueState animIn " + animIn);
	}
}
