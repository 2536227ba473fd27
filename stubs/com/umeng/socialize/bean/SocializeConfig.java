// Stand-in for the Umeng social share SDK: the share configuration (SSO handlers, follow accounts).
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * One configuration for the process, shared by every share service; SSO handlers add themselves
 * to it with addToSocialSDK. The stand-in shows no prompts of its own, so closeToast only notes
 * the wish; follow accounts are kept but no follow is ever made (there is no platform to ask), so
 * the follow listener is never called.
 */
public class SocializeConfig {

    private static final SocializeConfig DEFAULT = new SocializeConfig();

    private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();
    private final Map<SHARE_MEDIA, String> follows = new HashMap<SHARE_MEDIA, String>();
    private SocializeListeners.MulStatusListener followListener;
    private boolean toastClosed;

    /** The configuration shared by the process. */
    public static SocializeConfig getSocializeConfig() {
        return DEFAULT;
    }

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.put(handler.getRequestCode(), handler);
    }

    /** The handler registered for an activity request code, or null. */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }

    public synchronized void addFollow(SHARE_MEDIA platform, String accountId) {
        follows.put(platform, accountId);
    }

    public synchronized void setOauthDialogFollowListener(SocializeListeners.MulStatusListener listener) {
        followListener = listener;
    }

    public synchronized void closeToast() {
        toastClosed = true;
    }
}
