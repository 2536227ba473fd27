/*
 * Drives a native speaker-enrollment engine over repeated audio passes. init reads paths and sizes
 * from a WakeupModel.Builder and moves the engine to IDLE on success. process and postProcess hand
 * each buffer and the end-of-input flag to mProcessor, while processDetail and postProcessDetail
 * feed the native engine and pass each returned code to onProcess. On each success onProcess saves
 * the speaker model and posts a result carrying the running enrollment count in mEnrollTime, which
 * only reset clears. destroy sets the state to UNINIT before releasing the native engine.
 */
package com.iflytek.iflylocker.base.ivw.ivwtivpap;

import java.io.File;

import unnamed.CodeManager;
import unnamed.CodeManager.CodeFileType;
import unnamed.EngineFactory.EngineType;
import unnamed.EngineResult;
import unnamed.EnrollMediator;
import unnamed.PreferenceSettings;
import unnamed.RecognitionEngine.State;
import unnamed.SimpleVoiceEngine;
import unnamed.WakeupModel;

public class IVWTIVPAP extends SimpleVoiceEngine {

	/**
	 * Every native call in this engine goes through this one instance.
	 */
	private ivw36tivpap mEngine = new ivw36tivpap();
	private static final String TAG = "IVWTIVPAP";
	/**
	 * Count of successful enrollments, incremented before each success callback, so the first
	 * success reports 1. Only reset clears it; destroy keeps it.
	 */
	private int mEnrollTime;

	public IVWTIVPAP(EngineType type) {
		super(type);
	}

	@Override
	public Object init(Object... params) {
		// notifyAll requires holding this monitor; it wakes any thread waiting on the engine once
		// init has run, whether or not init succeeded.
		synchronized (this) {
			WakeupModel.Builder unit = (WakeupModel.Builder) params[0];

			// A null builder returns -1 and leaves both the native engine and the state untouched.
			// params must still hold at least one element.
			if (unit == null) {
				return -1;
			}

			// The builder must carry all four extras, because a missing integer extra makes the
			// unboxing throw.
			String modelPath = (String) unit
					.getExtra(20141222);
			String ubmPath = (String) unit
					.getExtra(20141229);
			int keywordID = (Integer) unit
					.getExtra(20141223);
			int engineSize = (Integer) unit
					.getExtra(20141225);

			if (DEBUG) {
				System.out.println(TAG + " | init() modelPath is " + modelPath
						+ "; ubmPath is " + ubmPath + "; keywordID is "
						+ keywordID + "; engineSize is " + engineSize);
			}

			// A nonzero return leaves the state unchanged and is handed back to the caller as is.
			int ret = mEngine.init(engineSize, ubmPath, modelPath, keywordID,
					0);

			if (ret == 0) {
				setState(State.IDLE);
			}

			notifyAll();
			return ret;
		}
	}

	@Override
	public Object prepare(Object... params) {
		// There is no preparation step here, so this always reports 0.
		return 0;
	}

	@Override
	public void processDetail(byte[] data) {
		// Buffers that arrive after a stop, a result or an error are dropped.
		State state = getState();
		if (state == State.STOPPED || state == State.HASRESULT
				|| state == State.ERROR) {
			return;
		}
		// Passes half the byte length, so a 640-byte buffer sends 320. A nonzero append result
		// posts a failure without running enroll.
		int errcode = (Integer) append(data, data.length >> 1);
		if (errcode == 0) {
			int err = (Integer) enroll();
			onProcess(err);
		} else {
			onCallback(EngineResult.create(false, mType));
		}
	}

	@Override
	public void postProcessDetail(boolean isCancelled) {
		State state = getState();
		if (state == State.STOPPED || state == State.HASRESULT
				|| state == State.ERROR) {
			return;
		}
		// postEnroll runs only while WORKING, whatever isCancelled says. Its code goes through the
		// same onProcess handling as each buffer.
		if (state == State.WORKING || state == State.STOPPED) {
			int err = mEngine.postEnroll();
			onProcess(err);
		}
	}

	// 22: one enrollment finished; 23 or any code other than 0 and 6: failed
	private void onProcess(int err) {
		// The model is saved before the success result is posted.
		if (err == 22) {
			updateModel();

			onCallback(EngineResult.create(true, mType).setEnrollTimes(
					++mEnrollTime));
		} else if (err == 23
				|| (err != 0 && err != 6)) {
			onCallback(EngineResult.create(false, mType));
		}
	}

	@Override
	public Object end(Object... params) {
		return mEngine.end();
	}

	@Override
	public void process(Object... args) {
		// Shares the lock with clean, so a buffer is never posted to a processor that clean is
		// releasing.
		synchronized (this) {
			if (mProcessor != null) {
				mProcessor.postData((byte[]) args[0]);
			}
		}
	}

	@Override
	public int postProcess(Object... args) {
		synchronized (this) {
			if (mProcessor != null) {
				// args[0] is the cancel flag. The method returns 0 even when no processor exists.
				mProcessor.postEnd((Boolean) args[0]);
			}
			return 0;
		}
	}

	/**
	 * Ignores its arguments and runs one native enroll step.
	 */
	public Object enroll(Object... args) {
		return mEngine.enroll();
	}

	public Object append(Object... params) {
		return mEngine.append((byte[]) params[0], (Integer) params[1]);
	}

	public Object getResult(Object... args) {
		return null;
	}

	public Object identify(Object... params) {
		return null;
	}

	@Override
	public Object reset(Object... params) {
		// Clears only the enrollment counter; the native engine and the state are left as they
		// are.
		mEnrollTime = 0;
		return null;
	}

	@Override
	public Object destroy(Object... params) {
		// Returns the native destroy code and keeps mEnrollTime.
		setState(State.UNINIT);
		return mEngine.destroy();
	}

	@Override
	public void clean() {
		synchronized (this) {
			if (mProcessor != null) {
				// Pending messages are dropped and both the processor and the mediator are
				// released, so later onCallback calls post nothing.
				mProcessor.clearMessages();
				mProcessor = null;

				mEngineMediator = null;
			}
		}
	}

	private void onCallback(EngineResult result) {
		synchronized (this) {
			// Checked under the lock because clean may null the mediator. The mediator must be an
			// EnrollMediator for the cast to succeed.
			if (mEngineMediator != null) {
				((EnrollMediator) mEngineMediator).postResult(result);
			}
		}
	}

	public Object setParam(Object... params) {
		return null;
	}

	public Object processOffline(byte[] data) {
		return null;
	}

	public Object processOffline(String filePath) {
		return null;
	}

	private void updateModel() {
		PreferenceSettings ps = PreferenceSettings.getInstance();
		// The stored enrollment code decides which speaker-model path CodeManager returns.
		String lastContent = ps.getString("com.iflytek.lockscreen.ENROLL_CODE");
		String presumedSpeakerModel = CodeManager.getCodeFilePath(lastContent,
				CodeFileType.TI_SPKMODEL);

		if (DEBUG)
			System.out.println(TAG + " | presumedSpeakerModel is "
					+ presumedSpeakerModel);

		// The path must contain spkmodel.irf, otherwise index is -1 and substring throws. For a
		// path ending in /a/b/spkmodel.irf, the folder is /a/b/.
		int index = presumedSpeakerModel.lastIndexOf("spkmodel.irf");
		String subDir = presumedSpeakerModel.substring(0, index);
		File dir = new File(subDir);
		// Missing parent folders are created before the native save writes to the path.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		mEngine.saveModel(presumedSpeakerModel);
	}
}
