// Stand-in for the Umeng social share SDK: the share service, which hands content to a platform's
// app with an ACTION_SEND intent.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.OauthHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps the content set on it. postShare sends it to the platform's app (SHARE_MEDIA's package)
 * as ACTION_SEND: the text (with the target URL on a line of its own when the text lacks it), the
 * title as subject, and the image as a PNG in the external cache dir when there is one. The
 * listener hears 200 when the app took the intent and 404 when no activity was found.
 * doOauthVerify authorises a platform when its app can take a share (recorded in OauthHelper),
 * and fails otherwise. Listeners are called on the caller's thread before the call returns.
 */
public class UMSocialService {

    private static final String TAG = "UMSocialService";
    public static final int CODE_OK = 200;
    public static final int CODE_NO_APP = 404;

    private final SocializeEntity entity;
    private BaseShareContent shareContent;

    UMSocialService(String descriptor, RequestType type) {
        entity = new SocializeEntity(descriptor, type);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    /** The content that the next postShare sends. */
    public void setShareMedia(BaseShareContent content) {
        shareContent = content;
    }

    public void postShare(Context context, SHARE_MEDIA platform,
            SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        Intent intent = buildSendIntent(context, platform);
        int code = CODE_NO_APP;
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            try {
                context.startActivity(intent);
                code = CODE_OK;
            } catch (ActivityNotFoundException e) {
                code = CODE_NO_APP;
            }
        }
        log(platform + " share result " + code);
        if (listener != null) {
            listener.onComplete(platform, code, entity);
        }
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform,
            SocializeListeners.UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
        }
        Intent intent = buildSendIntent(context, platform);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            log(platform + " authorisation failed: no app");
            if (listener != null) {
                listener.onError(new SocializeException("no app for " + platform), platform);
            }
            return;
        }
        OauthHelper.saveAuthorization(context, platform);
        log(platform + " authorised");
        if (listener != null) {
            Bundle value = new Bundle();
            value.putString("platform", platform.name());
            listener.onComplete(value, platform);
        }
    }

    private Intent buildSendIntent(Context context, SHARE_MEDIA platform) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(platform.getAppPackage());
        intent.setType("text/plain");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (shareContent == null) {
            return intent;
        }
        String text = shareContent.getShareContent();
        String url = shareContent.getTargetUrl();
        if (url != null && url.length() != 0 && (text == null || !text.contains(url))) {
            text = text == null ? url : text + "\n" + url;
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
        Bitmap bitmap = shareContent.getShareImage() == null ? null
                : shareContent.getShareImage().getBitmap();
        File image = bitmap == null ? null : saveImage(context, bitmap);
        if (image != null) {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        }
        return intent;
    }

    /** Writes the image where the other app can read it; null when that is not possible. */
    private File saveImage(Context context, Bitmap bitmap) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            return null;
        }
        File file = new File(dir, "umeng_share_image.png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            log("image not saved: " + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void log(String msg) {
        if (Log.LOG || SocializeConstants.SHOW_ERROR_CODE) {
            android.util.Log.d(TAG, msg);
        }
    }
}
