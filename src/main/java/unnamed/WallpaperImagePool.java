/*
 * Keeps the selected wallpaper consistent across the shared bitmap cache, the local data holder
 * and two preferences, the selected index and the selected path. saveWallpaper turns a new bitmap
 * into a selected custom item, selectWallpaper switches to an existing item, and
 * loadSelectedThumbnail copies the selected image into the custom data directory. Bitmaps go into
 * the cache at once, while files are written by a handler on a private worker thread, so disk
 * writes run one at a time away from the caller's thread. The instance is a lazily created
 * singleton bound to the application context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.yd.util.FileManager;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 壁纸管理类
 *
 */
public class WallpaperImagePool {
    private static WallpaperImagePool sInstance;

    private Context context;

    private BitmapCache imagePool;

    private ImagePoolHandler handler;

    private HandlerThread workThread;

    private String threadName = "WallpaperImagePool_WORKTHREAD";

    /**
     * Set by each saveWallpaper call and read only within it; the worker gets its own copies of
     * the name and bitmap through the messages.
     */
    private String fileName;

    private String savedPath;

    private String thumbnailPath;

    private int thumbWidth;

    private int thumbHeight;

    private WallpaperImagePool(Context context) {
        this.context = context;
        imagePool = BitmapCacheManager.getInstance();
        initWorkThread();
    }

    /**
     * The worker thread is started before its Looper is read, because getLooper waits for a
     * started thread; the handler then runs every file write on that thread.
     */
    private void initWorkThread() {
        if (workThread == null) {
            workThread = new HandlerThread(threadName);
            workThread.start();
            handler = new ImagePoolHandler(workThread.getLooper(), new WeakReference<WallpaperImagePool>(this));
        }
    }

    /**
     * Uses the application context, so the singleton holds no Activity; the first call also
     * creates the worker thread.
     */
    public static WallpaperImagePool getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WallpaperImagePool(context.getApplicationContext());
        }
        return sInstance;
    }

    public void saveWallpaper(Bitmap bitmap) {
        // Nothing is saved when the stored index matches no item in the holder, because the
        // previous selection has to be cleared.
        int oldIndex = LockerHelper.JumpPrefs.getIntSetting("selected_wallpager_index");
        WallpaperItemInfo mOldWallPaperInfo = LocalDataHolder.getInstance(context).getItem(
                oldIndex);
        if (mOldWallPaperInfo == null) {
            return;
        }

        // File names are a second-resolution timestamp, an underscore and a random number from 0
        // to 999, so two saves in the same second rarely collide; loadWallpaper reads the part
        // before the last underscore as that timestamp.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        Random rd = new Random();
        fileName = df.format(new Date()) + "_" + rd.nextInt(1000);

        savedPath = WallpagerPaths.customDir + fileName;
        // The full bitmap is cached under its future file path before the worker writes the file,
        // so readers can use it immediately.
        imagePool.putBitmap(savedPath, bitmap);

        thumbWidth = ThumbnailSizes.getThumbWidth();
        thumbHeight = ThumbnailSizes.getThumbHeight();
        // A thumbnail scaled to ThumbnailSizes is cached the same way under the thumbnail path.
        Bitmap thumbBitmap = ImageTools.scaleBitmap(bitmap, thumbWidth, thumbHeight);
        thumbnailPath = WallpagerPaths.thumbnailCustomDir + fileName + "_thumbnail";
        imagePool.putBitmap(thumbnailPath, thumbBitmap);

        int newIndex = LocalDataHolder.getInstance(context).getItems().size() - 1;
        LockerHelper.JumpPrefs.setIntSetting("selected_wallpager_index", newIndex);
        LockerHelper.JumpPrefs.setStringSetting("selected_wallpager", savedPath);

        // The previous item loses its check mark, custom items become deletable, and its bitmap
        // leaves the cache.
        mOldWallPaperInfo.setSelected(false);
        if (mOldWallPaperInfo.getImgType() == ImageType.CUSTOM) {
            mOldWallPaperInfo.setCanDeleted(true);
        }
        String oldPath = mOldWallPaperInfo.getOriginalPath();
        imagePool.removeBitmap(oldPath);

        // The new item is selected and not deletable while it is the current wallpaper.
        WallpaperItemInfo mWallPaperInfo = new WallpaperItemInfo();
        mWallPaperInfo.setCanDeleted(false);
        mWallPaperInfo.setImgType(ImageType.CUSTOM);
        mWallPaperInfo.setOriginalName(fileName);
        mWallPaperInfo.setOriginalPath(savedPath);
        mWallPaperInfo.setSelected(true);
        mWallPaperInfo.setThumbnailPath(thumbnailPath);
        LocalDataHolder.getInstance(context).insertItem(mWallPaperInfo);

        // Save the image data
        Message msg_sd = new Message();
        // Message 3 writes the full image to the custom directory now, and message 1 writes the
        // thumbnail 3000 ms later; both carry the bitmap in obj and the base name under filename.
        Bundle b_sd = new Bundle();
        b_sd.putString("filename", fileName);
        msg_sd.what = 3;
        msg_sd.obj = bitmap;
        msg_sd.setData(b_sd);
        handler.sendMessage(msg_sd);

        // Save the thumbnail
        Message msg_thumb = new Message();
        Bundle b_thumb = new Bundle();
        b_thumb.putString("filename", fileName);
        msg_thumb.what = 1;
        msg_thumb.obj = thumbBitmap;
        msg_thumb.setData(b_thumb);
        handler.sendMessageDelayed(msg_thumb, 3000);
    }

    /**
     * Switches the selection to newIndex and returns whether that worked. The old path's bitmap is
     * evicted and the index preference written first. The desktop wallpaper type then switches to
     * the launcher path, a cached original switches directly, and anything else is read from
     * storage and cached. false is returned only when that read yields null, and then the holder's
     * selection and the path preference are left unchanged.
     */
    public boolean selectWallpaper(WallpaperItemInfo mWallpagerItemInfo, int newIndex) {
        boolean bret = true;
        String originalPath = mWallpagerItemInfo.getOriginalPath();
        int oldIndex = LockerHelper.JumpPrefs.getIntSetting("selected_wallpager_index");
        String oldPath = LockerHelper.JumpPrefs.getStringSetting("selected_wallpager");
        imagePool.removeBitmap(oldPath);
        LockerHelper.JumpPrefs.setIntSetting("selected_wallpager_index", newIndex);

        ImageType imageType = mWallpagerItemInfo.getImgType();
        if (imageType == ImageType.WALLPAPER) {
            LocalDataHolder.getInstance(context).switchSelection(oldIndex, newIndex);
            LockerHelper.JumpPrefs.setStringSetting("selected_wallpager", WallpagerPaths.launcherPath);
        } else if (imagePool.getBitmap(originalPath) != null) {
            LocalDataHolder.getInstance(context).switchSelection(oldIndex, newIndex);
            LockerHelper.JumpPrefs.setStringSetting("selected_wallpager", originalPath);
        } else {
            Bitmap temp = ImageTools.getPhotoFromSdCard(originalPath);
            if (temp != null) {
                imagePool.putBitmap(originalPath, temp);
                LocalDataHolder.getInstance(context).switchSelection(oldIndex, newIndex);
                LockerHelper.JumpPrefs.setStringSetting("selected_wallpager", originalPath);
            } else {
                bret = false;
            }
        }
        return bret;
    }

    /**
     * True for the desktop wallpaper type, for an original found on disk, or for one held in the
     * cache under its path.
     */
    public boolean isWallpaperAvailable(WallpaperItemInfo info) {
        return info.getImgType() == ImageType.WALLPAPER
                || FileManager.checkFileExist(info.getOriginalPath())
                || imagePool.getBitmap(info.getOriginalPath()) != null;
    }

    /**
     * Sends the selected item's original bitmap, taken from the cache or else read from storage,
     * to the worker as message 2 under the item's original name; nothing happens when the index
     * matches no item or neither source has the image.
     */
    public void loadSelectedThumbnail() {

        int oldIndex = LockerHelper.JumpPrefs.getIntSetting("selected_wallpager_index");
        WallpaperItemInfo mOldWallPaperInfo = LocalDataHolder.getInstance(this.context)
                .getItem(oldIndex);

        if (mOldWallPaperInfo != null) {
            String Path = mOldWallPaperInfo.getOriginalPath();
            String FileName = mOldWallPaperInfo.getOriginalName();
            Bitmap temp = imagePool.getBitmap(Path);
            if (temp != null) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("filename", FileName);
                msg.what = 2;
                msg.obj = temp;
                msg.setData(bundle);
                handler.sendMessage(msg);
            } else {
                temp = ImageTools.getPhotoFromSdCard(Path);
                if (temp != null) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("filename", FileName);
                    msg.what = 2;
                    msg.obj = temp;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Runs on the worker Looper; each case checks that both the bitmap and the name are present
     * before writing.
     */
    static class ImagePoolHandler extends Handler {
        private WeakReference<WallpaperImagePool> poolRef;

        public ImagePoolHandler(Looper mLooper, WeakReference<WallpaperImagePool> weakWallpaperImagePool) {
            super(mLooper);
            poolRef = weakWallpaperImagePool;
        }

        @Override
        public void handleMessage(Message msg) {
            WallpaperImagePool outter = poolRef.get();
            if (outter != null) {
                switch (msg.what) {
                    case 1:
                        // Save the thumbnail
                        String thumbname = msg.getData().getString("filename");
                        Bitmap thumbtemp = (Bitmap) msg.obj;
                        if (thumbtemp != null && !TextUtils.isEmpty(thumbname)) {
                            ImageTools.savePhoto(thumbtemp, WallpagerPaths.thumbnailCustomDir,
                                    thumbname + "_thumbnail");
                        }
                        break;

                    case 2:
                        // Save to the custom data dir, replacing its content
                        String name = msg.getData().getString("filename");
                        Bitmap temp = (Bitmap) msg.obj;
                        if (temp != null && !TextUtils.isEmpty(name)) {
                            // Only the latest selected image stays there, and loadWallpaper reads
                            // it by file name when external storage isn't ready.
                            ImageTools.clearDirectory(WallpagerPaths.customDataDir);
                            ImageTools.saveBitmapAsJpeg(temp, WallpagerPaths.customDataDir, name);
                        }
                        break;

                    case 3:
                        // Save the image data
                        String sdbname = msg.getData().getString("filename");
                        Bitmap sdtemp = (Bitmap) msg.obj;
                        if (sdtemp != null && !TextUtils.isEmpty(sdbname)) {
                            ImageTools.savePhoto(sdtemp, WallpagerPaths.customDir, sdbname);
                        }
                        break;
                }
            }
        }
    }

}
