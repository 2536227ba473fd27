package unnamed;

import android.os.Bundle;

/**
 * speak receives text, a Boolean affective flag, a Bundle of parameters and a listener.
 */
public interface TtsEngine {
    public int registerListener(TtsListener listener);

    public void speak(String text, Boolean aff, Bundle params, TtsListener listener);
    public boolean isSpeakingTo(TtsListener listener);
}
