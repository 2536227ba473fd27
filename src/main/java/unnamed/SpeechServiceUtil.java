/*
 * A thin wrapper that forwards speak calls and listener registration to the TTS engine that
 * SpeechSynthesizer2 returns for the given context.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class SpeechServiceUtil {

    private TtsEngine engine;

    /**
     * The engine is fetched once here and used for the whole life of this wrapper.
     */
    public SpeechServiceUtil(Context context) {
        engine = SpeechSynthesizer2.getInstance(context);
    }

    public  void speak(String text, Boolean affective, Bundle params, TtsListener ttsListener){
        ViaFlyLog.info("InputFeedbackVoiceView", "SpeechServiceUtil speak.....");
        engine.speak(text, affective, params, ttsListener);
    }

    public boolean cancel(TtsListener ttsListener) {
        return engine.isSpeakingTo(ttsListener);
    }

    public int registerListener(TtsListener ttsListener){
       return engine.registerListener(ttsListener);
    }




}
