/*
 * Speech recognizer contract: recognize a file path or raw audio bytes into the caller's result
 * list, returning an int.
 */
package unnamed;

import com.iflytek.yd.speech.ViaAsrResult;

import java.util.List;

public interface AsrEngine2 {
    public void setEnabled(boolean enabled);

    public void setSessionId(String sessionId);

    public void onPartialResult(String asrText);

    public int recognizeFile(String audioFile, List<ViaAsrResult> resultList);

    public int recognizeAudio(byte[] audioBuffer, List<ViaAsrResult> resultList);
}
