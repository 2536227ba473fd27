package com.iflytek.base.udata.factory;

import android.content.Context;
import android.util.Log;

import com.iflytek.base.udata.interfaces.IMobileAgent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hands out the user-data agent.
 */
public class MobileAgentFactory {

    private static final String TAG = "MobileAgent";

    private static volatile boolean sDebugLogging = false;

    /**
     * With debug logging on, each agent logs the operations it is told about.
     */
    public static void setDebugLogging(boolean debugLogging) {
        sDebugLogging = debugLogging;
    }

    /**
     * A new agent for this app, from the given channel.
     */
    public static IMobileAgent getMobileAgent(Context context, String channel) {
        return new MobileAgent(channel);
    }

    /**
     * The audit key of an operation is the MD5 (32 lowercase hex digits) of
     * "uid|package|versionName|versionCode|channel|code|timestamp", so the server, which knows
     * the client's identity, can recompute it.
     */
    private static final class MobileAgent implements IMobileAgent {

        private final String mChannel;
        private String mPackageName = "";
        private String mVersionName = "";
        private int mVersionCode;
        private String mUid = "";

        MobileAgent(String channel) {
            mChannel = channel != null ? channel : "";
        }

        @Override
        public void setPackageName(String packageName) {
            mPackageName = packageName != null ? packageName : "";
        }

        @Override
        public void setVersionInfo(String versionName, int versionCode) {
            mVersionName = versionName != null ? versionName : "";
            mVersionCode = versionCode;
        }

        @Override
        public void setBlcUid(String uid) {
            mUid = uid != null ? uid : "";
        }

        @Override
        public String listenOperation(String operationCode, long timestamp) {
            String source = mUid + "|" + mPackageName + "|" + mVersionName + "|" + mVersionCode + "|"
                    + mChannel + "|" + operationCode + "|" + timestamp;
            String key = md5(source);
            if (sDebugLogging) {
                Log.d(TAG, "listenOperation " + source + " -> " + key);
            }
            return key;
        }

        private static String md5(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder(digest.length * 2);
                for (byte b : digest) {
                    sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                    sb.append(Character.forDigit(b & 0xf, 16));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
