/*
 * Runs keyword wake-up detection for the IVW and IVWFORVP engine types through IVWLight. init
 * loads the model and sets thresholds, then each buffer is appended and run. A run code of 50 ends
 * the pass with a positive result carrying an IVW36Result. Results and failures reach a
 * RecognizeMediator through onCallback. For types other than IVW, a wake-up also cuts the woken
 * audio from AudioBuffer and saves it under the voiceprint code in use. postProcessDetail and
 * innerCancel force ERROR.
 */
package com.iflytek.iflylocker.base.ivw.raw;

import unnamed.AudioBuffer;
import unnamed.AudioCutter;
import unnamed.EngineFactory.EngineType;
import unnamed.EngineResult;
import unnamed.LockerHelper;
import unnamed.ListenerVoiceEngine;
import unnamed.PcmSaver;
import unnamed.RecognitionEngine.State;
import unnamed.RecognizeMediator;
import unnamed.WakeupModel;

public class IVWPURE extends ListenerVoiceEngine {

	private static final String TAG = "IVWPURE";

	/**
	 * Holds no native handle of its own; IVWLight looks one up from mType on every call.
	 */
	private IVWLight mLightEngine = new IVWLight();

    public IVWPURE(EngineType type) {
        super(type);
    }

    @Override
	public Object init(Object... param) {
		synchronized (this) {
			WakeupModel.Builder unit = (WakeupModel.Builder) param[0];

			if (unit == null) {
				return -1;
			}			

			String modelPath = (String) unit
					.getExtra(20141222);
			int engineSize = (Integer) unit
					.getExtra(20141225);
			int keywordID = (Integer) unit
					.getExtra(20141223);
			// All four extras must be set, because a missing integer extra throws on unboxing.
			int threshold = (Integer) unit
					.getExtra(20141226);
			
			// The result of init is not checked; success is judged only from the setParam results.
			mLightEngine.init(modelPath, engineSize, 0x26, 0, mType);
			
			int ret = (Integer) setParam(2011, threshold, keywordID, 0);
			
			
			// For IVW only, a second keyword gets its own threshold, and ret then holds the result
			// of this second call.
			if(mType.equals(EngineType.IVW)) {
				int keywordID2 = (Integer) unit
						.getExtra(20141227);
				threshold = (Integer) unit
						.getExtra(20141228);
				
				ret = (Integer) setParam(2011, threshold,keywordID2, 0);
			}
			

			// Only a 0 return moves the engine to IDLE; notifyAll wakes waiting threads either
			// way.
			if (ret == 0) {
				mState = State.IDLE;
			} else if (DEBUG) {
				System.out.println(TAG + " |  init failed!");
			}
			
			notifyAll();

			return ret;
		}
	}

	@Override
	public void process(Object... args) {
		synchronized (this) {
			if (mProcessor != null) {
				mProcessor.postData((byte[]) args[0]);
			}
		}
	}

	@Override
	public int postProcess(Object... args) {
		synchronized (this) {
			boolean isCancelled = (Boolean) args[0];
			// When cancelled, nothing is posted to the processor. args[0] must be a Boolean.
			if (!isCancelled && mProcessor != null) {
				mProcessor.postEnd((Boolean) args[0]);
			}
			return 0;
		}
	}

	@Override
	public Object prepare(Object... params) {
		return null;
	}

	@Override
	public Object end(Object... params) {
		return null;
	}

    public Object append(Object... params) {
		// Only params[0] is read; IVWLight derives the length from the array itself.
		return mLightEngine.append((byte[]) params[0], mType);
    }

    @Override
    public Object reset(Object... params) {
		// Returns the native reset code and leaves the state unchanged.
		return mLightEngine.reset(mType);
    }

    @Override
    public Object destroy(Object... params) {
    	// Returns 0 whatever the native destroy does, and throws for types other than IVW and
    	// IVWFORVP.
    	mLightEngine.destroy(mType);
        return 0;
    }

    @Override
    public void processDetail(byte[] data) {
        State state = getState();
        
        byte[] copyData = new byte[data.length];
        System.arraycopy(data, 0, copyData, 0, data.length);
        
        // Buffers are still processed in STOPPED; only HASRESULT and ERROR are skipped.
        if (state == State.HASRESULT || state == State.ERROR) {
            return;
        }

        int errorCode = (Integer) append(data, data.length >> 1);

        // A failed append ends the pass in ERROR and posts the failing code.
        if (errorCode != 0) {
            setState(State.ERROR);
            onCallback(false, errorCode);
            return;
        }

        errorCode = runWake(0);

        // 50: woken up; 21 and 20: failed
        if (errorCode == 50) {
            // The state is set first, so buffers that arrive later are skipped.
            setState(State.HASRESULT);

            IVW36Result wakenResult = (IVW36Result) getWakenResult();

            if (DEBUG)
                System.out.println("Type is " + getType()
                        + " ; wakenResult : " + wakenResult);

            onCallback(true, 0, wakenResult);
            // The result is posted before the audio is saved, so the mediator is informed even if
            // saving fails.
            saveWakenPcmAndUpload(wakenResult);
        } else if (errorCode == 21 
                || errorCode == 20) {
            setState(State.ERROR);
            onCallback(false, errorCode);
        } else if (errorCode != 0 && errorCode != 6) {
            System.out.println(TAG 
                    + " | " + getType() + " runWake err is " + errorCode);
        }

    }

	private void onCallback(boolean bingo, int errorCode) {
		onCallback(bingo, errorCode, null);
	}

	private void onCallback(boolean bingo, int errorCode, IVW36Result wakenResult) {
		// Shares the lock with clean and innerCancel, so the mediator cannot be nulled between the
		// check and the post. Every result carries this engine.
		synchronized (this) {
			if (mEngineMediator != null) {
                EngineResult result = EngineResult.create(bingo, getType())
                		.setErrorCode(errorCode)
                		.setEngine(this)
                		.setWakenResult(wakenResult);
				
				((RecognizeMediator) mEngineMediator).postResult(result);
			}
		}
    }

    private void saveWakenPcmAndUpload(IVW36Result wakenResult) {
        // IVW wake-ups save no audio; only other engine types go on to the save.
        if (mType == EngineType.IVW) {
            return;
        }

        String currentVPCode = LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE");

        // Any exception from cutting or saving is caught, so a failed save does not affect the
        // result already posted.
        try {
            WakenResult result = AudioCutter.cutWakenResult(AudioBuffer.take(), 
                    wakenResult);

            PcmSaver.saveIdentifyPcm(true, currentVPCode,
                    result.getmWakenData());
        } catch (Exception e1) {
        	if(DEBUG) {
        		e1.printStackTrace();
        	}
        }
    }

	@Override
	public void postProcessDetail(boolean isCancelled) {
		synchronized (this) {
			// A pass still WORKING at the end, or any cancelled pass, becomes ERROR. A pass that
			// already has a result is left alone unless it was cancelled.
			if (getState() == State.WORKING || isCancelled) {
                setState(State.ERROR);
				// A failure result is posted only when the pass was not cancelled.
				if (!isCancelled && mEngineMediator != null) {
					((RecognizeMediator) mEngineMediator).postResult(EngineResult.create(false, getType()));
				}
			}
		}
	}

	public Object setParam(Object... params) {
		// Expects four Integers, in order: parameter id, value, keyword id and resource id.
		int nParamID = (Integer) params[0];
		int nParamValue = (Integer) params[1];
		int nKeyWordID =(Integer) params[2];
		int nResID = (Integer) params[3];
		return mLightEngine.setParam(nParamID, nParamValue, nKeyWordID, nResID, mType);
	}

    public Object processOffline(byte[] data) {
        return null;
    }

    public Object processOffline(String filePath) {
        return null;
    }

    public Object getWakenResult(Object... args) {
		return mLightEngine.getResult(mType);
    }
    
	public int runWake(Object... args) {
		// args[0] is the error level passed to the native run step.
		return mLightEngine.runWake((Integer) args[0], mType);
	}
	
	@Override
	public void innerCancel() {
		synchronized (this) {
			System.out.println("EngineType is " + getType());
            // Drops the processor and then the mediator, so no result is posted afterwards, and
            // forces ERROR so that further buffers are ignored.
            clean();
            mEngineMediator = null;

            setState(State.ERROR);
        }
	}

	public boolean switchToEngine(int engine) {
		// Always returns false.
		return false;
	}

    @Override
    public void clean() {
        synchronized (this) {
            // Unlike innerCancel, this keeps the mediator and the state.
            if (mProcessor != null) {
                mProcessor.clearMessages();
                mProcessor = null;
            }
        }
    }
    
    /**
     * Wake-up details with no setters. The only constructor overwrites all five -1 initial values.
     */
    public static final class IVW36Result {

		private int mCmScore = -1;
		private int mKeyWordID = -1;
		private int mResID = -1;
		private int mStartMS = -1;
		private int mEndMS = -1;

		public int getCmScore() {
			return mCmScore;
		}

		public int getKeyWordID() {
			return mKeyWordID;
		}

		public int getResID() {
			return mResID;
		}

		public int getStartMS() {
			return mStartMS;
		}

		public int getEndMS() {
			return mEndMS;
		}
		
        public IVW36Result(int mCmScore, int mKeyWordID, int mResID, int mStartMS,
				int mEndMS) {
			super();
			this.mCmScore = mCmScore;
			this.mKeyWordID = mKeyWordID;
			this.mResID = mResID;
			this.mStartMS = mStartMS;
			this.mEndMS = mEndMS;
		}

        @Override
        public String toString() {
            return "IVW36Result [mCmScore=" + mCmScore + ", mKeyWordID="
                    + mKeyWordID + ", mResID=" + mResID + ", mStartMS="
                    + mStartMS + ", mEndMS=" + mEndMS + "]";
        }

		
	}
}
