// Stand-in for the Umeng social share SDK: a platform's single-sign-on handler.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/**
 * Registers itself in the shared SocializeConfig under a request code of its own. The stand-in's
 * authorisation starts no activity for a result, so authorizeCallBack has nothing to finish and
 * only logs the result it is given.
 */
public abstract class UMSsoHandler {

    private static final int REQUEST_CODE_BASE = 0x5A00;

    private final SHARE_MEDIA platform;
    private final String appId;
    private final String appKey;

    protected UMSsoHandler(SHARE_MEDIA platform, String appId, String appKey) {
        this.platform = platform;
        this.appId = appId;
        this.appKey = appKey;
    }

    /** The platform this handler signs in to. */
    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    /** The activity request code the handler answers to. */
    public int getRequestCode() {
        return REQUEST_CODE_BASE + getPlatform().ordinal();
    }

    /** Adds this handler to the shared configuration. */
    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        com.umeng.socialize.utils.Log.d("UMSsoHandler", platform + " result " + resultCode
                + " for request " + requestCode);
    }
}
