/*
 * Routes a filtered speech result to success or failure handling according to its status and
 * reports the outcome to an optional ResultHandlerCallback. Subclasses can override onSuccess and
 * onFailed.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.speech.FilterResult;

public class ResultHandler {
    private static final String TAG = "ResultHandler";

    protected ResultHandlerCallback mResultHandlerCallBack;

    private FilterResult mfilterResult;

    protected Context mContext;

    /**
     * A null context or result returns before anything is stored. A result without a focus is
     * stored but triggers no callback. Only the status "success" counts as success; null or any
     * other status goes to onFailed.
     */
    public void SpeechResultHandler(Context ctx, FilterResult filterResult) {
        if (ctx == null || filterResult == null) {
            ViaFlyLog.debug(TAG, "SpeechResultHandler ctx or viaAsrResult is null return");
            return;
        }
        mContext = ctx;
        mfilterResult = filterResult;
        if (null == filterResult.getFocus()) {
            return;
        }

        String result = filterResult.getStatus();
        if (result != null && "success".equals(result)) {
            onSuccess(mfilterResult);
        } else {
            onFailed(mfilterResult);
        }
    }

    protected void onSuccess(FilterResult filterResult) {
        ViaFlyLog.debug(TAG, "onSuccess is called ------------->");
        if (mResultHandlerCallBack != null) {
            mResultHandlerCallBack.onSuccess();
        }
    }

    /**
     * Passes the result's description text to the callback as the error.
     */
    protected void onFailed(FilterResult filterResult) {
        ViaFlyLog.debug(TAG, "onFailed is called ---------------->");
        if (mResultHandlerCallBack != null) {
            mResultHandlerCallBack.onError(filterResult.getDescription());
        }
    }

    public interface ResultHandlerCallback {
        public void onSuccess();

        public void onError(String des);
    }

    /**
     * Replaces any earlier callback; null stops callbacks from being made.
     */
    public synchronized void setResultHandlerCallback(ResultHandlerCallback listener) {
        mResultHandlerCallBack = listener;
    }
}
