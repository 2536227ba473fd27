/*
 * Runs the voiceprint enrollment screen. The enroll code and mode flags are read from the intent,
 * and an engine type is chosen on the mediator. After the guide is accepted, recording runs on a
 * worker HandlerThread. Engine callbacks reach onResult, which hands each result to uiHandler on
 * the main thread and schedules the next recording until three passes succeed. The shared `step`
 * field tells StepAnimationListener which view to swap in when a slide-out animation ends. In the
 * custom flow, the next button, the feedback view and FeedbackListener add extra stages before the
 * success view appears.
 */
package com.iflytek.iflylocker.business.registercomp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.registercomp.views.InputFeedbackVoiceView;
import com.iflytek.iflylocker.business.registercomp.views.IvpRegisterView;
import com.iflytek.iflylocker.business.registercomp.views.IvpSuccessView;
import com.iflytek.iflylocker.business.registercomp.views.RegisterTitleView;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.iflylocker.business.settingcomp.cutomcode.dialog.CustomCodeIvpDialog;
import com.iflytek.iflylocker.business.settingcomp.cutomcode.dialog.FeedbackTipsDialog;
import com.iflytek.lockscreen.BlankActivity;
import com.iflytek.lockscreen.R;

import unnamed.CustomCode;
import unnamed.CustomCodeDatabase;
import unnamed.CustomCodeFiles;
import unnamed.EngineResult;
import unnamed.EnrollHelper;
import unnamed.EnrollMediator;
import unnamed.ExtendedHolder;
import unnamed.IvwRefreshFlags;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.LockerLogHelper;
import unnamed.MediatorHolder;
import unnamed.PreferenceSettings;
import unnamed.EngineFactory.EngineType;
import unnamed.SpeechHandleManager;
import unnamed.ViaFlyLog;

/**
 * 声纹解锁录入界面
 */
@SuppressLint("HandlerLeak")
public class IvpRegisterActivity extends LockerBaseActivity implements ExtendedHolder {

	/**
	 * Read by StepAnimationListener when slideOutAnimation ends, so it must be set before that
	 * animation is started.
	 */
	private RegisterStep step;
	private RelativeLayout containerLayout;
	/**
	 * customized selects the custom-code flow (title, feedback view, next button). customIvp
	 * selects the IVWTIVPAP engine and code type 2. callEnrollCode marks the two call-related
	 * codes, whose success finishes the activity with RESULT_OK.
	 */
	private boolean customized;
	private boolean callEnrollCode;
	private boolean customIvp;

	/**
	 * Set only by startRegistering; until it is true, onResume and onPause leave the engine
	 * listeners and recording alone.
	 */
	private boolean clickedGuide;
	/**
	 * Becomes true after the first successful pass, so back or the title button asks for
	 * confirmation instead of finishing.
	 */
	private boolean showingTip;
	/**
	 * Makes only the first recording after creation ask the engine for a refresh.
	 */
	private boolean needRefreshEngine;

	/**
	 * Posts to a HandlerThread looper; releaseEngine quits that looper, after which posted
	 * runnables no longer run.
	 */
	private Handler workerHandler;
	private EnrollHelper ivpEngine = new EnrollHelper();

	private RegisterTitleView titleView;
	private LinearLayout waitingLayout;
	private TextView waitTextView;
	private InputFeedbackVoiceView feedbackView;
	private Button nextButton;
	private IvpRegisterView registerView;
	private IvpSuccessView successView;

	private Animation slideOutAnimation;
	private Animation slideInAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViaFlyLog.debug("IvpRegisterActivity", "onCreate()");

		// Must run before initViews and initEngine, because both branch on the customized and
		// customIvp flags it sets.
		readIntentExtras();
		setTitle("声纹采集");

		initViews();
		initEngine();
		registerFinishReceiver();

		// The custom flow skips both branches here; its recording starts from the next button
		// instead.
		if (LockerHelper.BasePrefs.getBooleanSetting("IS_REGISTER_SHOW_DIALOG") && !customized) {
			showInfoDialog();
		} else if (!customized) {
			startRegistering();
		}

		HandlerThread childThread = new HandlerThread("childThread");
		childThread.start();		//创建一个HandlerThread并启动它
		workerHandler = new Handler(childThread.getLooper());
		ivpEngine.setActivity(this);
		// The first autoRecord after creation will post recordWithRefresh.
		needRefreshEngine = true;
	}

	/**
	 * Returns null when context is null or when both custom flags are true, so callers must handle
	 * a null intent.
	 */
	public static Intent createIntent(Context context,String Selectedcode, String Selectedpinyin, boolean mIsCustoml,boolean isCutomIVP) {
		Intent intent = null;
		if (context != null && !(mIsCustoml && isCutomIVP)) {
			intent = new Intent(context, IvpRegisterActivity.class);
			intent.putExtra("SELECTEDCODE", Selectedcode);
			intent.putExtra("SELECTEDPINYIN", Selectedpinyin);
			intent.putExtra("IS_CUSTOMIZED", mIsCustoml);
			intent.putExtra("IS_CUSTOM_IVP", isCutomIVP);
		}
		return intent;
	}

	private void readIntentExtras() {
		String enrollPassword = getEnrollCode();
		// The code is also published to a preference here, and onDestroy resets that preference to
		// an empty string.
		if (enrollPassword.equals("打电话给") || enrollPassword.equals("给我打开")) {
			callEnrollCode = true;
		}
		String enrollCodeString = getEnrollCode();
		PreferenceSettings.getInstance().setSetting("com.iflytek.lockscreen.ENROLL_CODE", enrollCodeString);
		customized = getIntent().getBooleanExtra("IS_CUSTOMIZED", false);
		customIvp = getIntent().getBooleanExtra("IS_CUSTOM_IVP", false);
	}

	private String getEnrollCode() {
		return getIntent().getStringExtra("SELECTEDCODE");
	}
	private String getEnrollPinyin() {
		return getIntent().getStringExtra("SELECTEDPINYIN");
	}
	/**
	 * Handles two actions: "FinishBlankActivity" closes the screen, and "SHARE_LOCKSCREEN_SUCCESS"
	 * refreshes the feedback view; the receiver is unregistered in onDestroy.
	 */
	private void registerFinishReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("FinishBlankActivity");
		intentFilter.addAction("SHARE_LOCKSCREEN_SUCCESS");
		registerReceiver(finishReceiver, intentFilter);
	}

	private void showInfoDialog() {
		Intent mIntent = new Intent();
		mIntent.setClass(this, IvpRegisterInfoDialog.class);
		// The result arrives in onActivityResult under request 4097.
		startActivityForResult(mIntent, 4097);
	}

	/**
	 * registerView fills the container first and is later replaced by successView. The custom-only
	 * fields stay null unless customized is true.
	 */
	private void initViews() {
		setContentView(R.layout.lockscreen_register_all);
		containerLayout = (RelativeLayout) findViewById(R.id.lockscreen_register_container);
		initAnimations();
		initRegisterView();
		if (customized) {
			initCustomViews();
		}
	}

	private void initCustomViews() {
		setTitle("自定义解锁口令");
		titleView = (RegisterTitleView) findViewById(R.id.register_title_view);
		titleView.setVisibility(View.VISIBLE);
		titleView.showStep(RegisterTitleView.Step.SECOND_TIPS);
		feedbackView = (InputFeedbackVoiceView) findViewById(R.id.input_feedback_view);
		feedbackView.setDelegate(new FeedbackListener());
		feedbackView.setVisibility(View.GONE);
		nextButton = (Button) findViewById(R.id.btn_next_step);
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setText("开始录音");
		// A tag of true means the next tap starts recording; false means the next tap moves on to
		// the feedback stage.
		nextButton.setTag(true);
		nextButton.setBackgroundResource(R.drawable.per_button_selector);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean startsRecording = (Boolean) v.getTag();
				if (startsRecording) {
					nextButton.setClickable(false);
					nextButton.setTag(!startsRecording);
					nextButton.setText("下一步");
					nextButton.setBackgroundResource(R.drawable.per_btn_un);
					// Replays an accepted guide. onActivityResult(4097, OK) calls
					// startRegistering, then onResume registers listeners and calls autoRecord(0).
					// The button stays unclickable until uiHandler sees the third pass.
					onActivityResult(4097, RESULT_OK, null);
					onResume();
				} else {
					titleView.showStep(RegisterTitleView.Step.THIRD_TIPS);
					// With CUSTOM_SUCCESS, the end of the slide-out shows the feedback view
					// instead of the success view.
					step = RegisterStep.CUSTOM_SUCCESS;
					containerLayout.startAnimation(slideOutAnimation);
				}
			}
		});
		waitingLayout = (LinearLayout) findViewById(R.id.viewstub_waiting_tts);
		waitTextView = (TextView) findViewById(R.id.wait_tts);
	}

	private void initAnimations() {
		slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.ls_slide_right_to_left_out_fast);
		// Only the slide-out has a listener; slide-in animations trigger no follow-up.
		slideOutAnimation.setAnimationListener(new StepAnimationListener());
		slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.ls_slide_right_to_left_in_fast);
	}

	@Override
	protected void onClickTitleLeftButton() {
		if (showingTip) {
			showCancelDialog();
		} else {
			finish();
		}
	}

	private void initRegisterView() {
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		registerView = new IvpRegisterView(this);
		if (customized) {
			findViewById(R.id.ls_register_topview).setVisibility(View.GONE);
			registerView.setMicWeight(30);
		}
		containerLayout.addView(registerView, lps);
	}

	private void initEngine() {
		ViaFlyLog.debug("IvpRegisterActivity", "initEngine()");
		// customized wins over customIvp, and createIntent refuses to build an intent with both
		// set.
		if (customized) {
			((EnrollMediator) MediatorHolder.getEnrollMediator()).selectEngine(EngineType.IVWTIVP);
		} else if (customIvp) {
			((EnrollMediator) MediatorHolder.getEnrollMediator()).selectEngine(EngineType.IVWTIVPAP);
		} else {
			((EnrollMediator) MediatorHolder.getEnrollMediator()).selectEngine(EngineType.IVWVP);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ViaFlyLog.debug("IvpRegisterActivity", "onResume():mHasClickGuide is " + clickedGuide);
		// Listeners are registered on every resume and unregistered in onPause, so the pairs stay
		// balanced across pauses.
		if (clickedGuide) {
			ivpEngine.registerListeners();
			autoRecord(0);
		}
	}

	/**
	 * The first call posts recordWithRefresh and clears the flag. Later calls post
	 * recordWithoutRefresh. For example, onResume calls autoRecord(0), which refreshes now; a
	 * later result with fewer than three passes calls autoRecord(1000), which records one second
	 * later without a refresh.
	 */
	private void autoRecord(int delayTime) {
		ViaFlyLog.debug("IvpRegisterActivity", "autoRecord():mIsNeedRefreshEngine:" + needRefreshEngine + ":delayTime is " + delayTime);
		if (needRefreshEngine) {
			workerHandler.postDelayed(recordWithRefresh, delayTime);
			needRefreshEngine = false;
		} else {
			workerHandler.postDelayed(recordWithoutRefresh, delayTime);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ViaFlyLog.debug("IvpRegisterActivity", "onPause()");

		if (clickedGuide) {
			ivpEngine.unregisterListeners();
			// Drops pending record runnables so that none runs while the screen is paused.
			workerHandler.removeCallbacksAndMessages(null);
			ivpEngine.onEngineStart(EngineType.IVWVP);
		}
	}

	/**
	 * Called on the third pass and again from onDestroy. The release argument is 2 for customIvp
	 * and -1 otherwise.
	 */
	private void releaseEngine() {
		if (workerHandler != null) {
			workerHandler.getLooper().quit();
		}

		if (ivpEngine != null) {
			ivpEngine.onEngineStop(EngineType.IVWVP);
			ivpEngine.release(customIvp ? 2 : -1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ViaFlyLog.debug("IvpRegisterActivity", "onDestroy()");
		// Removes the pending 400 ms onIvpFinish callback so it cannot run after destruction.
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
		if (registerView != null) {
			registerView.release();
		}
		releaseEngine();
		PreferenceSettings.getInstance().setSetting("com.iflytek.lockscreen.ENROLL_CODE", "");
		unregisterReceiver(finishReceiver);
		if (customized) {
			if (feedbackView != null) feedbackView.release();
			SpeechHandleManager.getInstance(this).stopTts();
		}
	}

	/**
	 * successView is created right after the animation starts; the end callback comes on a later
	 * frame, so the listener finds it set.
	 */
	private void showSuccessView() {
		step = RegisterStep.SUCCESS;
		containerLayout.startAnimation(slideOutAnimation);
		successView = new IvpSuccessView(this);
		setShowingTip(false);
	}

	/**
	 * Request 4098: OK keeps enrolling and resets the retry count, while CANCELED finishes the
	 * activity.
	 */
	private void showCancelDialog() {
		ViaFlyLog.debug("IvpRegisterActivity", "showDialog()");
		if (registerView != null) {
			registerView.refreshMicGray();
		}
		Intent mIntent = new Intent();
		mIntent.setClass(this, IvpRegisterCancelDialog.class);
		startActivityForResult(mIntent, 4098);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only once the first pass has succeeded; before that it closes the
		// screen normally.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViaFlyLog.debug("IvpRegisterActivity", "onKeyDown KeyBack Click:" + showingTip);
			if (showingTip) {
				showCancelDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void openBlankActivity() {
		Intent intent = new Intent(this, BlankActivity.class);
		startActivity(intent);
	}

	public void setShowingTip(boolean showing) {
		ViaFlyLog.debug("IvpRegisterActivity", "updateUIIsShowTip():" + showing);
		showingTip = showing;
	}

	/**
	 * Turns the locker on and stops the info dialog from appearing on later visits. A call-code
	 * enrollment ends with RESULT_OK; any other code shows the success view.
	 */
	public void onIvpFinish() {
		ViaFlyLog.debug("IvpRegisterActivity", "updateUIIvpFinish()");
		LockerHelper.LockerStatus.setLockerSwitchOn(true);
		LockerHelper.BasePrefs.setBooleanSetting("IS_REGISTER_SHOW_DIALOG", false);

		if (callEnrollCode) {
			setResult(RESULT_OK);
			if(getEnrollCode()!= null){
				boolean isRegisterIvpCall = getEnrollCode().equals("给我打开");
				LockerLogHelper.getInstance(this).logCallModeChoice(isRegisterIvpCall);
			}
			Toast.makeText(this, "采集成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			showSuccessView();
			LockerLogHelper.getInstance(this).logVoiceSwitch(true);
			LockerLogHelper.getInstance(this).logRegisterIvpCode(getEnrollCode());
		}
	}

	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A null or other action falls through and finishes the activity.
			if (!TextUtils.isEmpty(action) && action.equals("SHARE_LOCKSCREEN_SUCCESS")) {
				ViaFlyLog.debug("IvpRegisterActivity", "SHARE_LOCKSCREEN_SUCCESS");
				LockerHelper.ScreenPrefs.setBooleanSetting("HAS_SHARE_SUCCESS_AND_GET_VIP", true);
				refreshFeedbackView();
				return;
			}
			ViaFlyLog.debug("IvpRegisterActivity", "onReceive Finish BroadCast");
			finish();
		}

		private void refreshFeedbackView() {
			if (feedbackView != null) {
				feedbackView.refreshState();
			}
		}
	};

	/**
	 * Runs on the worker thread. Code type is 0 by default, 1 when customized and 2 when
	 * customIvp. Both runnables pass IVWVP and differ only in the refresh flag.
	 */
	private Runnable recordWithoutRefresh = new Runnable() {
		@Override
		public void run() {
			int codeType = 0;
			if (customized) {
				codeType = 1;
			} else if (customIvp) {
				codeType = 2;
			}
			ivpEngine.initOrSwitchEngine(EngineType.IVWVP, getEnrollCode(), false, codeType);
		}
	};

	private Runnable recordWithRefresh = new Runnable() {
		@Override
		public void run() {
			int codeType = 0;
			if (customized) {
				codeType = 1;
			} else if (customIvp) {
				codeType = 2;
			}
			ivpEngine.initOrSwitchEngine(EngineType.IVWVP, getEnrollCode(), true, codeType);
		}
	};

	// what: 1 = enroll step passed (arg1 = times), 2 = error (arg1 = code), 3 = engine init over
	private Handler uiHandler = new Handler() {

		// The handler is built with the main thread's looper, so the view updates here run on the
		// UI thread whichever thread posted the message.
		public void handleMessage(Message msg) {
			if (registerView == null) {
				return;
			}
			switch (msg.what) {
				case 1:
					int count = msg.arg1;
					if (count == 1) {
						setShowingTip(true);
					}
					// On the third pass: stop the engine, store the settings and mark the view
					// done. The custom flow then re-enables the next button, while other flows
					// finish after 400 ms.
					if (count == 3) {
						releaseEngine();
						applyRegisterSettings();
						registerView.updateAfterResult();
						if (customized) {
							nextButton.setClickable(true);
							nextButton.setBackgroundResource(R.drawable.per_button_selector);
						} else {
							postFinishDelayed();
						}
					} else {
						registerView.updateInContinue(count);
					}
					break;
				case 2:
					int errorCode = msg.arg1;
					registerView.updateInErrorState(errorCode);
					break;
				case 3:
					registerView.updateUIInInitOverState();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}

		// The delayed finish is removed in onDestroy through removeCallbacksAndMessages.
		private void postFinishDelayed() {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					IvpRegisterActivity.this.onIvpFinish();
				}
			}, 400L);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After any of these dialogs closes, onResume follows. When startRegistering has just set
		// clickedGuide, that onResume starts recording.
		if (requestCode == 4097) {
			if (resultCode == RESULT_OK) {
				startRegistering();
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
		} else if (requestCode == 4098) {
			if (resultCode == RESULT_OK) {
				if (registerView != null) {
					registerView.resetRetryCount();
				}
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
		} else if (requestCode == 4099) {
			// Request 4099 comes from FeedbackListener.onError. OK drops the feedback voice and
			// completes anyway; CANCELED keeps the feedback voice.
			if (resultCode == RESULT_OK && feedbackView != null) {
				feedbackView.setUsingFeedbackVoice(false);
				feedbackView.getDelegate().onComplete();
			}
			if (resultCode == RESULT_CANCELED && feedbackView != null) {
				feedbackView.setUsingFeedbackVoice(true);
			}
		}
	}

	/**
	 * Recording itself starts in the onResume that follows, not here.
	 */
	private void startRegistering() {
		clickedGuide = true;
		if (registerView != null) {
			registerView.initData();
		}
	}

	/**
	 * Both success and failure go to uiHandler, and the next attempt is scheduled while
	 * enrollTimes is under 3. For example, enrollTimes 2 produces message 1 with arg 2, so the
	 * view shows progress and autoRecord(1000) runs; enrollTimes 3 schedules nothing and
	 * completion follows.
	 */
	public void onResult(EngineResult result) {
		Log.i("IvpRegisterActivity", " onResult() -- > result is " + result);
		boolean isSucceed = result.getBingo();
		if (isSucceed) {
			// 录入成功
			uiHandler.sendMessage(uiHandler.obtainMessage(1, result.getEnrollTimes(), -1));
		} else {
			// 回调：录入错误
			uiHandler.sendMessage(uiHandler.obtainMessage(2, result.getErrorCode(), -1));
		}
		if (result.getEnrollTimes() < 3) {
			autoRecord(1000);
		}
	}

	/**
	 * 3975 becomes the init-over message, and 3970 and 3971 are forwarded as errors. Any other
	 * code is ignored.
	 */
	public void onStartRecordingError(int errorcode) {
		ViaFlyLog.debug("IvpRegisterActivity", "onStartRecording:" + errorcode);
		if (errorcode == 3975) {
			uiHandler.sendEmptyMessage(3);
		} else if (errorcode == 3970) {
			uiHandler.sendMessage(uiHandler.obtainMessage(2, errorcode, -1));
		} else if (errorcode == 3971) {
			uiHandler.sendMessage(uiHandler.obtainMessage(2, errorcode, -1));
		}
	}

	/**
	 * The call codes only set the call or app-launch check flags. Other codes are saved as the
	 * unlock code here only when not customized; the custom flow saves them in
	 * FeedbackListener.onComplete.
	 */
	private void applyRegisterSettings() {
		if (getEnrollCode().equals("打电话给") || getEnrollCode().equals("给我打开")) {
			IvwRefreshFlags.setIvwNeedRefresh(true);
			LockerHelper2.setOtherLaunchCheckIvp(true);
			if (getEnrollCode().equals("打电话给")) {
				LockerHelper2.setCallCheckIvp(true);
			} else {
				LockerHelper2.setAppLaunchCheckIvp(true);
			}
		} else {
			if (!customized) {
				saveCurrentCode();
			}
		}
	}

	private void saveCurrentCode() {
		// In the custom flow this writes false, which is why onComplete reads the old value before
		// calling this method.
		LockerHelper2.setUnlockCheckIvp(!customized);
		LockerHelper.LockerStatus.setLockerCode("Locker.CURRENT_USING_IVPCODE", getEnrollCode());
		LockerHelper.LockerStatus.setLockerCode("Locker.CURRENT_USING_IVPPINYIN", getEnrollPinyin());
		IvwRefreshFlags.setIvwForVpNeedRefresh(true);
	}

	private void showCustomCodeDialog() {
		Intent intent = new Intent(this, CustomCodeIvpDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Uses `step` to pick the view swapped in after each slide-out. The fields it touches in the
	 * CUSTOM_SUCCESS branch and the customized part of SUCCESS exist only in the custom flow.
	 */
	class StepAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			switch (step) {
				case CUSTOM_SUCCESS:
					containerLayout.removeAllViews();
					// Setting SUCCESS here means the slide-out started by onComplete will bring in
					// successView.
					step = RegisterStep.SUCCESS;
					waitingLayout.setVisibility(View.INVISIBLE);
					feedbackView.setVisibility(View.VISIBLE);
					feedbackView.startAnimation(slideInAnimation);
					break;
				case SUCCESS:
					if (customized) {
						titleView.showStep(RegisterTitleView.Step.FINAL_STEP);
						feedbackView.setVisibility(View.GONE);
						waitingLayout.setVisibility(View.GONE);
						successView.hideNotSafeText();
						showingTip = false;
					}
					containerLayout.removeAllViews();
					containerLayout.addView(successView, lps);
					step = RegisterStep.SUCCESS;
					containerLayout.startAnimation(slideInAnimation);
					break;
				case CALL_ENROLL_SUCCESS:
					containerLayout.removeAllViews();
					containerLayout.addView(successView, lps);
					step = RegisterStep.CALL_ENROLL_SUCCESS;
					containerLayout.startAnimation(slideInAnimation);
					break;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	class FeedbackListener implements InputFeedbackVoiceView.ViewDelegate {

		@Override
		public void onComplete() {
			// Read before saveCurrentCode, which sets the unlock-check flag to false when
			// customized; this captures whether it was on before.
			boolean feedbackFlag = LockerHelper2.isUnlockCheckIvp() && customized;
			saveFeedbackCode();
			saveCurrentCode();
			step = RegisterStep.SUCCESS;
			successView = new IvpSuccessView(IvpRegisterActivity.this);
			// `step` is already SUCCESS, so the end of this slide-out swaps successView into the
			// container.
			feedbackView.startAnimation(slideOutAnimation);
			if (feedbackFlag) {
				showCustomCodeDialog();
			}
			// Without a feedback voice, the ringtone file stored for this code is deleted.
			if (!feedbackView.isUsingFeedbackVoice()) {
				CustomCodeFiles.deleteRingtoneFile(getEnrollCode());
			}
		}

		private void saveFeedbackCode() {
			boolean isUsingFeedback = feedbackView.isUsingFeedbackVoice();
			// The preference is stored as the inverse of isUsingFeedbackVoice. The feedback text
			// is saved only when feedback is in use; otherwise null is saved.
			LockerHelper.EnablePrefs.setBooleanSetting("com.iflytek.lockscreen.HAS_IVP_SPEECH_FEEDBACK_ON", !isUsingFeedback);
			String enrollCode = getEnrollCode();
			String feedbackSpeech = isUsingFeedback ? feedbackView.getInputText() : null;
			CustomCode code = new CustomCode(enrollCode, feedbackSpeech, 50);

			CustomCodeDatabase.getInstance(IvpRegisterActivity.this).saveCode(code);
		}

		@Override
		public void onError() {
			Intent intent = new Intent(IvpRegisterActivity.this, FeedbackTipsDialog.class);
			// The result is handled in onActivityResult under request 4099.
			startActivityForResult(intent, 4099);
		}

		@Override
		public void showProgress(String tips) {
			if (waitingLayout != null) {
				waitingLayout.setVisibility(View.VISIBLE);
				waitTextView.setText(tips);
			}
		}

		@Override
		public void hideProgress() {
			if (waitingLayout != null) {
				waitingLayout.setVisibility(View.INVISIBLE);
				LockerLogHelper.getInstance(waitingLayout.getContext()).logWaitingHidden();
			}
		}
	}

	/**
	 * Only SUCCESS, CUSTOM_SUCCESS and CALL_ENROLL_SUCCESS are handled by StepAnimationListener.
	 */
	enum RegisterStep {
		SELECT, CODE, PATTERN, SUCCESS, CALL_ENROLL_SUCCESS, CUSTOM_SUCCESS
	}
}
