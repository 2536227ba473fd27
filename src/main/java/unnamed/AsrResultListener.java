/*
 * Callbacks for recognition progress: partial text with volume and state, intermediate and final
 * result lists, and an error code.
 */
package unnamed;

import com.iflytek.yd.speech.ViaAsrResult;

import java.util.List;

public interface AsrResultListener {
    public void onPartial(String partial, int volume, int state);

    public void onResult(List<ViaAsrResult> resultList);

    public void onFinalResult(List<ViaAsrResult> resultList);

    public void onError(int errorCode);
}
