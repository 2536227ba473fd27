package unnamed;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 通话状态监听：通过TelephonyManager监听通话状态，记录当前状态、最近一次状态变化的时间以及最近一次来电号码。
 * init须在有Looper的线程（主线程）调用，状态回调在该线程上执行。
 */
public class CallStateMonitor {

	public enum CallState {
		idle, offhook, ringing
	}

	private static CallStateMonitor instance;

	private volatile CallState callState = CallState.idle;
	/**
	 * 0 until the state first changes. The first report after listen() is the current state; it
	 * counts as a change only if it differs from idle.
	 */
	private volatile long lastChangeTime;
	/**
	 * The number of the last incoming call. It is kept after the call ends, so a missed-call
	 * notification that arrives later can still name the caller.
	 */
	private volatile String incomingNumber;

	private boolean initialized;

	private final PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String number) {
			CallState newState;
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				newState = CallState.ringing;
				if (!TextUtils.isEmpty(number)) {
					incomingNumber = number;
				}
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				newState = CallState.offhook;
			} else {
				newState = CallState.idle;
			}
			ViaFlyLog.debug("CallStateMonitor", "onCallStateChanged " + callState + " -> " + newState
					+ " number = " + number);
			if (newState != callState) {
				callState = newState;
				lastChangeTime = System.currentTimeMillis();
			}
		}
	};

	private CallStateMonitor() {
	}

	public static synchronized CallStateMonitor getInstance() {
		if (instance == null) {
			instance = new CallStateMonitor();
		}
		return instance;
	}

	/**
	 * Starts listening once; later calls do nothing.
	 */
	public synchronized void init(Context context) {
		if (initialized) {
			return;
		}
		TelephonyManager tm = (TelephonyManager) context.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
			initialized = true;
		}
	}

	public CallState getCallState() {
		return callState;
	}

	/**
	 * 最近一次状态变化的时间（毫秒），从未变化时为0
	 */
	public long getLastChangeTime() {
		return lastChangeTime;
	}

	/**
	 * 最近一次来电号码，没有时为null
	 */
	public String getIncomingNumber() {
		return incomingNumber;
	}
}
