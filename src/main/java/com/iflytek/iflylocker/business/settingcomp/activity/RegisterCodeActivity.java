/*
 * Runs the screen where a user records a voice passphrase, then saves the result into locker
 * preferences and, for custom codes, into a saved theme. Launch intents come from the static
 * builders, which set mode flags that loadDataBeforeView reads. Those flags pick the engine in
 * initEngine, the engine type and code number in startEnroll, and which settings
 * applyRegisterResult writes. Enrollment calls run on a private HandlerThread, and engine
 * callbacks post UI changes to zoneView. When the engine reports its third take, a slide animation
 * starts SaveCodeTask, which saves in the background and then either shows a try-it button or
 * finishes with RESULT_OK.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.iflylocker.LockScreenApp;
import com.iflytek.iflylocker.business.LockerNewBaseActivity;
import com.iflytek.iflylocker.business.registercomp.IvpRegisterCancelDialog;
import com.iflytek.iflylocker.business.registercomp.views.EditRegisterCodeView;
import com.iflytek.iflylocker.business.registercomp.views.RegisterCodeZoneView;
import com.iflytek.iflylocker.business.registercomp.views.RegisterMicView;
import com.iflytek.iflylocker.business.settingcomp.cutomcode.dialog.CustomCodeIvpDialog;
import com.iflytek.lockscreen.BlankActivity;
import com.iflytek.lockscreen.R;

import java.io.File;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.LockerLogHelper;
import unnamed.EngineFactory;
import unnamed.EngineResult;
import unnamed.EnrollMediator;
import unnamed.ImageTools;
import unnamed.HashUtil;
import unnamed.ImagePicker;
import unnamed.MediatorHolder;
import unnamed.SpeechHandleManager;
import unnamed.PreferenceSettings;
import unnamed.StoragePaths;
import unnamed.CustomCodeFiles;
import unnamed.ThemeInfo;
import unnamed.ThemeStore;
import unnamed.VoiceEngine;
import unnamed.IvwRefreshFlags;

/**
 * Acts as both the engine listener and the editor's input callback, so enrollment results and code
 * edits both arrive here; several listener methods are left empty.
 */
public class RegisterCodeActivity extends LockerNewBaseActivity implements
		VoiceEngine.Listener, View.OnClickListener,
		EditRegisterCodeView.CodeInputCallback {
	/**
	 * Set from the intent, then replaced with the edited text in onSave; passed to every enroll
	 * call.
	 */
	private String registerCode; // 当前语音码
	/**
	 * The mode flags are tested in the order custom, IVP, test, so the first true one wins in
	 * initEngine and startEnroll; releaseResources tests only IVP and test.
	 */
	private boolean isCustomCode;
	private boolean isCustomCodeIvp;
	private boolean isCustomOnTest;
	private VoiceEngine voiceEngine;
	/**
	 * When false for a custom code not tied to a theme, saveThemeInfo deletes the ringtone file
	 * for the code.
	 */
	private boolean isUsingFeedbackVoice = false;
	/**
	 * Written by saveThemeInfo on the background thread and read in onPostExecute to decide on the
	 * failure toast.
	 */
	private boolean isThemeSaved = false;
	private RelativeLayout micZone;

	/**
	 * True when the code ends with 打电话给 or equals 给我打开; such codes are saved as call or open
	 * settings instead of as the current unlock code.
	 */
	private boolean isCallOpenCode = false;
	/**
	 * The first enroll call receives true and later calls receive false; it is flipped on the
	 * worker thread after the first posted take runs.
	 */
	private boolean isFirstEnroll = true;
	private EditRegisterCodeView codeView;

	private View contentView;

	/**
	 * Bound to the worker thread's looper; onPause clears its queue and releaseResources quits the
	 * looper.
	 */
	private Handler enrollHandler;

	/**
	 * A boxed Boolean, unboxed wherever it is tested with ! or &&.
	 */
	private Boolean isRegisterThemeCode = false;

	/**
	 * Filled from intent extras in theme mode; otherwise built in saveThemeInfo at save time.
	 */
	private ThemeInfo themeInfo;
	private RegisterCodeZoneView zoneView;
	/**
	 * Set from the image-pick result (request code 2); when non-empty it becomes the theme's
	 * original image and turns on the save-failure check.
	 */
	private String pickedImagePath;
	private String feedback;
	private BroadcastReceiver actionReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseTitle("自定义解锁口令");
		initEngine();
		registerActionReceiver();
	}

	@Override
	protected View loadContentView() {
		// Custom codes that are not tied to a theme open in the editor; every other mode goes
		// straight to recording.
		contentView = LayoutInflater.from(this).inflate(
				R.layout.register_code_layout, null);
		codeView = (EditRegisterCodeView) contentView
				.findViewById(R.id.edict_register_code_view);
		zoneView = (RegisterCodeZoneView) contentView
				.findViewById(R.id.register_bg_zone);
		zoneView.setMicClickListener(this);
		micZone = (RelativeLayout) zoneView.findViewById(R.id.register_mic_zone);
		codeView.setInputListener(this);

		if (isCustomCode && !isRegisterThemeCode) {
			mRoot.setBackgroundColor(Color.WHITE);
			// Posted so that the wallpaper is applied on a later pass of the main loop, after
			// inflation has returned.
			codeView.post(new Runnable() {
				@Override
				public void run() {
					String imagePath = LockerHelper.JumpPrefs
							.getStringSetting("selected_wallpager");
					codeView.setWallpaper(imagePath);
				}
			});
		} else {
			// Translucent root, hidden title and an invisible editor leave only the recording zone
			// on screen.
			mRoot.setBackgroundColor(Color.parseColor("#33000000"));
			mTitleContainer.setVisibility(View.GONE);
			contentView.setBackgroundColor(Color.parseColor("#00ffffff"));
			codeView.setVisibility(View.INVISIBLE);
			showRegisterUi();
		}

		return contentView;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops enroll tasks that have not started yet, so a queued take does not run while the
		// screen is paused.
		enrollHandler.removeCallbacksAndMessages(null);
		voiceEngine.pause();
		voiceEngine.setEngineType(EngineFactory.EngineType.IVWVP);// 恢复默认的定制引擎
	}

	@Override
	protected void onResume() {
		super.onResume();
		voiceEngine.resume();
		// Returning to IDLE lets the next tap start a take, since onClick starts only from IDLE,
		// ERROR or NEXT.
		zoneView.setState(RegisterMicView.RecordState.IDLE);
	}

	// 监听自定义壁纸的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4099 && resultCode == RESULT_OK) {
			onSave();
		}

		// Request 4098 is the cancel dialog from showCancelDialog; RESULT_CANCELED closes this
		// screen, and any other non-OK result keeps it open.
		if (requestCode == 4098
				&& resultCode != RESULT_OK) {
			if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}

		if (requestCode == 2
				&& resultCode == RESULT_OK) {
			pickedImagePath = ImagePicker.getPickedPath(this, data);

			// The editor is disabled while the picked wallpaper is applied and then enabled again.
			codeView.setAllEnabled(false);
			codeView.setWallpaper(pickedImagePath);
			codeView.setAllEnabled(true);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterActionReceiver();
		releaseResources();
		SpeechHandleManager.getInstance(this).stopTts();
	}

	private void releaseResources() {
		// Quitting the looper discards any enroll task still queued.
		enrollHandler.getLooper().quit();
		voiceEngine.releaseEngine(EngineFactory.EngineType.IVWVP);
		// Plain and custom codes both pass -1, IVP passes 2 and test passes 3; startEnroll, by
		// contrast, gives custom codes 1.
		int type = -1;
		if (isCustomCodeIvp) { // 口令加密
			type = 2;
		} else if (isCustomOnTest) { // 内测
			type = 3;
		}
		voiceEngine.finishEnroll(type);
	}

	@Override
	public void onClick(View v) {
		// Taps while RECODRING, and in any other state, do nothing.
		RegisterMicView.RecordState state = zoneView.getState();
		if (state == RegisterMicView.RecordState.IDLE
				|| state == RegisterMicView.RecordState.ERROR
				|| state == RegisterMicView.RecordState.NEXT)
			startEnroll();
		if (state == RegisterMicView.RecordState.RECODRING) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showCancelDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onMenuIconClick() {
		showCancelDialog();
	}

	private void showCancelDialog() {
		// Until recording reaches FINISH, the mic is reset to IDLE and the cancel dialog opens
		// with request 4098, answered in onActivityResult.
		if (zoneView.getState() != RegisterMicView.RecordState.FINISH) {
			zoneView.setState(RegisterMicView.RecordState.IDLE);
			Intent tipsIntent = new Intent();
			tipsIntent.setClass(this, IvpRegisterCancelDialog.class);
			startActivityForResult(tipsIntent, 4098);
		}
		// After FINISH, a custom code that is not tied to a theme opens BlankActivity instead of
		// the dialog.
		if (zoneView.getState() == RegisterMicView.RecordState.FINISH && isCustomCode
				&& !isRegisterThemeCode) {
			onStartEdit();
		}
	}

	@Override
	protected void loadDataBeforeView() {
		Intent intent = getIntent();
		// Throws unless the intent carries the marker extra that buildIntent sets to true.
		checkIntentValid(intent);
		registerCode = intent.getStringExtra("REGISTER_CODE");
		// buildIntent replaces an empty code with a default, so builder intents always carry a
		// non-empty code here.
		if (registerCode.endsWith("打电话给") || registerCode.equals("给我打开")) {
			isCallOpenCode = true;
		}
		isCustomCode = intent.getBooleanExtra("IS_CUSTOM_CODE", false);

		isCustomCodeIvp = intent.getBooleanExtra("IS_CUSTOM_CODE_IVP",
				false);

		isCustomOnTest = intent
				.getBooleanExtra("IS_CUSTOM_ON_TEST", false);

		// Stored before any take; onSave stores the edited code again under the same key.
		PreferenceSettings.getInstance().setSetting(
				"com.iflytek.lockscreen.ENROLL_CODE", registerCode);

		isRegisterThemeCode = intent.getBooleanExtra(
				"IS_REGISTER_THEME_CODE", false);

		// Theme mode builds a type 0 ThemeInfo from extras; saveThemeInfo later copies its mp3
		// into the ringtone path.
		if (isRegisterThemeCode) {
			themeInfo = new ThemeInfo();
			themeInfo.setCode(registerCode);
			themeInfo
					.setFeedback(intent.getStringExtra("THEME_CODE_FEEDBACK"));
			themeInfo.setOriginalUri(intent
					.getStringExtra("THEME_CODE_ORIGINAL_URI"));
			themeInfo.setThumbnailUri(intent
					.getStringExtra("THEME_CODE_THUMBNAIL_URI"));
			themeInfo.setMp3Uri(intent
					.getStringExtra("THEME_CODE_RESPONE_MP3"));
			themeInfo.setType(0);
		}

	}

	private void checkIntentValid(Intent intent) {
		boolean validEntry = intent.getBooleanExtra("IS_INTENT_INVALID", false);
		if (!validEntry) {
			throw new RuntimeException(
					"You should start RegisterCodeActivity by call RegisterCodeActivity.getStartIntent()");
		}
	}

	/**
	 * 设置引擎类型
	 */
	private void initEngine() {
		// Selects the engine on the shared mediator, using the same flag order as startEnroll.
		if (isCustomCode) {
			((EnrollMediator) MediatorHolder.getEnrollMediator()).selectEngine(EngineFactory.EngineType.IVWTIVP);
		} else if (isCustomCodeIvp) {
			((EnrollMediator) MediatorHolder.getEnrollMediator()).selectEngine(EngineFactory.EngineType.IVWTIVPAP);
		} else if (isCustomOnTest) {
			((EnrollMediator) MediatorHolder.getEnrollMediator()).selectEngine(EngineFactory.EngineType.IVWFORTEST);
		} else {
			((EnrollMediator) MediatorHolder.getEnrollMediator()).selectEngine(EngineFactory.EngineType.IVWVP);
		}
		voiceEngine = new VoiceEngine();
		voiceEngine.init(this, this);

		//开启工作线程执行录入任务，避免锁死用户界面
		HandlerThread enrollCodeThread = new HandlerThread("enroll_Code_Thread");
		enrollCodeThread.start();
		enrollHandler = new Handler(enrollCodeThread.getLooper());
	}

	private void startEnroll() {
		enrollHandler.post(new Runnable() {

			@Override
			public void run() {
				// Example: a custom code gives codeType 1 with IVWTIVP, while a plain code keeps 0
				// with IVWVP.
				int codeType = 0;
				EngineFactory.EngineType type = EngineFactory.EngineType.IVWVP;
				if (isCustomCode) {
					codeType = 1;
					type = EngineFactory.EngineType.IVWTIVP;
				} else if (isCustomCodeIvp) {
					codeType = 2;
					type = EngineFactory.EngineType.IVWTIVPAP;
				} else if (isCustomOnTest) {
					codeType = 3;
					type = EngineFactory.EngineType.IVWFORTEST;
				}
				voiceEngine.enroll(type, registerCode, isFirstEnroll, codeType);// 设置为定制码的引擎
				// 第一次录音和后面录音，使用的参数存在差异
				if (isFirstEnroll) {
					isFirstEnroll = false;
				}
			}
		});
	}

	private void showRegisterUi() {
		// A custom code is shown in curly quotes, so the default 祝你快乐 appears as “祝你快乐”.
		if (!isCustomCode) {
			zoneView.setBackgroundColor(Color.parseColor("#00ffffff"));
		} 
		if (isCustomCode) {
			zoneView.setCodeText("\u201c" + registerCode + "\u201d");
		}

		// 隐藏编辑页面，显示录音界面
		zoneView.setVisibility(View.VISIBLE);
		micZone.setVisibility(View.INVISIBLE);
		
		// slideOut moves the zone from one of its own heights below up into place over 500 ms, and
		// its listener disables the editor as it starts.
		micZone.startAnimation(SlideAnimations.slideOut(new SlideOutListener()));
	}

	// 录入完成后收起录音界面，结束时保存口令
	private void slideInContent() {
		// slideIn moves the zone down by its own height; when it ends, its listener starts
		// SaveCodeTask.
		micZone.startAnimation(SlideAnimations.slideIn(new SlideInListener()));
	}

	/**
	 * Both animations keep their end position because fill-after is set.
	 */
	static class SlideAnimations {
		public static Animation slideOut(Animation.AnimationListener listener) {
			Animation sliderOut = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			sliderOut.setDuration(500);
			sliderOut.setFillEnabled(true);
			sliderOut.setFillAfter(true);
			sliderOut.setAnimationListener(listener);
			return sliderOut;
		}

		public static Animation slideIn(Animation.AnimationListener listener) {
			Animation sliderIn = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			sliderIn.setDuration(500);
			sliderIn.setFillEnabled(true);
			sliderIn.setFillAfter(true);
			sliderIn.setAnimationListener(listener);
			return sliderIn;
		}
	}

	/*
	 * 确认口令后切换到录音界面
	 */
	@Override
	public void onSave() {
		// Pulls the edited code, TTS text and feedback choice from the editor, stores the code,
		// then shows recording; onActivityResult also calls this for request 4099.
		registerCode = codeView.getRegisterCode();
		feedback = codeView.getTtsText();
		isUsingFeedbackVoice = codeView.isUsingFeedbackVoice();
		PreferenceSettings.getInstance().setSetting(
				"com.iflytek.lockscreen.ENROLL_CODE", registerCode);
		showRegisterUi();
	}

	@Override
	public void onStartEdit() {
		// ActionReceiver finishes this screen when a FinishBlankActivity broadcast arrives.
		Intent intent = new Intent(this, BlankActivity.class);
		startActivity(intent);
	}

	class SlideInListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			new SaveCodeTask().execute();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

	class SlideOutListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
			codeView.setAllEnabled(false);
		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

	/**
	 * Runs on the AsyncTask thread: marks enrollment finished, releases the engine, writes mode
	 * settings, then logs.
	 */
	private void finishRegistration() {
		LockerHelper.BasePrefs.setBooleanSetting("IS_ENROLL_FINISHED", true);
		releaseResources();
		applyRegisterResult();
		updateIvpState();
	}

	class SaveCodeTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			codeView.showWaiting("正在为您保存口令，请耐心等待");
		}

		@Override
		protected Void doInBackground(Void... params) {
			finishRegistration();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			codeView.hideWaiting();
			// Custom codes not tied to a theme stay open with a try-it button; every other mode
			// toasts success, returns RESULT_OK and finishes.
			if (isCustomCode && !isRegisterThemeCode) {
				// 显示完成
				zoneView.setVisibility(View.INVISIBLE);
				codeView.setRegisterButtonEnabled(true);
				codeView.setRegisterButtonText("立即体验");
			} else {
				Toast.makeText(RegisterCodeActivity.this, "采集成功",
						Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				RegisterCodeActivity.this.finish();
			}

			// 主题保存失败时提示
			if (isRegisterThemeCode || !TextUtils.isEmpty(pickedImagePath)) {
				if (isThemeSaved == false) {
					Toast.makeText(RegisterCodeActivity.this, "壁纸生成失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 成功录入口令
	private void applyRegisterResult() {
		// Example: a plain 打电话给 sets the call flags and threshold and skips saveCustomCodeState; a
		// plain non-call code writes the threshold and the code state; a custom code may open the
		// dialog, saves the theme and writes the code state.
		if (isCustomCode) {
			boolean isNeedShowTips = LockerHelper2.isUnlockCheckIvp();

			if (isNeedShowTips) {
				showCustomIvpDialog();
			}

			saveThemeInfo();
		}

		if (isCallOpenCode || !isCustomCode) {
			if (isCallOpenCode) {
				saveVoiceOpenSettings();
			}
			saveThresholdSettings();
		}

		if (!isCallOpenCode) { // 非语音开门号
			saveCustomCodeState();
		}
	}

	/** 保存语音开门口令的录入状态 */
	private void saveVoiceOpenSettings() {
		IvwRefreshFlags.setIvwNeedRefresh(true);

		LockerHelper2.setOtherLaunchCheckIvp(true);
		// Only the exact text 打电话给 sets the call check; 给我打开 or a longer text ending in 打电话给 sets
		// the app-launch check.
		if (registerCode.equals("打电话给")) {
			LockerHelper2.setCallCheckIvp(true);
		} else {
			LockerHelper2.setAppLaunchCheckIvp(true);
		}
	}

	private void saveThresholdSettings() {
		LockerHelper.BasePrefs.setBooleanSetting(
				"HAS_ACTIVATE_VP_REGULATOR_DISPLAYMENT",
				true);
		// Percentages reset to 0: the CALLOPEN key for 打电话给 (compared ignoring case), the OPEN key
		// for other call-open codes, and the IVP key otherwise; test mode writes none of the
		// three.
		if (isCallOpenCode) {
			boolean isDaDianHuaGei = registerCode
					.equalsIgnoreCase("打电话给");
			LockerHelper.LockerStatus
					.setIntSetting(isDaDianHuaGei ? "Locker.CURRENT_USING_CALLOPEN_THRESHOLD_PERCENTAGE"
							: "Locker.CURRENT_USING_OPEN_THRESHOLD_PERCENTAGE",
							0);
		} else if (!isCustomOnTest) {// 定制口令更新阈值
			LockerHelper.LockerStatus.setIntSetting(
					"Locker.CURRENT_USING_IVP_THRESHOLD_PERCENTAGE",
					0);
		}
	}

	private void saveThemeInfo() {
		// Speech feedback is switched off before the theme is written.
		LockerHelper.EnablePrefs.setBooleanSetting(
				"com.iflytek.lockscreen.HAS_IVP_SPEECH_FEEDBACK_ON", false);
		// 自定义壁纸并且没有选择主题的情况下
		if (!isRegisterThemeCode) {
			// Builds a type 1 theme from the picked image if there is one, else from the
			// selected_wallpager preference.
			themeInfo = new ThemeInfo();
			themeInfo.setCode(registerCode);
			themeInfo.setFeedback(feedback);
			String thumbnailPath;

			if (!TextUtils.isEmpty(pickedImagePath)) {
				themeInfo.setOriginalUri(pickedImagePath);
				// Thumbnail name is the directory plus the hash of the image path, followed by
				// _thumbnail.
				thumbnailPath = StoragePaths.THUMBNAIL_DIR
						+ HashUtil.hash(pickedImagePath) + "_thumbnail";

			} else {
				themeInfo.setOriginalUri(LockerHelper.JumpPrefs
						.getStringSetting("selected_wallpager"));
				// In this branch _thumbnail is appended to the wallpaper path before hashing, so
				// the name is the directory plus a single hash.
				thumbnailPath = StoragePaths.THUMBNAIL_DIR
						+ HashUtil
								.hash(LockerHelper.JumpPrefs
										.getStringSetting("selected_wallpager")
										+ "_thumbnail");
			}

			themeInfo.setThumbnailUri(thumbnailPath);
			themeInfo.setType(1);
		} else { /* 官方主题，需要将的响应音频保存到相应的文件下 */
			String resource = themeInfo.getMp3Uri();
			// Example: mp3 resource abc is read from THEME_DIR + abc + separator + abc.mp3 and
			// copied to the ringtone path for the code.
			String originpath = StoragePaths.THEME_DIR + resource
					+ File.separator + resource + ".mp3";

			String dst = CustomCodeFiles.getRingtonePath(themeInfo.getCode());
			ImageTools.copyFile(originpath, dst);
		}

		// 保存主题
		isThemeSaved = ThemeStore.get(this).save(themeInfo);
		/** 不使用反馈音且不是主题口令时，缓存口令 */
		if (!isUsingFeedbackVoice && !isRegisterThemeCode) {
			CustomCodeFiles.deleteRingtoneFile(registerCode);
		}
	}

	private void showCustomIvpDialog() {
		Intent intent = new Intent(this, CustomCodeIvpDialog.class);
		intent.addFlags(872415232);
		startActivity(intent);
	}

	private void saveCustomCodeState() {
		// The unlock check is set to true only for non-custom codes; the code becomes the current
		// one and a refresh is flagged.
		LockerHelper2.setUnlockCheckIvp(isCustomCode == false);
		LockerHelper.LockerStatus.setStringSetting(
				"Locker.CURRENT_USING_IVPCODE", registerCode);
		IvwRefreshFlags.setIvwForVpNeedRefresh(true);
	}

	private void updateIvpState() {
		// Non-call codes log the voice switch and the code; call-open codes log whether the code
		// is exactly 给我打开.
		if (!isCallOpenCode) {
			LockerLogHelper.getInstance(this).logVoiceSwitch(true);
			LockerLogHelper.getInstance(this).logRegisterIvpCode(registerCode);
		} else {
			if (registerCode != null) {
				boolean isRegisterIvpCall = registerCode.equals("给我打开");
				LockerLogHelper.getInstance(this).logCallModeChoice(isRegisterIvpCall);
			}
		}
	}

	@Override
	public void onEnrollResult(EngineResult result) {
		// 录入结束
		final boolean isSucceed = result.getBingo();
		// UI changes are posted to zoneView so that they run on the main thread, whichever thread
		// delivers the callback; NEXT lets the next tap start another take.
		if (isSucceed) {
			zoneView.post(new Runnable() {

				@Override
				public void run() {
					zoneView.setState(RegisterMicView.RecordState.NEXT);
				}
			});
		} else {
			showRecordError(result.getErrorCode());
		}
		
		final int step = result.getEnrollTimes();
		// The third take schedules the slide after 1500 ms; this is the only route to
		// SaveCodeTask.
		if (step == 3) {
			zoneView.postDelayed(new Runnable() {

				@Override
				public void run() {
					slideInContent();
				}
			}, 1500);
			
		}
	}

	@Override
	public void onEnrollError(int errorcode) {
		// These two codes switch the view to RECODRING; every other code goes to showRecordError.
		if (errorcode == 3975
				|| errorcode == 3977) {
			zoneView.post(new Runnable() {

				@Override
				public void run() {
					zoneView.setState(RegisterMicView.RecordState.RECODRING);
				}
			});
		} else {// 录音器异常
			showRecordError(errorcode);
		}

	}

	@Override
	public void onEnrollStepEnd(int errorcode) {

	}

	private void showRecordError(final int errorcode) {

		// 3970 and 3971 clear the code text and show their own titles; any other code shows a
		// retry title with the code. All three end in ERROR, which lets onClick restart.
		if (errorcode == 3970) {
			zoneView.post(new Runnable() {

				@Override
				public void run() {
					// 麦克风被禁用
					zoneView.setTitle("录音权限被禁用");
					zoneView.setCodeText(" ");
					// 展现状态
					zoneView.setState(RegisterMicView.RecordState.ERROR);

				}
			});
		} else if (errorcode == 3971) {
			zoneView.post(new Runnable() {

				@Override
				public void run() {

					// 麦克风被占用
					zoneView.setTitle("录音器被占用");
					zoneView.setCodeText(" ");
					// 展现状态
					zoneView.setState(RegisterMicView.RecordState.ERROR);

				}
			});
		} else {
			zoneView.post(new Runnable() {

				@Override
				public void run() {

					// 录入失败
					zoneView.setTitle("录入失败，请重说");
					zoneView.setCodeText(registerCode);
					// 展现状态
					zoneView.setState(RegisterMicView.RecordState.ERROR);
				}
			});
		}
	}

	@Override
	public void onVolumeChanged(final double volume) {

		// Posted like the other view updates so that the meter is set on the main thread.
		zoneView.post(new Runnable() {

			@Override
			public void run() {
				zoneView.setVolume(volume);
			}
		});

	}

	@Override
	public void onEnrollFrame(int frameindex) {
	}

	/**
	 * Registered in onCreate and removed in onDestroy.
	 */
	private void registerActionReceiver() {
		actionReceiver = new ActionReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("FinishBlankActivity");
		intentFilter.addAction("SHARE_LOCKSCREEN_SUCCESS");
		registerReceiver(actionReceiver, intentFilter);
	}

	private void unregisterActionReceiver() {
		unregisterReceiver(actionReceiver);
	}
	
	class ActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				// A share success records the VIP preference and refreshes the editor.
				if (action.equals("SHARE_LOCKSCREEN_SUCCESS")) {
					LockerHelper.BasePrefs.setBooleanSetting(
							"HAS_SHARE_SUCCESS_AND_GET_VIP",
							true);
					codeView.refresh();
				}
				if (action.equals("FinishBlankActivity")) {
					finish();
				}
			}
		}

	}

	@Override
	public void onEnrollFrameEnd(int frameIndex) {

	}

	@Override
	public void onEnrollStart() {

	}

	@Override
	public void onEnrollEnd() {

	}

	/**
	 * Custom one-shot mode: the editor opens first and the IVWTIVP engine is used.
	 */
	public static Intent getStartIntent(String registerCode) {

		return buildIntent(registerCode, true, false, false);
	}

	public static Intent getThemeIntent(ThemeInfo themeInfo) {
		// Same mode as getStartIntent plus theme extras and the theme flag, so loadDataBeforeView
		// builds a ThemeInfo from them.
		Intent intent = buildIntent(themeInfo.getCode(), true, false, false);
		intent.putExtra("THEME_CODE_FEEDBACK", themeInfo.getFeedback());
		intent.putExtra("THEME_CODE_THUMBNAIL_URI", themeInfo.getThumbnailUri());
		intent.putExtra("THEME_CODE_ORIGINAL_URI",
				themeInfo.getOriginalUri());
		intent.putExtra("THEME_CODE_RESPONE_MP3",
				themeInfo.getMp3Uri());
		intent.putExtra("IS_REGISTER_THEME_CODE", true);
		return intent;
	}

	public static Intent getOneShotIntent(String registerCode) {
		// All flags false: plain mode with IVWVP and code type 0.
		return buildIntent(registerCode, false, false, false);
	}

	public static Intent getTestIntent(String registerCode) {
		return buildIntent(registerCode, false, false, true);
	}

	private static Intent buildIntent(String registerCode,
			boolean isCustomOneShot, boolean isCutomIVP, boolean isOnTest) {

		// Rejects custom and IVP together; an empty or null code becomes 祝你快乐.
		if (isCustomOneShot && isCutomIVP) {
			throw new RuntimeException(
					"注册自定义口令和口令加密同时为真。二者只能取其一");
		}

		if (TextUtils.isEmpty(registerCode)) {
			registerCode = "祝你快乐";
		}

		Intent intent = new Intent(LockScreenApp.getContext(), RegisterCodeActivity.class);
		intent.addFlags(872415232);
		intent.putExtra("REGISTER_CODE", registerCode);
		intent.putExtra("IS_CUSTOM_CODE", isCustomOneShot);
		intent.putExtra("IS_CUSTOM_CODE_IVP", isCutomIVP);
		intent.putExtra("IS_CUSTOM_ON_TEST", isOnTest);
		// The marker that checkIntentValid requires to be true.
		intent.putExtra("IS_INTENT_INVALID", true);
		return intent;
	}
}
