/*
 * Runs voice enrollment on a native engine. init configures it from a WakeupModel.Builder, and
 * each buffer is then appended and run. The run code moves the engine to HASRESULT, ERROR or
 * STOPPED and may post a result to the mediator. postProcessDetail closes a pass with postEnroll
 * and wakes any waiting threads. Successes are counted in mSucTimes across passes, and when the
 * count reaches three, the speaker model is written to a path derived from the stored enrollment
 * code.
 */
package com.iflytek.iflylocker.base.ivw.ivwvp;

import android.text.TextUtils;

import unnamed.CodeManager;
import unnamed.CodeManager.CodeFileType;
import unnamed.EngineFactory.EngineType;
import unnamed.EngineResult;
import unnamed.EnrollMediator;
import unnamed.PreferenceSettings;
import unnamed.RecognitionEngine.State;
import unnamed.SimpleVoiceEngine;
import unnamed.WakeupModel;

public class IVWVP extends SimpleVoiceEngine {

	private ivwvp36 mNativeEngine = new ivwvp36();
	private final static boolean DEBUG = true;
	private static final String TAG = IVWVP.class.getSimpleName();

	/**
	 * Number of successful enrollments. Only destroy sets it back to 0; reset leaves it unchanged.
	 */
	private int mSucTimes = 0;

	public IVWVP(EngineType type) {
		super(type);
	}

	@Override
	public Object prepare(Object... params) {
		// Returns the native prepare code unchanged.
		return mNativeEngine.prepare();
	}

	@Override
	public void processDetail(byte[] data) {
		State state = getState();
		// Ignores buffers once a pass has stopped, succeeded or failed.
		if (state == State.STOPPED || state == State.HASRESULT
				|| state == State.ERROR) {
			return;
		}

		// Half the byte length, so 3200 bytes gives 1600. A nonzero append result is dropped
		// silently, with no state change and no callback.
		int errcode = (Integer) append(data, data.length >> 1);
		if (errcode == 0) {
			int err = (Integer) enroll();

			// 22: enrolled; 23 and 20: failed; 21: not finished yet
			if (err == 22) {
				// The state is set before the callback and before saveModel, which writes only on
				// the third success. Counts of 1, 2 and 3 therefore save once, at 3.
				setState(State.HASRESULT);
				onCallBack(EngineResult.create(true, mType).setEnrollTimes(
						++mSucTimes));

				saveModel();
			} else if (err == 23
					|| err == 20) {
				setState(State.ERROR);
				onCallBack(EngineResult.create(false, mType).setErrorCode(err));
			} else if (err == 21) {
				// Code 21 stops the pass with no callback. Later buffers are skipped, but
				// postProcessDetail still runs postEnroll, because STOPPED is not one of the
				// states it excludes.
				setState(State.STOPPED);
			}
		}

	}

	@Override
	public void postProcessDetail(boolean isCancelled) {
		// Synchronized so that notifyAll can wake threads waiting for the pass to end.
		synchronized (this) {
			State state = getState();
			if (state != State.UNINIT && state != State.HASRESULT && state != State.ERROR) {
				// postEnroll runs in any live state, whether cancelled or not.
				int errcode = mNativeEngine.postEnroll();
				// Only 22 counts as success here; every other code, including 0 and 21, leads to
				// ERROR.
				if (errcode == 22) {

					state = State.HASRESULT;

					// When the pass was cancelled, the state still changes, but nothing is posted,
					// the counter is not increased and no model is saved.
					if (!isCancelled) {
						onCallBack(EngineResult.create(true, mType)
								.setEnrollTimes(++mSucTimes));

						saveModel();
					}
				} else {
					state = State.ERROR;
					if (!isCancelled) {
						onCallBack(EngineResult.create(false, mType));
					}
				}

				setState(state);
			}

			notifyAll();

		}
	}

	private void onCallBack(EngineResult result) {
		// Reads the field once into a local, so clean nulling it between the check and the use
		// cannot cause a NullPointerException.
		Object mediator = mEngineMediator;
		if (mediator != null) {
			((EnrollMediator) mediator).postResult(result);
		}
	}

	@Override
	public Object end(Object... params) {
		// end also calls postEnroll and returns its code, without changing state or posting a
		// result.
		return mNativeEngine.postEnroll();
	}

	@Override
	public void process(Object... args) {

		// Shares the lock with clean, so data never goes to a processor that is being released.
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
				// args[0] is the cancel flag passed on to the processor. The method returns 0
				// whether or not a processor exists.
				mProcessor.postEnd((Boolean) args[0]);
			}
			return 0;
		}
	}

	public Object append(Object... params) {
		return mNativeEngine.append((byte[]) params[0], (Integer) params[1]);
	}

	@Override
	public Object reset(Object... params) {
		return null;
	}

	@Override
	public void clean() {
		synchronized (this) {
			if (mProcessor != null) {
				mProcessor.clearMessages();
				mProcessor = null;

				mEngineMediator = null;
			}
		}
	}

	@Deprecated
	public Object identify(Object... params) {
		return null;
	}

	@Override
	public Object init(Object... params) {
		synchronized (this) {
			WakeupModel.Builder unit = (WakeupModel.Builder) params[0];

			if (unit == null) {
				return -1;
			}

			// All three extras must be set, because a missing integer extra throws on unboxing.
			int engineSize = (Integer) unit
					.getExtra(20141225);
			String wakenResPath = (String) unit
					.getExtra(20141222);
			int keywordID = (Integer) unit
					.getExtra(20141223);

			// Only a 0 return moves the engine to IDLE. A failure is printed, and notifyAll runs
			// in either case.
			int ret = mNativeEngine.init(engineSize, wakenResPath, keywordID,
					3, 0);
			if (ret == 0) {
				setState(State.IDLE);
			} else if (DEBUG) {
				System.out.println(TAG + " |  type " + getType()
						+ " init failed! errcode is " + ret);
			}

			notifyAll();

			return ret;
		}
	}

	@Override
	public Object destroy(Object... params) {
		// The state goes to UNINIT and the counter restarts before the native engine is released.
		setState(State.UNINIT);
		mSucTimes = 0;
		mNativeEngine.destroy();
		return null;
	}

	public Object enroll(Object... args) {
		// Runs one native step per call; processDetail interprets the code it returns.
		return mNativeEngine.run();
	}

	public Object getResult(Object... args) {
		// args[0] is the target path; returns the native save code.
		return mNativeEngine.saveModel((String) args[0]);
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

	// saves the speaker model once three enrollments have succeeded
	private void saveModel() {
		// Saves only on exactly the third success; a fourth success before destroy writes nothing.
		if (mSucTimes == 3) {
			PreferenceSettings ps = PreferenceSettings.getInstance();
			String lastContent = ps
					.getString("com.iflytek.lockscreen.ENROLL_CODE");

			// Maps one specific stored value to another before the path lookup, so either stored
			// value leads to the same model file.
			lastContent = fixPasswordString(lastContent);
			
			getResult(CodeManager.getCodeFilePath(lastContent, CodeFileType.SPKMODEL));
		}
	}
	
	private String fixPasswordString(String raw){
		// A null or empty input is returned unchanged, and only an exact match is replaced.
		if(!TextUtils.isEmpty(raw) && raw.equals("给我打开")) {
			return "打电话给";
		}
		
		return raw;
	}
}
