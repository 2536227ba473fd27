/*
 * Coordinates the microphone area of the lock screen: a standby view, a lock view, an unlock guide
 * line and a toast created on first use, all drawn into one parent. The helper listens to the
 * three main views. The phase callbacks switch those views between their active and standby
 * states, and triggerNextPhase chains their animations in a cycle. The send methods post messages
 * to a Handler tied to the Looper of the thread that built the helper. The work they trigger in
 * triggerAvailableAnimator, handleErrorCode and showToast therefore runs on that thread, whatever
 * thread sends them.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.iflytek.iflylocker.business.lockercomp.view.LockView;
import com.iflytek.iflylocker.business.lockercomp.view.StandByView;
import com.iflytek.iflylocker.business.lockercomp.view.ToastView;
import com.iflytek.iflylocker.business.lockercomp.view.UnlockZone;
import com.iflytek.iflylocker.business.lockercomp.view.helper.UnlockGuideLineHelper;

public class MicZoneHelper implements MicZoneListener {
	private ToastView toastView;
	private StandByView standByView;
	private LockView lockView;
	private UnlockGuideLineHelper unlockGuideHelper;

	private Context context;
	private ViewGroup parent;

	/**
	 * A Handler made with no argument binds to the current thread's Looper, so this helper must be
	 * built on a thread that has one.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x1001:
				triggerAvailableAnimator((Boolean) msg.obj);
				break;
			case 0x1002:
				handleErrorCode(msg.arg1);
				break;
			case 0x1003:
				showToast((String) msg.obj, 2000, true);
				break;
			default:
				break;
			}
		}
	};

	public MicZoneHelper(Context context, ViewGroup parent) {
		this.context = context;
		this.parent = parent;
		initViews();
	}

	private void initViews() {
		standByView = new StandByView(parent);
		lockView = new LockView(context, parent);
		// The guide line's position is the zone's centerY plus half the tray height plus 10. For
		// example, centerY 600 and tray height 80 give 600 + 40 + 10 = 650. It is built after both
		// views because it reads their sizes.
		unlockGuideHelper = new UnlockGuideLineHelper(parent,
				UnlockZone.zoneWidth, UnlockZone.centerY
						+ standByView.getTrayHeight() / 2 + 10,
				lockView.getTopMargin());

		// Listeners are set only after all three views exist, so triggerNextPhase can compare a
		// caller against each of them.
		standByView.setListener(this);
		lockView.setListener(this);
		unlockGuideHelper.setListener(this);
	}

	/**
	 * setMicGray also stops the guide and resets the lock view's state, and the highlight is
	 * applied after that reset.
	 */
	public void onPhaseStart(UnlockPoint event) {
		setMicGray();
		standByView.stop();
		unlockGuideHelper.hide();
		lockView.highlight();
	}

	public void onPhaseUpdate(UnlockPoint event) {
		standByView.hide();
		lockView.handleEvent(event);
	}

	public void onPhaseEnd(UnlockPoint event) {
		lockView.updateScale(event);
	}

	/**
	 * Undoes onPhaseStart: standby and the guide are shown again and the lock view is reset.
	 */
	public void resetMicZone(boolean isQuickClick) {
		standByView.show();
		unlockGuideHelper.show();
		lockView.reset();
	}

	public void sendShowTipsMessage(boolean showTips) {
		// The boolean is boxed into msg.obj, and handleMessage casts it back.
		handler.sendMessage(handler.obtainMessage(0x1001, showTips));
	}

	public void sendErrorMessage(int errorID) {
		Message msg = handler.obtainMessage();
		msg.what = 0x1002;
		msg.arg1 = errorID;
		handler.sendMessage(msg);
	}

	public void sendTipsMessage(String tips) {
		Message msg = handler.obtainMessage();
		msg.what = 0x1003;
		msg.obj = tips;
		handler.sendMessage(msg);
	}

	private void triggerAvailableAnimator(boolean showTips) {
		ViaFlyLog.info("MicZoneHelper", "triggerAvailableAnimator");
		this.standByView.onAvailable();

		if (showTips) {
			// This tip is shown with duration 2000 and leaves the guide views as they are.
			showToast("\u8bf7\u8bf4\u6307\u4ee4", 2000, false);
		}
	}

	private void handleErrorCode(int errorCode) {
		setMicGray();
		showErrorTips(errorCode);
	}

	private void showErrorTips(int errorCode) {
		String errorTips = null;
		// Codes 88, -1 and 222 show nothing. Code 102 and any unlisted code log and show a toast
		// with duration 2000, hiding the guide views. Code 1 shows a toast with Integer.MAX_VALUE
		// as its duration and keeps the guide views.
		if (88 == errorCode || -1 == errorCode) {
			// no tips for these error codes
		} else if (102 == errorCode) {
			ViaFlyLog.info("MicZoneHelper",
							"\u672a\u627e\u5230\u8054\u7cfb\u4eba\uff0c\u8bf7\u518d\u8bf4\u4e00\u904d");
			
			errorTips = "\u672a\u627e\u5230\u8054\u7cfb\u4eba";
			showToast(errorTips, 2000, true);
		} else if (222 == errorCode) {
			// no tips for this error code
		} else if (1 == errorCode) {
			errorTips = "\u70b9\u6211\u8bf4\u8bdd";
			showToast(errorTips, Integer.MAX_VALUE, false);
		} else {
			ViaFlyLog.info("MicZoneHelper",
							"\u6ca1\u542c\u6e05\u695a"
									+ errorCode);
			
			errorTips = "\u6ca1\u542c\u6e05\u695a";
			showToast(errorTips, 2000, true);
		}
	}

	public void onPhaseIdle() {

	}

	public void setMicGray() {
		ViaFlyLog.debug("MicZoneHelper", "setMicGray()");
		standByView.onGray();
		unlockGuideHelper.stop();
		lockView.resetState();
	}

	public void stopStandByAnimation() {
		standByView.prepareNextScreen();
	}

	private void showToast(String toastString, int duration,
			boolean needHideGuide) {
		if (needHideGuide) {
			hideGuideTips();
		}
		// The toast is created only once, so its offset is fixed by getToastOffset at that first
		// call.
		if (toastView == null) {
			toastView = new ToastView(context, parent, getToastOffset());
		}
		toastView.showText(toastString, duration);
	}

	public void hideToast() {
		if (toastView != null) {
			toastView.hide();
		}
	}

	private void hideGuideTips() {
		LockerServiceHelper.hideUserGuideView(context);
		LockerServiceHelper.hideIvpGuideView(context);
		LockerServiceHelper.hideOpenAppGuideView(context);
	}

	private int getToastOffset() {
		// For example, centerY 600 and boundRadius 150 give an offset of 450.
		return UnlockZone.centerY - UnlockZone.boundRadius;
	}

	public boolean isMicSelected() {
		return lockView.isSelected();
	}

	/**
	 * Unlike setMicGray, this resets standby fully and restarts the guide instead of stopping it.
	 */
	public void releaseViews() {
		standByView.reset();
		unlockGuideHelper.restart();
		lockView.resetState();
	}

	@Override
	public void triggerNextPhase(int hashcode) {
		ViaFlyLog.debug("MicZoneHelper", "triggerNextPhase hashcode = " + hashcode);
		// The caller is identified by its hashCode. This forms the cycle standby to guide line,
		// guide line to lock view guide animator, and lock view to standby ripple. A hashcode that
		// matches none of them does nothing.
		if (hashcode == standByView.hashCode()) {
			unlockGuideHelper.start();
		} else if (hashcode == unlockGuideHelper.hashCode()) {
			lockView.startGuideAnimator();
		} else if (hashcode == lockView.hashCode()) {
			standByView.startRipple();
		}
	}
}
