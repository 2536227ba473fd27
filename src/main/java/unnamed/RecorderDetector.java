/*
 * Adapts RecordingTester's denied flag into a success flag by inverting it: denied true becomes
 * onResult(false). A null callback silently drops the result.
 */
package unnamed;

import android.content.Context;

public class RecorderDetector implements Detector, RecordingTester.TestCallback {

	private RecordingTester tester = new RecordingTester(this);
	private ContactCallback callback;

	@Override
	public void start(Context context, ContactCallback callBack) {
		callback = callBack;
		tester.start();
	}

	@Override
	public void onResult(boolean isPermissionDeinied) {
		if (callback != null) {
			callback.onResult(!isPermissionDeinied);
		}
	}

}
