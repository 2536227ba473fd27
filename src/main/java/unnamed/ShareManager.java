/*
 * Base share flow: prepareShareContent fills the protected shareMedia set and shareContent, then
 * share opens the SDK share panel from ShareFactory and logs each callback's outcome. Subclasses
 * reuse the content setup and override share to add behaviour. Content must be prepared before
 * shareContent is read, which share does itself on every call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.lockscreen.R;
import com.iflytek.viafly.share.IShare;
import com.iflytek.viafly.share.ISharePostListener;
import com.iflytek.viafly.share.ShareConfig;
import com.iflytek.viafly.share.ShareContent;
import com.iflytek.viafly.share.ShareFactory;
import com.iflytek.viafly.share.ShareMedia;

import java.util.LinkedHashSet;

public class ShareManager {
    private static String logTag = "ShareManager";
    protected LinkedHashSet<ShareMedia> shareMedia;
    protected ShareContent shareContent;

    public void prepareShareContent(Context context){
        ShareMedia[] mMediaIds = new ShareMedia[]{ShareMedia.WEIXIN, ShareMedia.WEIXIN_CIRCLE, ShareMedia.QQ, ShareMedia.QZONE, ShareMedia.SINA, ShareMedia.DOUBAN};
        final int length = mMediaIds.length;
        // LinkedHashSet keeps the array's insertion order and drops any duplicate.
        shareMedia = new LinkedHashSet<ShareMedia>();
        for (int i = 0; i < length; i++) {
            shareMedia.add(mMediaIds[i]);
        }
        // The set is published through a static ShareConfig field, so it is global and the latest
        // prepare call wins.
        ShareConfig.SHAREMEDIE_SET = shareMedia;

        shareContent = new ShareContent();
        shareContent.setShareTitle("我正在玩声控锁屏");
        shareContent.setShareText("说话就能解锁，不动手玩转手机，你也快来试试吧！");
        shareContent.setShareUrl("http://share.example/lockscreen/index.html");
        // One bitmap serves as both the small and the big image, and a new one is decoded on every
        // call.
        Bitmap mShareBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lockscreen_share_icon);
        shareContent.setShareBitmapSmall(mShareBitmap);
        shareContent.setShareBitmapBig(mShareBitmap);
    }

    public void share(Context context){
        ViaFlyLog.debug(logTag, "share base");
        prepareShareContent(context);
        IShare mUmengShare = ShareFactory.getShareInstance(ShareConfig.SHARE_SDK_PACKAGE);
        // The callbacks only log: SDK success as a button click, then success or failure per
        // target; onShareStart does nothing.
        mUmengShare.shareTo(context, shareContent, new ISharePostListener(){
            @Override
            public void onShareStart() {
            }

            @Override
            public void onShareSDKSuccess(ShareMedia shareMedia) {
                LockerLogHelper.getInstance(context).logShareButtonClick(shareMedia.toString());
            }

            @Override
            public void onShareSuccess(ShareMedia shareMedia) {
                LockerLogHelper.getInstance(context).logShareSuccess(shareMedia.toString());
            }

            @Override
            public void onShareFail(ShareMedia shareMedia) {
                LockerLogHelper.getInstance(context).logShareFailure(shareMedia.toString());
            }
        });
        LockerLogHelper.getInstance(context).logShareOpened();
    }


}
