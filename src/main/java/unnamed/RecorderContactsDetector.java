/*
 * Reports true only when both the recording check and the contacts check succeed. start runs the
 * recorder detector, then posts a delayed message that starts contacts detection 300 ms later.
 * Both inner callbacks turn their outcomes into handler messages, so all flag updates and the
 * final callback run on the handler's looper thread. When the second of the two results arrives,
 * the two success flags are combined with AND and passed to the caller's callback.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 联系人和录音权限都有才能返回 true, 任何一点返回false都将返回false
 *
 */
public class RecorderContactsDetector implements Detector {
	/**
	 * Each success flag is read only after its HasResult flag is set; both HasResult flags
	 * together gate the final callback.
	 */
	private boolean recorderSuccess = false, contactsSuccess = false;
	private boolean recorderHasResult = false, contactsHasResult = false;
	private boolean result = false;
	private ContactCallback callback;
	private Context context;
	/**
	 * Created together with the detector, so the Handler binds to the looper of the thread that
	 * constructs it, and every message is handled there in order.
	 */
	private ResultHandler handler = new ResultHandler(this);
	/**
	 * Encodes the recorder outcome as message what=1, with arg1 set to 1 for success or 0 for
	 * failure.
	 */
	private ContactCallback recorderCallback = new ContactCallback() {
		
		@Override
		public void onResult(boolean isSuccess) {
			Message msg = new Message();
			msg.what = 1;
			if (isSuccess) {
				msg.arg1 = 1;
			} else {
				msg.arg1 = 0;
			}
			handler.sendMessage(msg);
		}
	};
	/**
	 * Uses the same encoding as the recorder callback, but with what=2.
	 */
	private ContactCallback contactsCallback = new ContactCallback() {
		
		@Override
		public void onResult(boolean isSuccess) {
			Message msg = new Message();
			msg.what = 2;
			if (isSuccess) {
				msg.arg1 = 1;
			} else {
				msg.arg1 = 0;
			}
			handler.sendMessage(msg);
		}
	};
	private Detector recorderDetector = DetectorFactory.createDetector(DetectType.RECORDER);
	private Detector contactsDetector = DetectorFactory.createDetector(DetectType.CONTACTS);

	@Override
	public void start(Context context, ContactCallback callBack) {
		callback = callBack;
		this.context = context.getApplicationContext();
		recorderDetector.start(context, recorderCallback);
		// Contacts detection starts only when this message 3 arrives 300 ms later, not in parallel
		// with the recorder check.
		handler.sendEmptyMessageDelayed(3, 300);
	}

	private void onRecorderResult(Message msg) {
		recorderHasResult = true;
		int result = msg.arg1;
		if (result == 1) {
			recorderSuccess = true;
		} else {
			recorderSuccess = false;
		}
		ViaFlyLog.debug("RecContactsDetector", "onRecorderResult | isRecorderHasResult ： " + recorderHasResult
				+ " isRecorderSuc ： " + recorderSuccess);
		// Whichever result arrives second triggers the report; for example, recorder true followed
		// by contacts false gives onResult(false).
		if (contactsHasResult) {
			if (contactsSuccess && recorderSuccess) {
				this.result = true;
			} else {
				this.result = false;
			}
			callback.onResult(this.result);
		}
	}

	private void onContactsResult(Message msg) {		
		contactsHasResult = true;
		int result = msg.arg1;
		if (result == 1) {
			contactsSuccess = true;
		} else {
			contactsSuccess = false;
		}
		ViaFlyLog.debug("RecContactsDetector", "onContactsResult | isContactsHasResult : " + contactsHasResult
				+ " isContactsSuc: " + contactsSuccess);
		// Mirrors the recorder path, so the result is reported exactly once, by whichever handler
		// method runs second.
		if (recorderHasResult) {
			if (contactsSuccess && recorderSuccess) {
				this.result = true;
			} else {
				this.result = false;
			}
			callback.onResult(this.result);
		}
	}

	private void startContactsDetection(Message msg) {
		contactsDetector.start(context, contactsCallback);
	}

	/**
	 * Static and holding only a weak reference, so pending messages do not keep the detector
	 * alive; once the detector is collected, incoming messages are ignored.
	 */
	static class ResultHandler extends Handler {

		private WeakReference<RecorderContactsDetector> detectorRef;

		public ResultHandler(RecorderContactsDetector detector) {
			detectorRef = new WeakReference<RecorderContactsDetector>(detector);
		}

		@Override
		public void handleMessage(Message msg) {
			RecorderContactsDetector rcDetector = detectorRef.get();
			if (rcDetector != null) {
				switch (msg.what) {
				case 1:
					// 录音权限检查完毕
					rcDetector.onRecorderResult(msg);
					break;
				case 2:
					// 联系人权限检查完毕
					rcDetector.onContactsResult(msg);
					break;
				case 3:
					// 开始联系人权限检查
					rcDetector.startContactsDetection(msg);
					break;
				default:
					break;
				}
			}

		}

	}

}
