/*
 * Declares a speech-recognition engine. It covers state queries and initialization reported to an
 * AsrInitCallback. It also covers lexicon and grammar loading from Bundles, a talk session fed
 * through appendData and endData, and string-keyed parameters.
 */
package unnamed;

import android.os.Bundle;

public interface AsrEngine {
  public abstract boolean isInited();
  
  public abstract boolean isJniLoaded();
  
  public abstract boolean isRunning();
  
  public abstract boolean isIdle();
  
  public abstract void initEngine(AsrInitCallback initCallback);
  
  public abstract void addLexicon(Bundle bundle);
  
  public abstract void buildGrammar(Bundle bundle);
  
  public abstract void startTalk(RecognizeListener listener, Bundle args);
  
  public abstract int appendData(byte[] data, int length);
  
  public abstract int endData();
  
  public abstract void stopTalk(RecognizeListener listener);
  
  public abstract int setParameter(String key, String value);
  
  public abstract String getParameter(String key);
}
