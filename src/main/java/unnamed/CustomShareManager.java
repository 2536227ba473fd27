/*
 * Singleton share manager that shows the base share content but also counts SDK success callbacks
 * per share target. A target's second and later SDK successes, and every full share success, send
 * the "SHARE_LOCKSCREEN_SUCCESS" broadcast. The counts live in the singleton, so they accumulate
 * across share calls for the life of the process.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.share.IShare;
import com.iflytek.viafly.share.ISharePostListener;
import com.iflytek.viafly.share.ShareConfig;
import com.iflytek.viafly.share.ShareFactory;
import com.iflytek.viafly.share.ShareMedia;

import java.util.HashMap;

public class CustomShareManager extends ShareManager {
    private static String logTag = "ShareManager";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CustomShareManager instance = null;
    /**
     * Per-target count of SDK success callbacks; nothing in this class resets it.
     */
    private HashMap<ShareMedia, Integer> mediaShareCounts = new HashMap<ShareMedia, Integer>();

    public static CustomShareManager getInstance(){
        if(instance == null){
            instance = new CustomShareManager();
        }
        return instance;
    }

    @Override
    public void share(Context context){
        ViaFlyLog.debug(logTag, "share custom");

        // The content and the global media set are rebuilt on every call before the panel opens.
        prepareShareContent(context);
        IShare mUmengShare = ShareFactory.getShareInstance(ShareConfig.SHARE_SDK_PACKAGE);
        mUmengShare.shareTo(context, shareContent, new ISharePostListener(){
            @Override
            public void onShareStart() {
            }

            @Override
            public void onShareSDKSuccess(ShareMedia shareMedia) {
                ViaFlyLog.debug(logTag, "onShareSDKSuccess");
                LockerLogHelper.getInstance(context).logShareButtonClick(shareMedia.toString());

                // The first SDK success for a target stores 1 without broadcasting; later ones
                // increment and broadcast. Example: a count of 1 becomes 2, which passes the >= 2
                // test and broadcasts, and so do 3, 4 and on.
                if(mediaShareCounts.containsKey(shareMedia)){
                    int count = mediaShareCounts.get(shareMedia);
                    ViaFlyLog.debug(logTag, " " + shareMedia+ " " + count);
                    mediaShareCounts.put(shareMedia, count + 1);
                    if(count + 1 >= 2) {
                        context.sendBroadcast(new Intent("SHARE_LOCKSCREEN_SUCCESS"));
                    }
                } else{
                    mediaShareCounts.put(shareMedia, 1);
                }
            }

            @Override
            public void onShareSuccess(ShareMedia shareMedia) {
                LockerLogHelper.getInstance(context).logShareSuccess(shareMedia.toString());
                // A full success broadcasts at once, whatever the counts are.
                context.sendBroadcast(new Intent("SHARE_LOCKSCREEN_SUCCESS"));
            }

            @Override
            public void onShareFail(ShareMedia shareMedia) {
                LockerLogHelper.getInstance(context).logShareFailure(shareMedia.toString());
            }
        });
        // Logged right after shareTo is called, so the panel opening is recorded whichever
        // callbacks fire later.
        LockerLogHelper.getInstance(context).logShareOpened();
    }
}
