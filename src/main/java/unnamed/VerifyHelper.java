/*
 * Binds an UnlockZone view to the recognize mediator and starts voice verification for it.
 * startEngine reads the stored password and preferences, clears the refresh flags and works out
 * model paths and thresholds. It then sends two WakeupModel builders to the mediator, IVW for the
 * call and open command words and IVWFORVP for the unlock password. The engineStarted flag blocks
 * repeated starts until cancelEngine or onResults clears it. Results, errors and status are passed
 * to the attached view under the shared callbacks list lock. A failed RECOGNIZER result restarts
 * the engines without tips, and other failures suspend the view.
 */
package unnamed;

import android.text.TextUtils;

import com.iflytek.iflylocker.business.lockercomp.view.UnlockZone;

import java.io.File;
import java.util.ArrayList;

public class VerifyHelper implements RecognizeMediator.ResultListener, CallbackDispatcher.Callback {

	/**
	 * Fetched once, when the instance is built.
	 */
	private RecognizeMediator mediator = (RecognizeMediator) MediatorHolder.getRecognizeMediator();
	private UnlockZone unlockZone;
	private boolean showTips = false;
	/**
	 * The shared callbacks list serves as the monitor for attaching, detaching and notifying the
	 * view.
	 */
	private ArrayList<CallbackDispatcher.Callback> lock = SpeechDelegator.getInstance().getStatistics().getCallbacks();
	private boolean engineStarted;
	
	/**
	 * Static, so the paths are shared across instances; startEngine rewrites them on each start
	 * and checkModelAvailable may replace the unlock path.
	 */
	private static String ivwModelPath;
    private static String ivwForVpModelPath;
    
    /**
     * Static, so the preference setup in initThresholds runs once per process.
     */
    private static boolean thresholdsInitialized = false;

	public void attach(UnlockZone callBack) {
		synchronized (lock) {
			unlockZone = callBack;
			mediator.addCallback(this);
			mediator.setResultListener(this);
		}
		
		// Runs outside the lock because it touches only preferences and the static flag.
		initThresholds();
	}

	public void detach() {
		synchronized (lock) {
			unlockZone = null;
			mediator.removeCallback(this);
			mediator.setResultListener(null);
		}
	}

	public void start() {
		startEngine(true);
	}

	public void startEngine(boolean showTips) {
	    ViaFlyLog.info("VerifyHelper", "startEngine "+engineStarted);
			// While a start is in progress further calls do nothing; onResults or cancelEngine
			// re-arms it.
			if (!engineStarted) {
			    String password = LockerHelper.BasePrefs.getStringSetting("Locker.CURRENT_USING_IVPCODE");
			    // Without a stored password nothing is sent and the flag stays false.
			    if(password == null || TextUtils.isEmpty(password)){
			        ViaFlyLog.info("VerifyHelper", "password == null ");
			    } else {
			        boolean ivwInitForce = IvwRefreshFlags.isIvwNeedRefresh();
	                boolean ivwforvpInitForce = IvwRefreshFlags.isIvwForVpNeedRefresh();
	                boolean unlockIvp = LockerHelper2.isUnlockCheckIvp();
	                boolean callIvp = LockerHelper2.isOtherLaunchCheckIvp();
	                
	                // The refresh flags are consumed: they are cleared once read so the next start
	                // does not force an update again, and the IVWFORVP refresh also clears the
	                // threshold-changed flag.
	                if(ivwInitForce){
	                    IvwRefreshFlags.setIvwNeedRefresh(false);
	                }
	                if(ivwforvpInitForce){
	                    IvwRefreshFlags.setIvwForVpNeedRefresh(false);
	                    IvwRefreshFlags.setIvwThreshChanged(false);
	                }
	                
	                ivwForVpModelPath = CodeManager.getCodeFilePath(password, selectModelType(unlockIvp));
	                
	                // The command-word model is a speaker model when other launches check the
	                // voiceprint, and an HMM otherwise.
	                ivwModelPath = CodeManager.getCodeFilePath("打电话给", callIvp ? CodeManager.CodeFileType.SPKMODEL : CodeManager.CodeFileType.HMM);
	    			
					RecognizeMediator mediator = this.mediator;
					
					// With a custom code and no usable model, the view shows a tip and the start
					// ends without setting engineStarted.
					if (LockerHelper2.hasCustomIvpCode() && !checkModelAvailable()) {
						unlockZone.onSuspendedTips("SD卡未就绪，声控解锁不可用");
						ViaFlyLog.error("VerifyHelper", "model isnot available");
						return;
					}
	    			
	    			// Both command thresholds stay at -10 unless their checks are enabled below.
	    			int thresholdCallIVW = -10;
	    			int thresholdOpenIVW = -10;

	                // The unlock threshold starts at the stored code's threshold, or 0 when no
	                // code is found, and is recomputed when unlock checks the voiceprint.
	                IvpCode ivpCode = CodeManager.getLocalCode(password, "fixed", 0);
	                int thresholdIVWFORVP = 0;
	                if (ivpCode != null)
	                    thresholdIVWFORVP = (int) ivpCode.getThreshold();
					
					if (unlockIvp) {
					    thresholdIVWFORVP = calcIvpThreshold(password);
					}
					
					if (callIvp && LockerHelper2.isCallCheckIvp()) {
						thresholdCallIVW = calcCallThreshold();
					}
					if (callIvp && LockerHelper2.isAppLaunchCheckIvp()) {
						thresholdOpenIVW = calcOpenThreshold();
					}
					
					ViaFlyLog.info("VerifyHelper", "ivwInitForce " + ivwInitForce + " ivwforvpInitForce " + ivwforvpInitForce +
							" ivwforvp_modelpath " + ivwForVpModelPath + " ivw_modelpath " + ivwModelPath + 
							" callIvp " + callIvp + " unlockIvp " + unlockIvp + " thresholdCallIVW " + thresholdCallIVW
							+ " thresholdOpenIVW " + thresholdOpenIVW + " thresholdIVWFORVP " + thresholdIVWFORVP);
					
					// The IVW builder carries both command thresholds, and its buffer size comes
					// from the model file's length.
					WakeupModel.Builder unit1 = WakeupModel.Builder.create(ivwModelPath, BufferSizeCalculator.getBufferSize(ivwModelPath), thresholdCallIVW, 0, 0, thresholdOpenIVW, 1);
					unit1.setNeedUpdate(ivwInitForce);
					unit1.setEngineType(EngineFactory.EngineType.IVW);
					
					WakeupModel.Builder unit2 = WakeupModel.Builder.create(ivwForVpModelPath, BufferSizeCalculator.getBufferSize(ivwForVpModelPath), thresholdIVWFORVP);
					unit2.setNeedUpdate(ivwforvpInitForce);
					unit2.setEngineType(EngineFactory.EngineType.IVWFORVP);
					
					// VerifyEngineHelper matches builders by engine type, so the order of this
					// list does not matter.
					ArrayList<WakeupModel.Builder> unitList = new ArrayList<WakeupModel.Builder>();
					unitList.add(unit1);
					unitList.add(unit2);
					
					mediator.sendBegin(unitList);
					// showTips is stored only when a start is sent, and onError reuses it for the
					// view.
					this.showTips = showTips;
					engineStarted = true;
			    }
        
			}
	}

	/**
	 * A voiceprint check selects a speaker model and no check selects an HMM; the TI_ variants are
	 * used with a custom code.
	 */
	private CodeManager.CodeFileType selectModelType(boolean isCheckIvp) {
		if (isCheckIvp) {
			return LockerHelper2.hasCustomIvpCode() ? CodeManager.CodeFileType.TI_SPKMODEL : CodeManager.CodeFileType.SPKMODEL;
		} else {
			return LockerHelper2.hasCustomIvpCode() ? CodeManager.CodeFileType.TI_HMM : CodeManager.CodeFileType.HMM;
		}
	}

	/**
	 * The check runs only when external storage is not mounted. The unlock path then switches to
	 * the custom-code HMM model, and the method waits up to two seconds on ringtoneLock for the
	 * file before checking again. When storage is mounted it returns true without checking.
	 */
	private boolean checkModelAvailable() {
		boolean isAvailable = true;
		
		if (!ExternalStorageUtil.isMounted()) {
			ivwForVpModelPath = CodeManager.getCodeFilePath("自定义口令", CodeManager.CodeFileType.HMM);
			synchronized (CustomCodeFiles.ringtoneLock) {
				if (!isModelFileAvailable(ivwForVpModelPath)) {
					ViaFlyLog.info("VerifyHelper", "VerifyHelper, rom model not available, wait");
					try {
						// wait releases ringtoneLock while it waits; an interrupt is only printed
						// and the file is checked again.
						CustomCodeFiles.ringtoneLock.wait(2000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					if (!isModelFileAvailable(ivwForVpModelPath)) {
						isAvailable = false;
					}
				}
			}
			
		}
		
		ViaFlyLog.info("VerifyHelper", "VerifyHelper, model available " + isAvailable);
		return isAvailable;
	}

	/**
	 * The path must be an existing regular file, so a directory fails.
	 */
	private boolean isModelFileAvailable(String modelPath) {
		boolean ret = false;
		
		File file = new File(modelPath);
		if (file.exists() && file.isFile()) {
			ret = true;
		}
		
		return ret;
	}

	public void cancelEngine() {

		ViaFlyLog.info("VerifyHelper", "cancelEngine");

		mediator.postCancel();
		// Cleared right after the cancel is posted so the next startEngine is not blocked.
		engineStarted = false;

	}

	@Override
	public void onError(int errorCode) {
         // Errors that arrive while no view is attached are dropped.
         if (unlockZone != null) {
        	 unlockZone.handleErrorCode(errorCode, showTips);
         }
	}

	@Override
	public void onResult(EngineResult result) {
	}

	@Override
	public void onStatus(int errorcode) {
		 if (unlockZone != null) {
			 unlockZone.onErrorIgnored(errorcode);
         }
	}

	@Override
	public void onResults(EngineResult[] results) {
		// Cleared first so the restart below can pass the guard in startEngine.
		engineStarted = false;
		
		ViaFlyLog.info("VerifyHelper", "onResult results "+results.length);
		if (results.length == 0) {
		    throw new RuntimeException("results size == 0");
		}
		ViaFlyLog.info("VerifyHelper", "onResult results " + results);
		EngineResult result0 = results[0];
		// The view is given the first result whatever its outcome.
		notifyResult(result0);
		
		boolean bingo = result0.getBingo();
		// A failed RECOGNIZER result restarts the engines without tips, a failure from any other
		// engine suspends the view, and a hit ends the handling here.
		if (!bingo && EngineFactory.EngineType.RECOGNIZER == result0.getEngineType()) {
			startEngine(false);
		} else if(!bingo) {
			notifyFailure();
		}
	}

	private void notifyFailure() {
		synchronized (lock) {
			if (unlockZone != null) {
				unlockZone.onSuspendedDefault();
			}
		}
	}

	private void notifyResult(EngineResult result) {
		synchronized (lock) {
			if (unlockZone != null) {
				unlockZone.onResult(result);
			}
		}
	}
	
	/**
	 * The stored percentage is divided by 100. With a custom code the threshold is 80 × p, so 50
	 * gives 40. Otherwise it is min + (max − min) × p, so min 10, max 30 and 50 give 20; the int
	 * cast truncates.
	 */
	private int calcIvpThreshold(String password) {
		
		boolean isUsingCustomizedCode = LockerHelper2.hasCustomIvpCode();
		float percentage = LockerHelper.BasePrefs.getIntSetting("Locker.CURRENT_USING_IVP_THRESHOLD_PERCENTAGE") / 100.0f;
		int threshold = 0;
		
		ViaFlyLog.debug("VerifyHelper", "getVPThreashod() -- > percentage is " + percentage);
		
		if (isUsingCustomizedCode) {
			threshold = (int)(80 * percentage);
			return threshold;
		}
		
		float thresholdOffset = (UnlockThresholds.getMaxThreshold(password) - UnlockThresholds.getMinThreshold(password)) * percentage;
		
		threshold = (int) (UnlockThresholds.getMinThreshold(password) + thresholdOffset);
		return threshold;
	}
	
	private int calcCallThreshold() {
		float percentage = LockerHelper.BasePrefs.getIntSetting("Locker.CURRENT_USING_CALLOPEN_THRESHOLD_PERCENTAGE") / 100.0f;
		// Same interpolation over the default threshold range, for example min 0, max 40 and 25%
		// giving 10.
		float thresholdOffset = (UnlockThresholds.getDefaultMaxThreshold() - UnlockThresholds.getDefaultMinThreshold()) * percentage ;
		return (int) (UnlockThresholds.getDefaultMinThreshold() + thresholdOffset);
	}
	
	private int calcOpenThreshold() {
		float percentage = LockerHelper.BasePrefs.getIntSetting("Locker.CURRENT_USING_OPEN_THRESHOLD_PERCENTAGE") / 100.0f;
		// Same interpolation over the fallback threshold range.
		float thresholdOffset = (UnlockThresholds.getFallbackMaxThreshold() - UnlockThresholds.getFallbackMinThreshold()) * percentage ;
		return (int) (UnlockThresholds.getFallbackMinThreshold() + thresholdOffset);
	}
	
	/**
	 * Each of the three percentages that reads as 0 is written back as 0 so the value is stored.
	 * The static flag keeps this to the first attach in the process.
	 */
	private void initThresholds() {
		if (!thresholdsInitialized) {
		    int percentage = LockerHelper.BasePrefs.getIntSetting("Locker.CURRENT_USING_IVP_THRESHOLD_PERCENTAGE");
		    if (percentage == 0) {
                LockerHelper.BasePrefs.setIntSetting("Locker.CURRENT_USING_IVP_THRESHOLD_PERCENTAGE", 0);
            }
	        
		    percentage = LockerHelper.BasePrefs.getIntSetting("Locker.CURRENT_USING_CALLOPEN_THRESHOLD_PERCENTAGE");
            if (percentage == 0) {
                LockerHelper.BasePrefs.setIntSetting("Locker.CURRENT_USING_CALLOPEN_THRESHOLD_PERCENTAGE", 0);
            }
            
            percentage = LockerHelper.BasePrefs.getIntSetting("Locker.CURRENT_USING_OPEN_THRESHOLD_PERCENTAGE");
            if (percentage == 0) {
                LockerHelper.BasePrefs.setIntSetting("Locker.CURRENT_USING_OPEN_THRESHOLD_PERCENTAGE", 0);
            }
            
            thresholdsInitialized = true;
		}
	}

	@Override
	public void onVolume(double volume) {
		/* do not care */
	}

	@Override
	public void onFrameIndex(int frameindex) {
		/* do not care */
	}

	@Override
	public void onFrame(int frameIndex) {
		/* do not care */
	}

	@Override
	public void onStart() {
		/* do not care */
	}

	@Override
	public void onStop() {
		/* do not care */
	}

}
