/*
 * Runs a first-launch guide that shows a detecting view, slides it off and replaces it with a list
 * of guide items the user works through. Clicking an item hands it to a GuideHandler. That
 * handler's callback, like the settings results in onActivityResult, is posted to MessageHandler
 * as what 2, with arg1 the 1-based item order and arg2 1 or 0 for the result. onDetectCallback
 * records each outcome on the matching GuideItem and list row, shows the start button once every
 * item is set, and turns the locker on once every item has succeeded. The field step goes from 1
 * to 2 when the list replaces the detecting view, and it gates onResume and the view swap.
 */
package com.iflytek.iflylocker.business.permissionguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.inittialsetting.InitialDialog;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.permissionguide.view.GuideItemView;
import com.iflytek.iflylocker.business.permissionguide.view.GuideListView;
import com.iflytek.iflylocker.business.permissionguide.view.GuideMainView;
import com.iflytek.iflylocker.business.permissionguide.view.initial.DetectingView;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.lockscreen.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import unnamed.ListItemCallback;
import unnamed.GuideListAdapter;
import unnamed.ListAdapterContract;
import unnamed.GuideItem;
import unnamed.PermissionGuideBuilder;
import unnamed.GuideHandlerFactory;
import unnamed.GuideHandler;
import unnamed.GuideCallback;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;
import unnamed.LockerLogHelper;
import unnamed.LockerServiceHelper;

public class GuideInitActivity extends LockerBaseActivity implements
		View.OnClickListener, ListItemCallback {

	/**
	 * Bit values that readFlagBits reads from ApplicationInfo by reflection. They stay 0 if the
	 * field is absent or unreadable, and hasFlag then finds no bit set. Being static, they are
	 * shared by every instance.
	 */
	private static int floatWindowBit = 0;
	private static int autoRebootBit = 0;

	/**
	 * FLAG_ACTIVITY_NEW_TASK is added only for a non-Activity context, such as a service or
	 * application context, which has no task to start the activity in.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, GuideInitActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private DetectingView detectingView;
	private GuideMainView mainView;
	private GuideListView listView;
	private Button actionButton;

	private Animation slideOutAnimation;
	private Animation slideInAnimation;

	/**
	 * Created in initState on the thread running onCreate, so its messages are handled on the UI
	 * thread.
	 */
	private MessageHandler handler;

	/**
	 * Sends what 1 to showMainView, 2 to onDetectCallback and 3 to playSlideOut. The activity is
	 * held weakly so that a pending delayed message, such as the one posted in onResume, does not
	 * keep a finished activity alive; messages that arrive after it is collected are dropped.
	 */
	static class MessageHandler extends Handler {

		private WeakReference<GuideInitActivity> activityRef;

		public MessageHandler(GuideInitActivity outter) {
			activityRef = new WeakReference<GuideInitActivity>(outter);
		}

		@Override
		public void handleMessage(Message msg) {
			GuideInitActivity outter = activityRef.get();
			if (outter != null) {
				switch (msg.what) {
				case 1:
					outter.showMainView(msg);
					break;
				case 2:
					outter.onDetectCallback(msg);
					break;
				case 3:
					outter.playSlideOut(msg);
					break;
				}
			}
		}
	}

	/**
	 * Built once in initState. Its order matches the list view's children and the order values in
	 * results, so item order n is index n-1.
	 */
	private List<GuideItem> guideItems;

	/**
	 * 1 while the detecting view is shown, 2 once mainView has been added. Checking for 1 before
	 * adding keeps mainView from being added twice.
	 */
	private int step = 1;

	private boolean useFlagCheck = false;
	private boolean useAppOps = false;

	/**
	 * True when either platform check in initState passes. It adds the floating-window item to the
	 * guide list and makes order 2 the one item whose success depends on the reported result.
	 */
	private boolean needFloatSetting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initState must run first, because initViews builds the adapter from guideItems and
		// onResume posts through handler.
		initState();
		initAnimations();
		initViews();
		initLocker();

	}

	private void initLocker() {
		LockerLogHelper.getInstance(this.getApplicationContext()).logGuideEntered();
	}

	private void initState() {
		useFlagCheck = LockerHelper2.isMiuiV5();
		useAppOps = LockerHelper2.isMiuiV6();
		needFloatSetting = useFlagCheck || useAppOps;
		guideItems = PermissionGuideBuilder.buildRecorderGuides(this,
				needFloatSetting);
		handler = new MessageHandler(this);
		prepareFlags();
	}

	/**
	 * Returns false whenever needFloatSetting is false. The app-ops check is tried before the flag
	 * check, so it wins when both platform checks pass.
	 */
	public boolean isFloatSettingOk() {
		boolean isFloatSettingOK = false;
		if (!needFloatSetting) {
			isFloatSettingOK = false;
		} else if (useAppOps) {
			isFloatSettingOK = checkFloatWindowOp();
		} else if (useFlagCheck) {
			String packageName = this.getPackageName();
			PackageInfo info = null;
			ApplicationInfo appInfo = null;
			try {
				info = getPackageManager().getPackageInfo(packageName, 0);
				appInfo = info.applicationInfo;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (appInfo != null) {
				// 判断是否有浮动窗口权限
				isFloatSettingOK = hasFlag(appInfo.flags, floatWindowBit, false);
				ViaFlyLog.debug("GuideInitActivity", "isFloatSettingOK : " + isFloatSettingOK);
			}
		}
		return isFloatSettingOK;
	}

	private void initAnimations() {
		// Moves the view one of its own widths to the left over 100 ms, while slideInAnimation
		// enters from one width to the right. Both share animationListener, which tells them apart
		// by identity.
		slideOutAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		slideOutAnimation.setDuration(100);
		slideOutAnimation.setAnimationListener(animationListener);

		slideInAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		slideInAnimation.setDuration(100);
		slideInAnimation.setAnimationListener(animationListener);
	}

	private void initViews() {
		setTitle("\u68c0\u6d4b\u4f7f\u7528\u73af\u5883");
		// The back arrow is hidden, and both onClickTitleLeftButton and onKeyDown ignore back, so
		// the guide is left only through the start button path.
		mBackImageView.setVisibility(View.GONE);
		detectingView = new DetectingView(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.BELOW, R.id.setting_title_bar);
		// Placed below the title bar. mainView is built next but is added to mRoot only when step
		// moves to 2.
		mRoot.addView(detectingView, rlp);
		mainView = new GuideMainView(this, GuideMainView.GuideSource.GUIDE_INIT_ACTIVITY);
		mainView.setTitleText("\u89e3\u51b3\u4ee5\u4e0b\u95ee\u9898\uff0c\u624d\u80fd\u4f7f\u7528\u58f0\u63a7\u9501\u5c4f");
		ListAdapterContract pAdapter = new GuideListAdapter(this, guideItems);
		// Item clicks come back to onItemClick.
		pAdapter.setCallback(this);
		listView = new GuideListView(this, pAdapter);
		mainView.setListView(listView);
		actionButton = mainView.getStartButton();
		actionButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Message msg = null;
		if (requestCode == 4097) {
			ViaFlyLog.debug("GuideInitActivity", "float setting , resultCode : " + resultCode);
			msg = new Message();
			msg.what = 2;
			msg.arg1 = 2;
			boolean isFloatSettingOK = false;
			if (useAppOps) {
				isFloatSettingOK = checkFloatWindowOp();
			} else if (useFlagCheck) {
				String packageName = this.getPackageName();
				PackageInfo info = null;
				ApplicationInfo appInfo = null;
				try {
					info = getPackageManager().getPackageInfo(packageName, 0);
					appInfo = info.applicationInfo;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if (appInfo != null) {
					// 判断是否有浮动窗口权限
					isFloatSettingOK = hasFlag(appInfo.flags, floatWindowBit,
							false);
					ViaFlyLog.debug("GuideInitActivity", "isFloatSettingOK : "
							+ isFloatSettingOK);
				}
				// On this one model the floating-window check counts as passed whatever the flag
				// says.
				if (isSpecialModel()) {
					isFloatSettingOK = true;
				}
			}
			if (isFloatSettingOK) {
				msg.arg2 = 1;
			} else {
				msg.arg2 = 0;
			}
			handler.sendMessage(msg);
		} else if (requestCode == 4098) {
			ViaFlyLog.debug("GuideInitActivity", "auto reboot , resultCode | " + resultCode);
			msg = new Message();
			msg.what = 2;
			msg.arg1 = 3;
			boolean isAutoRebootOK = false;
			if (!useAppOps && useFlagCheck) {
				String packageName = this.getPackageName();
				PackageInfo info = null;
				ApplicationInfo appInfo = null;
				try {
					info = getPackageManager().getPackageInfo(packageName,
							0);
					appInfo = info.applicationInfo;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if (appInfo != null) {
					isAutoRebootOK = hasFlag(appInfo.flags, autoRebootBit,
							true);
					ViaFlyLog.debug("GuideInitActivity", "isAutoRebootOK : "
							+ isAutoRebootOK);
				}
			}
			// the flag is only logged; auto reboot always counts as set
			isAutoRebootOK = true;
			if (isAutoRebootOK) {
				msg.arg2 = 1;
			} else {
				msg.arg2 = 0;
			}
			handler.sendMessage(msg);
		} else if (requestCode == 4099) {
			ViaFlyLog.debug("GuideInitActivity", "onActivityResult | result code : "
					+ resultCode);
			msg = new Message();
			msg.what = 2;
			// Example: with needFloatSetting true the floating-window item sits at order 2, so the
			// list has four items and this result lands on item 4; without it, the same result
			// reports item 3.
			msg.arg1 = needFloatSetting ? 4 : 3;
			msg.arg2 = 1;
			handler.sendMessage(msg);
		} else if (requestCode == 4100) {
			// 4100 is the InitialDialog opened by onActionClick; any result other than OK leaves
			// the guide open.
			if (resultCode == Activity.RESULT_OK) {
				finishSetup();
				
				LockerHelper.BasePrefs.setBooleanSetting("HAS_FINISH_INITIAL_SETTING", true);
				LockerServiceHelper.startExperience(this);
				LockerServiceHelper.showIvpGuideView(this);
				this.finish();
			}
		}
	}

	/**
	 * Scans every declared field of ApplicationInfo by case-insensitive name. getInt ignores its
	 * object argument for static fields, so passing the class object works.
	 */
	private void readFlagBits() throws IllegalArgumentException,
			IllegalAccessException {

		@SuppressWarnings("rawtypes")
		Class mClass = ApplicationInfo.class;
		Field[] fields = mClass.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			String fieldName = field.getName();
			if (fieldName.equalsIgnoreCase("FLAG_SHOW_FLOATING_WINDOW")) {
				floatWindowBit = field.getInt(ApplicationInfo.class);
				ViaFlyLog.debug("GuideInitActivity", "Bit_Floating_Window:" + floatWindowBit);
			} else if (fieldName.equalsIgnoreCase("FLAG_DISABLE_AUTOSTART")) {
				autoRebootBit = field.getInt(ApplicationInfo.class);
				ViaFlyLog.debug("GuideInitActivity", "Bit_Auto_Reboot:" + autoRebootBit);
			}

		}

	}

	/**
	 * Any reflection failure is swallowed, which leaves both bits at 0.
	 */
	private void prepareFlags() {
		try {
			readFlagBits();
			ViaFlyLog.debug("GuideInitActivity", "preparePermissionMIUIV5 | 1 ok");
		} catch (Exception e) {
			// flag bits stay 0 when they cannot be read
		}
	}

	/**
	 * Without invert, the result is true when the bit is set; with invert, it is true when the bit
	 * is clear. Example: flags 0x30 and flag 0x10 give true without invert and false with it. A
	 * flag of 0 yields false without invert and true with it.
	 */
	private boolean hasFlag(int flags, int flag, boolean invert) {
		boolean result = true;
		if (invert) {
			if ((flags & flag) != 0) {
				result = false;
			}
		} else {
			if ((flags & flag) == 0) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Calls checkOp(int, int, String) on the app-ops service by reflection, and any failure,
	 * including a missing method, gives false. Outside an incoming binder call,
	 * Binder.getCallingUid returns this process's own uid.
	 */
	private boolean checkFloatWindowOp() {
		boolean isFloatWindowAllowed = false;
		try {
			Object object = getSystemService("appops");
			Class[] paramTypes = new Class[3];
			paramTypes[0] = Integer.TYPE;
			paramTypes[1] = Integer.TYPE;
			paramTypes[2] = String.class;
			Method method = object.getClass().getMethod("checkOp", paramTypes);
			String packageName = this.getPackageName();
			// op 24 is the system alert window, mode 0 means allowed
			int method_result = (Integer) method.invoke(object, 24,
					Binder.getCallingUid(), packageName);

			if (method_result == 0) {
				isFloatWindowAllowed = true;
			} else {
				isFloatWindowAllowed = false;
			}
		} catch (Exception e) {

		}

		return isFloatWindowAllowed;
	}

	private boolean isSpecialModel() {
		boolean res = false;
		String model = Build.MODEL;
		if (!TextUtils.isEmpty(model) && model.equals("2014501")) {
			res = true;
		}
		return res;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In step 1 the detecting animation starts and what 3 is posted two seconds later to slide
		// it off. In step 2, on returning from a settings screen, the start button is shown if
		// every item is set.
		if (step == 1) {
			if (detectingView != null) {
				detectingView.startDetecting();
			}
			handler.sendEmptyMessageDelayed(3, 2000);
		} else if (step == 2) {
			if (isAllSet()) {
				mainView.setStartButtonVisible(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseViews();
	}

	@Override
	protected void onClickTitleLeftButton() {
		
	}

	private void onActionClick() {

		if (isAllSucceeded()) {
			LockerServiceHelper.startExperience(this);
			LockerServiceHelper.showIvpGuideView(this);
			this.finish();
		} else {
			Intent mIntent = new Intent();
			mIntent.setClass(this, InitialDialog.class);
			startActivityForResult(mIntent, 4100);
	
		}
	}

	/**
	 * Detecting is stopped as the view is dropped so that its work does not continue after
	 * destroy.
	 */
	private void releaseViews() {
		if (detectingView != null) {
			mRoot.removeView(detectingView);
			detectingView.stopDetecting();
			detectingView = null;
		}
		if (mainView != null) {
			mRoot.removeView(mainView);
			mainView = null;
		}
	}

	/**
	 * A null or empty list counts as all set. isAllSucceeded below applies the same rule to
	 * isSuccess.
	 */
	private boolean isAllSet() {
		boolean isAllSet = true;
		if (guideItems == null || guideItems.size() == 0) {
			isAllSet = true;
		} else {
			for (GuideItem guideItem : guideItems) {
				if (!guideItem.isSetted()) {
					isAllSet = false;
					break;
				}
			}
		}
		return isAllSet;
	}

	private boolean isAllSucceeded() {
		boolean isAllSetSuc = true;
		if (guideItems == null || guideItems.size() == 0) {
			isAllSetSuc = true;
		} else {
			for (GuideItem guideItem : guideItems) {
				if (!guideItem.isSuccess()) {
					isAllSetSuc = false;
					break;
				}
			}
		}
		return isAllSetSuc;
	}

	/**
	 * Does the same swap as the slide-out end handler, without animation.
	 */
	private void showMainView(Message msg) {
		if (detectingView != null) {
			detectingView.stopDetecting();
			mRoot.removeView(detectingView);
			detectingView = null;
		}
		if (step == 1) {
			RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			viewParams.addRule(RelativeLayout.BELOW, R.id.setting_title_bar);
			mRoot.addView(mainView, viewParams);
			step = 2;
		}
	}

	/**
	 * Example: with needFloatSetting true, order 2 and result 0, row index 1 gets the second text
	 * and the item is marked set but not succeeded. The start button can then appear, but
	 * isAllSucceeded stays false, so the locker stays off until InitialDialog returns OK. Every
	 * other order is marked succeeded whatever its result.
	 */
	private void onDetectCallback(Message msg) {
		int order = msg.arg1;
		int result = msg.arg2;
		ViaFlyLog.debug("GuideInitActivity", "onMsgDetectCallback | order : " + order
				+ " result : " + result);
		// getChildAt returns null for an index with no child, and the instanceof check then skips
		// the row update.
		View view = listView.getChildAt(order - 1);
		if ((view instanceof GuideItemView)) {
			GuideItemView itemView = (GuideItemView) view;
			String callbackText = "\u5df2\u8bbe\u7f6e";
			boolean isEnable = true;
			if (needFloatSetting && order == 2) {
				if (result != 1){
					callbackText = "\u672a\u8bbe\u7f6e";
				}
			}
			itemView.setButtonState(callbackText, isEnable);
		}

		GuideItem guideItem = guideItems.get(order - 1);
		guideItem.setSetted(true);
		guideItem.setSuccess(true);
		if (needFloatSetting && order == 2) {
			if (result == 1) {
				guideItem.setSuccess(true);
			} else {
				guideItem.setSuccess(false);
			}
		}

		if (isAllSet()) {
			if (mainView != null) {
				mainView.setStartButtonVisible(true);
			}
			LockerLogHelper.getInstance(this).logMiuiState(needFloatSetting);
		}

		if (isAllSucceeded()) {
			finishSetup();
			LockerHelper.BasePrefs.setBooleanSetting("HAS_FINISH_INITIAL_SETTING", true);
		}

	}

	/**
	 * Turns the locker switch on and starts LockerService. It is reached from onDetectCallback
	 * when all items succeed and from an OK result for 4100.
	 */
	private void finishSetup() {
		LockerHelper.LockerStatus.setLockerSwitchOn(true);
		Intent eventIntent = new Intent(this, LockerService.class);
		this.startService(eventIntent);
	}

	/**
	 * slideOutAnimation carries the detecting view off; its end listener swaps in the main view.
	 */
	private void playSlideOut(Message msg) {
		if (detectingView != null) {
			detectingView.stopDetecting();
			detectingView.startAnimation(slideOutAnimation);
		}
	}

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (animation == slideInAnimation) {
			} else if (animation == slideOutAnimation) {
				// The detecting view may already be gone if showMainView or releaseViews ran
				// first, hence the null check.
				if (detectingView != null) {
					mRoot.removeView(detectingView);
					detectingView = null;
				}
				if (step == 1) {
					RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					viewParams.addRule(RelativeLayout.BELOW,
							R.id.setting_title_bar);
					mRoot.addView(mainView, viewParams);
					step = 2;
					mainView.startAnimation(slideInAnimation);
				}
			}
		}

	};

	/**
	 * The lock serializes results that may come from several threads, and sending through handler
	 * moves their handling onto the UI thread.
	 */
	private GuideCallback detectCallback = new GuideCallback() {

		private Object lock = new Object();

		@Override
		public void onResult(boolean isSuc, int order) {
			synchronized (lock) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = order;
				if (isSuc) {
					msg.arg2 = 1;
				} else {
					msg.arg2 = 0;
				}
				handler.sendMessage(msg);
			}
		}

	};

	@Override
	public void onClick(View v) {
		if (v == actionButton) {
			onActionClick();
		}
	}

	@Override
	public void onItemClick(Object item) {
		if (item instanceof GuideItem) {
			ViaFlyLog.debug("GuideInitActivity", "onItemClick | item : " + item.toString());
			GuideItem guideItem = (GuideItem) item;
			// The factory may return null for an item, in which case the click does nothing. This
			// local handler shadows the MessageHandler field.
			GuideHandler handler = GuideHandlerFactory.createHandler(this,
					guideItem);
			if (handler != null) {
				handler.start(detectCallback, useFlagCheck, useAppOps);
			}
		}

	}

}
