package unnamed;

import android.os.Bundle;

/**
 * speak2 receives text, a Boolean affective flag, a Bundle of parameters and a listener.
 */
public interface TtsEngine {
    public int registerListener(TtsListener listener);

    public void speak2(String text, Boolean aff, Bundle params, TtsListener listener);
    public boolean isSpeakingTo(TtsListener listener);
}
