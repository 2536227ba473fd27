/*
 * Singleton that starts speech recognition after a wake-up and turns the recogniser's callbacks
 * into outcomes for the recognize mediator. onWakeUp clears the shared scene mode and focus and
 * starts recognition with this object as listener. onResult filters the first result, builds a
 * result handler by reflection from its focus and lets that handler report back through onSuccess
 * or onError(String). Every outcome goes through dispatchResult, which passes a one-element
 * EngineResult array to the mediator and then logs it under the channel chosen by the scene mode
 * from the last result. init must run first so that the context used for logging is set.
 */
package unnamed;

import android.content.Context;

import com.iflytek.iflylocker.base.ivw.raw.IVWPURE;
import com.iflytek.lockscreen.base.app.AppResultHandler;
import com.iflytek.lockscreen.base.call.CallResultHandler;
import com.iflytek.yd.speech.FilterResult;
import com.iflytek.yd.speech.RecognizeFilter;
import com.iflytek.yd.speech.ViaAsrResult;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;

public class RecognizeMediatorHelper implements ResultHandler.ResultHandlerCallback, AsrResultListener {

    /**
     * Created lazily on the first getInstance call.
     */
    private static RecognizeMediatorHelper instance ;
    /**
     * Entry mode of the last recognised result, -1 after reset; recordLog chooses the log channel
     * from it.
     */
    private static int sceneMode = -1;
    private static String focus = null;

    public static RecognizeMediatorHelper getInstance() {
        if (instance == null) {
            instance = new RecognizeMediatorHelper();
        }
        return instance;
    }

    private Context context;
    private CallResultHandler callResultHandler;

    private RecognizeMediatorHelper() {
    }

    public void init(Context context) {
        // Keeps the application context because this long-lived singleton would otherwise hold on
        // to the caller's context.
        this.context = context.getApplicationContext();
        RecognizeEngineProxy proxy = RecognizeEngineProxy.getInstance();
        MscManager.create(this.context, proxy);
        proxy.init(this.context);
    }

    public void onWakeUp(IVWPURE.IVW36Result wakenResult) {
        if (wakenResult != null) {
            // Clears the previous session's mode and focus so that logs from this session never
            // use stale values.
            reset();
            RecognizeEngineProxy.getInstance().startRecognizeFromWake(this, wakenResult);
        }
    }

    public void stopRecognize() {
        RecognizeEngineProxy.getInstance().cancelRecognize();
    }

    @Override
    public void onError(int error) {
        ViaFlyLog.info("RecognizeMediatorHelper", "aitalk onError " + error);
        // Becomes a failed RECOGNIZER result that carries the code.
        EngineResult result = EngineResult.create(false, EngineFactory.EngineType.RECOGNIZER);
        result.setErrorCode(error);
        dispatchResult(result);
    }

    @Override
    public void onResult(List<ViaAsrResult> results) {
        ViaFlyLog.info("RecognizeMediatorHelper", "aitalk onResults");
        ResultHandler resultHandler = null;

        // Only the first result is used; an empty list is reported as error 99.
        if (results.size() > 0) {
            ViaAsrResult result = results.get(0);
            // The filter is chosen by the raw focus, while the handler class below is chosen by
            // the filtered focus.
            RecognizeFilter responseFilter = FilterFactory.createFilter(result.getFocus());
            FilterResult responseResult = responseFilter.filterRecognizeResult(result);
            System.out.println(" RecognizeFilter is " + responseFilter + "; responseResult : " + responseResult.getFocus());
            try {
                Class<?> resultHandlerClass = null;
                // Stored before the handler runs because the handler's callbacks reach recordLog,
                // which reads sceneMode.
                sceneMode = result.getEntryMode();
                focus = responseResult.getFocus();
                if ("app".equals(responseResult.getFocus())) {
                    resultHandlerClass = AppResultHandler.class;
                } else if ("telephone".equals(responseResult.getFocus())) {
                    resultHandlerClass = CallResultHandler.class;
                }
                // Made accessible so that a handler with a non-public no-argument constructor can
                // still be created.
                Constructor<?> constructor = resultHandlerClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                resultHandler = (ResultHandler) constructor.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The callback is set before SpeechResultHandler so the handler can report its outcome
            // back here.
            resultHandler.setResultHandlerCallback(this);
            resultHandler.SpeechResultHandler(context, responseResult);
            if ("telephone".equals(responseResult.getFocus())) {
                // Kept so abortCall can reach it; the reference stays until a later telephone
                // result replaces it.
                callResultHandler = (CallResultHandler) resultHandler;
            }
        } else {
            onError(99);
        }
    }

    @Override
    public void onFinalResult(List<ViaAsrResult> results) {
    }

    @Override
    public void onPartial(String dataID, int errorCode, int languageMode) {
    }
    
    @Override
    public void onSuccess() {
        ViaFlyLog.info("RecognizeMediatorHelper", "aitalk onSuccess");
        EngineResult result = EngineResult.create(true, EngineFactory.EngineType.RECOGNIZER);
        // Success is reported as a hit with code 88.
        result.setErrorCode(88);
        dispatchResult(result);
    }

    @Override
    public void onError(String reason) {
        int errCode;
        EngineResult result = EngineResult.create(false, EngineFactory.EngineType.RECOGNIZER);
        // The two known reason strings map to 102 and 107, and anything else ends at 99.
        if(reason.equals("Couldn't find such a contact")){
            errCode = 102;
        }else if (reason.equals("Couldn't find such an app")){
            errCode = 107;
        }else if (reason.equals(108)){
            errCode = 108;
        }else {
            errCode = 99;
        }
        ViaFlyLog.info("RecognizeMediatorHelper", "aitalk onFailed " + reason + " " + errCode);
        result.setErrorCode(errCode);
        dispatchResult(result);
    }

    public void abortCall() {
        // Works only after a telephone result has produced a call handler.
        if (callResultHandler != null) {
        	callResultHandler.abortCall();
        } else {
            ViaFlyLog.error("RecognizeMediatorHelper", "abortCall | callHandler == null");
        }
    }

    private void dispatchResult(EngineResult result) {
        // The mediator takes an array, so the single result is wrapped and passed together with
        // the fixed value 49.
        EngineResult[] results = {result};
        ((RecognizeMediator) MediatorHolder.getRecognizeMediator()).onResults(results, 49);
        // 统计信息
        recordLog(result.getErrorCode());
    }

    /**
     * Builds a one-entry map for the log. In modes 0 and 1 the key is the reason text for the code
     * and the value is "net|model". For example, mode 0 on wifi gives "wifi|<model>" in the
     * keyguard log. Mode -1 keys the model by net type in the unlock log, and other modes log
     * nothing.
     */
    private void recordLog(int errCode) {
        String modelString = LockerHelper2.getDeviceModel();
        String netTypeString = netTypeName(RecognizeEngineProxy.getInstance().getNetType());
        HashMap<String, String> log = new HashMap<String, String>();
        switch (sceneMode) {
            case 0:
                log.put(resultName(errCode), netTypeString + "|" + modelString);
                LockerLogHelper.getInstance(context).logKeyguardParams(log);
                break;
            case 1:
                log.put(resultName(errCode), netTypeString + "|" + modelString);
                LockerLogHelper.getInstance(context).logEnrollParams(log);
                break;
            case -1:
                log.put(netTypeString, modelString);
                LockerLogHelper.getInstance(context).logUnlockParams(log);
                break;
            default:
                break;
        }
    }

    private String netTypeName(int netType) {
        String netTypeString = null;
        // 0 maps to mobile, 1 maps to wifi, and any other value maps to noNetwork.
        switch (netType) {
            case 0 :
                netTypeString = "mobile";
                break;
            case 1 :
                netTypeString = "wifi";
                break;
            default:
                netTypeString = "noNetwork";
                break;
    
        }
        return netTypeString;
    }
    
    private String resultName(int errCode) {
        return ErrorMessages.getErrorReason(errCode);
    }
    
    private void reset() {
        sceneMode = -1;
        focus = null;
    }

}
