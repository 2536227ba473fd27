/*
 * Supplies app, user and device ids, a version and named parameters.
 */
package unnamed;

public interface SpeechInfoProvider {
    public String getAppId();

    public String getUserId();

    public String getDeviceId();

    public String getVersion();

    public String getParam(String key);
}
