package unnamed;

import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;

/**
 * setParams takes the cloud engine's last traffic figures: the read one first, then the write one.
 */
public interface SpeechConfig2 {
    public String getEngineName();

    public AppConfig getAppConfig();

    public MscConfig getMscConfig();

    public String getUserName();
    public void setParams(int lastRead,int lastWrite);
    public int getMode();

    public String getSessionKey();
}
