/*
 * Routes a share request through the Umeng social SDK. shareTo stores the context, content and
 * result listener in a lazily created singleton and starts ShareActivity. initShareService must
 * run before addSso, setSsoCallBack or shareToMedia, because each of them dereferences
 * mController. shareToMedia maps the app's ShareMedia to Umeng's SHARE_MEDIA, builds content for
 * that platform and posts it, running OAuth first for SINA and DOUBAN when no valid token exists.
 * SnsPostListenerImpl receives the post results, shows toasts and forwards them to
 * ISharePostListener, converting the platform back with convertUMMedia.
 */
package com.iflytek.viafly.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.DoubanShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 友盟分享的实现
 */
class UmengShareImpl implements IShare {

    private static final String TAG = "UmengShareImpl";

    // 授权取消回调
    interface IAuthCancel {
        /**
         * Called from shareToMedia only when the user cancels the OAuth step for SINA or DOUBAN.
         */
        void onCancel();
    }

    /**
     * Created on first getInstance call, so every caller shares the same fields below.
     */
    private static UmengShareImpl mSelf;

    /**
     * Application context taken in shareTo; the result callbacks use it for their toasts.
     */
    private Context mContext;

    /**
     * Content from the latest shareTo call; setShareContent reads it, and each shareTo call
     * overwrites it.
     */
    private ShareContent mShareContent;

    /**
     * Null until initShareService runs; stays the same instance afterwards.
     */
    private UMSocialService mController = null;

    /**
     * Set by addSso; addSinaSso and addSinaFollow write SSO handlers and follow settings into it.
     */
    private SocializeConfig mConfig = null;

    /**
     * Read from ShareConfig.SHAREMEDIE_SET; null means addSso registers every platform it
     * supports.
     */
    private HashSet<ShareMedia> mShareMediaSet = null;

    /**
     * Set at the start of each shareToMedia call.
     */
    private ShareMedia mCurrentShareMedia; // 当前分享媒体信息

    /**
     * Umeng form of mCurrentShareMedia; the post callbacks compare the reported platform against
     * it.
     */
    private SHARE_MEDIA mCurrentUMShareMedia; // 当前友盟分享媒体信息

    /**
     * Set by shareTo and used by every callback, so shareTo must come before any share attempt.
     */
    private ISharePostListener mSharePostListener = null; // 分享结果回调监听

    // 到友盟后的回调监听
    private SocializeListeners.SnsPostListener mSnsPostLisnter = new SnsPostListenerImpl();

    // 分享到媒体成功后的监听
    class SnsPostListenerImpl implements SocializeListeners.SnsPostListener {

        /**
         * Umeng calls this when a post begins.
         */
        @Override
        public void onStart() {
            // 只有新浪微博和豆瓣显示“正在分享”
            if (mCurrentUMShareMedia == SHARE_MEDIA.SINA
                    || mCurrentUMShareMedia == SHARE_MEDIA.DOUBAN) {
                // The "sharing" toast is shown only for SINA and DOUBAN.
                Toast.makeText(mContext, "分享中...", Toast.LENGTH_SHORT).show();
            }
            // Start is reported to the listener for every platform, toast or not.
            mSharePostListener.onShareStart(); // 分享开始
        }

        /**
         * Receives the result code for a finished post.
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode,
                SocializeEntity entity) {
            // Only code 200 takes the success path; any other code goes to the failure branch.
            if (eCode == 200) {
                // 微信、QQ、QQ空间不弹出成功提示
                if (platform == mCurrentUMShareMedia
                        && !(platform == SHARE_MEDIA.WEIXIN
                        || platform == SHARE_MEDIA.QQ
                        || platform == SHARE_MEDIA.QZONE)) {
                    // The toast needs the callback platform to equal the current one and not be
                    // WEIXIN, QQ or QZONE; so SINA, DOUBAN and WEIXIN_CIRCLE show "share
                    // succeeded".
                    Toast.makeText(mContext, "分享成功！", Toast.LENGTH_SHORT).show();
                }
                // Success is reported even when the callback platform differs from
                // mCurrentUMShareMedia.
                mSharePostListener.onShareSuccess(convertUMMedia(platform));
            } else {
                // Failures are reported only for the current platform; a failure from any other
                // platform is dropped with no toast and no callback.
                if (platform == mCurrentUMShareMedia) {
                    // Code 40000 suppresses the failure toast, but onShareFail is still called
                    // below.
                    if (eCode != 40000) {
                        Toast.makeText(mContext, "分享失败！", Toast.LENGTH_SHORT).show();
                    }
                    mSharePostListener.onShareFail(convertUMMedia(platform));
                }
            }
        }
    }

    /**
     * Synchronized so that two threads calling it at once cannot create two instances.
     */
    protected static synchronized UmengShareImpl getInstance() {
        if (null == mSelf) {
            mSelf = new UmengShareImpl();
        }
        return mSelf;
    }

    @Override
    public void shareTo(final Context context, ShareContent content, final ISharePostListener listener) {
        // The application context is kept instead of the caller's context, so later toasts do not
        // depend on the calling activity still being alive.
        mContext = context.getApplicationContext();
        mShareContent = content;
        mSharePostListener = listener;
        // The explicit Intent uses the caller's original context, not the application context.
        Intent intent = new Intent(context,ShareActivity.class);
        context.startActivity(intent);
    }

    /**
     * Idempotent: the service is fetched only the first time; later calls keep the existing
     * controller.
     */
    protected void initShareService() {
        if (null == mController) {
            mController = UMServiceFactory.getUMSocialService(
                    "com.umeng.share", RequestType.SOCIAL);
        }
    }

    /**
     * Performs one share to shareMedia; the content is taken from the most recent shareTo call.
     */
    protected void shareToMedia(final Context context, final ShareMedia shareMedia, final IAuthCancel authLisnter) {
        mCurrentShareMedia = shareMedia;
        mCurrentUMShareMedia = convertMedia(mCurrentShareMedia);
        // Content is attached to the controller before any branch posts, so both the direct post
        // and the post after OAuth send the same content.
        setShareContent(context);
        // 新浪微博和豆瓣需要先授权再分享，包括授权过期后也必须授权
        if (mCurrentShareMedia == ShareMedia.SINA
                || mCurrentShareMedia == ShareMedia.DOUBAN) {
            // SINA and DOUBAN post directly only when a token exists and has not expired;
            // otherwise OAuth runs first.
            if (OauthHelper.isAuthenticatedAndTokenNotExpired(context,
                    mCurrentUMShareMedia)) {
                mController.postShare(context, mCurrentUMShareMedia,
                        mSnsPostLisnter);
            } else {
                // The post is postponed until the OAuth listener's onComplete.
                mController.doOauthVerify(context, mCurrentUMShareMedia,
                        new SocializeListeners.UMAuthListener() {
                            @Override
                            public void onStart(SHARE_MEDIA platform) {

                            }

                            @Override
                            public void onError(SocializeException e,
                                    SHARE_MEDIA platform) {
                                // An OAuth error counts as a share failure for the platform Umeng
                                // reports.
                                mSharePostListener.onShareFail(convertUMMedia(platform));
                            }

                            @Override
                            public void onComplete(Bundle value,
                                    SHARE_MEDIA platform) {
                                // Posts to the field mCurrentUMShareMedia, not to the platform
                                // argument; if shareToMedia ran again before OAuth finished, the
                                // newer platform receives the post.
                                mController
                                        .postShare(context,
                                                mCurrentUMShareMedia,
                                                mSnsPostLisnter);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                                // authLisnter is used only here, so callers passing null risk
                                // nothing for WEIXIN, QQ or QZONE.
                                authLisnter.onCancel();
                            }
                        });
            }
        } else {
            // 其他状态直接分享
            mController.postShare(context, mCurrentUMShareMedia, mSnsPostLisnter);
        }
    }

    /**
     * Passes the SDK-level success straight to the listener set in shareTo.
     */
    protected void shareSDKSuccess(ShareMedia shareMeida) {
        mSharePostListener.onShareSDKSuccess(shareMeida);
    }

    /**
     * Registers SSO handlers per platform; needs initShareService first, and any exception here is
     * swallowed, skipping the remaining registrations.
     */
    protected void addSso(ShareActivity activity) {
        try {
            mConfig = mController.getConfig();
            // The reference is used directly, so later changes to ShareConfig.SHAREMEDIE_SET take
            // effect the next time addSso runs.
            mShareMediaSet = ShareConfig.SHAREMEDIE_SET;
            // With no configured set, the five handler paths below are all added; DOUBAN gets no
            // handler in either branch.
            if (mShareMediaSet == null) {
                addWXSso(activity);
                addWXCircleSso(activity);
                addQQSso(activity);
                addQZoneSso(activity);
                addSinaSso();
                addSinaFollow(activity);
            } else {
                if (mShareMediaSet.contains(ShareMedia.WEIXIN)) {
                    addWXSso(activity);
                }
                if (mShareMediaSet.contains(ShareMedia.WEIXIN_CIRCLE)) {
                    addWXCircleSso(activity);
                }
                if (mShareMediaSet.contains(ShareMedia.QQ)) {
                    addQQSso(activity);
                }
                if (mShareMediaSet.contains(ShareMedia.QZONE)) {
                    addQZoneSso(activity);
                }
                // SINA adds both the SSO handler and the follow account; they are never added
                // separately.
                if (mShareMediaSet.contains(ShareMedia.SINA)) {
                    addSinaSso();
                    addSinaFollow(activity);
                }
            }
            // Runs only if nothing above threw, since it sits inside the try.
            mConfig.closeToast(); // 关闭友盟默认提示
        } catch (Exception e) {

        }
    }

    /**
     * Passes an activity result to the SSO handler registered for requestCode; does nothing when
     * no handler matches.
     */
    protected void setSsoCallBack(int requestCode, int resultCode, Intent data) {
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Sets global flags on the Umeng library, so every later SDK call is affected, not just this
     * instance.
     */
    protected void openLog() {
        Log.LOG = true;
        SocializeConstants.SHOW_ERROR_CODE = true;
    }

    /**
     * True only when a token exists and has not expired for the mapped platform.
     */
    protected boolean isSsoed(ShareActivity activity, ShareMedia shareMedia) {
        return OauthHelper.isAuthenticatedAndTokenNotExpired(activity, convertMedia(shareMedia));
    }

    // 添加微信SSO
    private void addWXSso(ShareActivity activity) {
        // The config XML is read only when the WeChat ID or key is still null; the handler is then
        // built with whatever ShareConfig holds.
        if (ShareConfig.APPID_WEIXIN == null
                || ShareConfig.APPKEY_WEIXIN == null) {
            ShareHelper.ReadXML(activity, ShareHelper.XMLFILEPATH);
        }
        UMWXHandler wxHandler = new UMWXHandler(activity,
                ShareConfig.APPID_WEIXIN, ShareConfig.APPKEY_WEIXIN);
        wxHandler.addToSocialSDK();
    }

    // 添加微信朋友圈SSO
    private void addWXCircleSso(ShareActivity activity) {
        if (ShareConfig.APPID_WEIXIN == null
                || ShareConfig.APPKEY_WEIXIN == null) {
            ShareHelper.ReadXML(activity, ShareHelper.XMLFILEPATH);
        }
        UMWXHandler wxCircleHandler = new UMWXHandler(activity,
                ShareConfig.APPID_WEIXIN, ShareConfig.APPKEY_WEIXIN);
        // The same WeChat ID and key as addWXSso are used; only this flag makes the handler post
        // to the circle.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    // 添加QQSSO
    private void addQQSso(ShareActivity activity) {
        // QQ uses the QZONE ID and key, the same pair addQZoneSso uses.
        if (ShareConfig.APPID_QZONE == null
                || ShareConfig.APPKEY_QZONE == null) {
            ShareHelper.ReadXML(activity, ShareHelper.XMLFILEPATH);
        }
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity,
                ShareConfig.APPID_QZONE, ShareConfig.APPKEY_QZONE);
        qqSsoHandler.addToSocialSDK();
    }

    // 添加QQ空间SSO
    private void addQZoneSso(ShareActivity activity) {
        if (ShareConfig.APPID_QZONE == null
                || ShareConfig.APPKEY_QZONE == null) {
            ShareHelper.ReadXML(activity, ShareHelper.XMLFILEPATH);
        }
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
                activity, ShareConfig.APPID_QZONE, ShareConfig.APPKEY_QZONE);
        qZoneSsoHandler.addToSocialSDK();
    }

    // 添加新浪微博SSO
    private void addSinaSso() {
        // Needs no ID or key from ShareConfig, unlike the other handlers.
        mConfig.setSsoHandler(new SinaSsoHandler());
    }

    // 添加“+关注”
    private void addSinaFollow(ShareActivity activity) {
        if (ShareConfig.FOLLOWID_SINA == null) {
            ShareHelper.ReadXML(activity, ShareHelper.XMLFILEPATH);
        }
        // Checked again because reading the XML may still leave the ID null, in which case no
        // follow is added.
        if (ShareConfig.FOLLOWID_SINA != null) {
            mConfig.addFollow(SHARE_MEDIA.SINA, ShareConfig.FOLLOWID_SINA); // 添加新浪的关注帐号
            mConfig.setOauthDialogFollowListener(new SocializeListeners.MulStatusListener() {
                // 授权弹窗关注操作监听
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(MultiStatus multiStatus, int st,
                        SocializeEntity entity) {
                    // Keys of the status map are visited only when the overall status is 200.
                    if (st == 200) {
                        // 这里可以拿到各个平台是否添加关注成功的结果，并且获取到具体的返回码
                        Map<String, Integer> maps = multiStatus
                                .getAllChildren();
                        Set<String> keys = maps.keySet();
                        for (String k : keys) {
                        }
                    }
                }
            });
        }
    }

    // 根据不同媒体添加不同的分享内容
    private void setShareContent(Context context) {
        // A null mCurrentUMShareMedia makes this switch throw NullPointerException, so
        // shareToMedia needs a media that convertMedia can map.
        switch (mCurrentUMShareMedia) {
        case SINA:
            // Each cast matches the subclass convertShareContent builds for the same SHARE_MEDIA.
            SinaShareContent sinaShareContent = (SinaShareContent) convertShareContent(
                    context, SHARE_MEDIA.SINA, mShareContent);
            mController.setShareMedia(sinaShareContent);
            break;
        case QZONE:
            QZoneShareContent qZoneShareContent = (QZoneShareContent) convertShareContent(
                    context, SHARE_MEDIA.QZONE, mShareContent);
            mController.setShareMedia(qZoneShareContent);
            break;
        case QQ:
            QQShareContent qqShareContent = (QQShareContent) convertShareContent(
                    context, SHARE_MEDIA.QQ, mShareContent);
            mController.setShareMedia(qqShareContent);
            break;
        case WEIXIN:
            WeiXinShareContent weixinShareContent = (WeiXinShareContent) convertShareContent(
                    context, SHARE_MEDIA.WEIXIN, mShareContent);
            mController.setShareMedia(weixinShareContent);
            break;
        case WEIXIN_CIRCLE:
            CircleShareContent circleShareContent = (CircleShareContent) convertShareContent(
                    context, SHARE_MEDIA.WEIXIN_CIRCLE,
                    mShareContent);
            mController.setShareMedia(circleShareContent);
            break;
        case DOUBAN:
            DoubanShareContent doubanShareContent = (DoubanShareContent) convertShareContent(
                    context, SHARE_MEDIA.DOUBAN, mShareContent);
            mController.setShareMedia(doubanShareContent);
            break;
        // An unmatched media leaves the controller's earlier share media in place.
        default:
            break;
        }
    }

    // 转换媒体类型到友盟的SHAREMEDIA
    private SHARE_MEDIA convertMedia(ShareMedia shareMedia) {

        // Maps the six platforms one to one; null input or any other value gives null.
        SHARE_MEDIA UMShareMedia = null;

        if (shareMedia == null)
            return null;

        switch (shareMedia) {
        case SINA:
            UMShareMedia = SHARE_MEDIA.SINA;
            break;
        case WEIXIN:
            UMShareMedia = SHARE_MEDIA.WEIXIN;
            break;
        case WEIXIN_CIRCLE:
            UMShareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
            break;
        case QQ:
            UMShareMedia = SHARE_MEDIA.QQ;
            break;
        case QZONE:
            UMShareMedia = SHARE_MEDIA.QZONE;
            break;
        case DOUBAN:
            UMShareMedia = SHARE_MEDIA.DOUBAN;
            break;
        default:
            break;
        }

        return UMShareMedia;
    }

    // 转换友盟的SHAREMEDIA到媒体类型
    private ShareMedia convertUMMedia(SHARE_MEDIA UMShareMedia) {
        // Inverse of convertMedia; unmatched or null input returns null, which then reaches the
        // listener callbacks.
        ShareMedia shareMedia = null;
        if (UMShareMedia == null)
            return null;
        switch (UMShareMedia) {
        case SINA:
            shareMedia = ShareMedia.SINA;
            break;
        case QZONE:
            shareMedia = ShareMedia.QZONE;
            break;
        case QQ:
            shareMedia = ShareMedia.QQ;
            break;
        case WEIXIN:
            shareMedia = ShareMedia.WEIXIN;
            break;
        case WEIXIN_CIRCLE:
            shareMedia = ShareMedia.WEIXIN_CIRCLE;
            break;
        case DOUBAN:
            shareMedia = ShareMedia.DOUBAN;
            break;
        default:
            break;
        }

        return shareMedia;
    }

    // 转换ShareContent到友盟的BaseShareContent
    private BaseShareContent convertShareContent(Context context,
            SHARE_MEDIA shareMedia, ShareContent shareContent) {
        // Builds platform content from one ShareContent; the null result for an unmatched platform
        // is never set on the controller.
        BaseShareContent baseShareContent = null;
        String targetUrl = shareContent.getShareUrl();
        String shareText = shareContent.getShareText();
        String shareTitle = shareContent.getShareTitle();
        Bitmap shareBitmapSmall = shareContent.getShareBitmapSmall();
        Bitmap shareBitmapBig = shareContent.getShareBitmapBig();

        // SINA and DOUBAN put the URL in the body by joining text and URL with no separator: text
        // "Look " plus URL "u" gives "Look u".
        if (shareMedia == SHARE_MEDIA.SINA) {
            baseShareContent = new SinaShareContent();
            baseShareContent.setShareContent(shareText.concat(targetUrl));
            // SINA, QZONE and DOUBAN use the big bitmap; WEIXIN, WEIXIN_CIRCLE and QQ use the
            // small one.
            UMImage umImage = new UMImage(context, shareBitmapBig);
            baseShareContent.setShareImage(umImage);
        } else if (shareMedia == SHARE_MEDIA.WEIXIN) {
            baseShareContent = new WeiXinShareContent();
            baseShareContent.setShareContent(shareText);
            UMImage umImage = new UMImage(context, shareBitmapSmall);
            baseShareContent.setShareImage(umImage);
        } else if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
            baseShareContent = new CircleShareContent();
            baseShareContent.setShareContent(shareText);
            UMImage umImage = new UMImage(context, shareBitmapSmall);
            baseShareContent.setShareImage(umImage);
        } else if (shareMedia == SHARE_MEDIA.QQ) {
            // Only the QQ image goes through ShareHelper.resizeShareBitmap before wrapping.
            shareBitmapSmall = ShareHelper.resizeShareBitmap(shareBitmapSmall);
            baseShareContent = new QQShareContent();
            baseShareContent.setShareContent(shareText);
            UMImage umImage = new UMImage(context, shareBitmapSmall);
            baseShareContent.setShareImage(umImage);
        } else if (shareMedia == SHARE_MEDIA.QZONE) {
            baseShareContent = new QZoneShareContent();
            baseShareContent.setShareContent(shareText);
            UMImage umImage = new UMImage(context, shareBitmapBig);
            baseShareContent.setShareImage(umImage);
        } else if (shareMedia == SHARE_MEDIA.DOUBAN) {
            baseShareContent = new DoubanShareContent();
            baseShareContent.setShareContent(shareText.concat(targetUrl));
            UMImage umImage = new UMImage(context, shareBitmapBig);
            baseShareContent.setShareImage(umImage);
        }

        // Title, target URL and app website are set the same way for every platform that matched.
        if (baseShareContent != null) {
            baseShareContent.setTitle(shareTitle);
            baseShareContent.setTargetUrl(targetUrl);
            baseShareContent.setAppWebSite(targetUrl);
        }

        return baseShareContent;

    }
}
