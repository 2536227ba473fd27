// Stand-in for the Umeng social share SDK: the record of which platforms are authorised.
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Authorisations are kept in SharedPreferences: doOauthVerify writes the time a platform was
 * authorised, and an authorisation lasts TOKEN_LIFETIME_MS from then.
 */
public class OauthHelper {

    private static final String PREFS = "umeng_socialize_oauth";
    /** How long an authorisation stays valid: 30 days. */
    public static final long TOKEN_LIFETIME_MS = 30L * 24 * 60 * 60 * 1000;

    public static boolean isAuthenticatedAndTokenNotExpired(Context context, SHARE_MEDIA platform) {
        if (context == null || platform == null) {
            return false;
        }
        long authTime = prefs(context).getLong(platform.name(), -1);
        if (authTime < 0) {
            return false;
        }
        long age = System.currentTimeMillis() - authTime;
        return age >= 0 && age < TOKEN_LIFETIME_MS;
    }

    /** Records that the platform was authorised now. */
    public static void saveAuthorization(Context context, SHARE_MEDIA platform) {
        prefs(context).edit().putLong(platform.name(), System.currentTimeMillis()).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
