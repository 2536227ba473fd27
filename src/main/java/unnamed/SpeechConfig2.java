package unnamed;

import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;

/**
 * setParams takes the VAD begin timeout first, then the end timeout.
 */
public interface SpeechConfig2 {
    public String getEngineName();

    public AppConfig getAppConfig2();

    public MscConfig getMscConfig();

    public String getUserName();
    public void setParams(int vadBosTimeout,int vadEosTimeout);
    public int getMode();

    public String getSessionKey();
}
