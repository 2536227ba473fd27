/*
 * Keeps one process-wide recognizer, created with its configuration on the first createRecognizer
 * call and returned unchanged afterwards; getRecognizer returns null until then.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.speech.aitalk.config.AitalkConfig;
import com.iflytek.yd.speech.aitalk.impl.AitalkRecognizer;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.ISettings;

public class RecognizerHolder
{
  private static AitalkRecognizer recognizer = null;
  private static AitalkConfig config = null;

  public static synchronized AsrEngine createRecognizer(Context context, String path, ISettings localSettings)
  {
    // Once the recognizer exists, the context, path and settings from later calls are ignored.
    if (recognizer == null) {
      recognizer = new AitalkRecognizer();
      config = new AitalkConfig(context, path, localSettings);
      recognizer.setConfig(config);
    }
    return recognizer;
  }

  public static void setDebugLogging(boolean debugStatus)
  {
    Logging.setDebugLogging(debugStatus);
  }
  public static AsrEngine getRecognizer() {
    return recognizer;
  }
}
