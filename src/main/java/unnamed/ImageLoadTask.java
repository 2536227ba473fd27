/*
 * Turns one wallpaper list item into a Drawable. The item's image type picks the loader. Bitmap
 * loaders try the shared BitmapCache first, then a thumbnail file on external storage, then the
 * original image. A thumbnail built from the original is scaled to the requested width and height,
 * put in the cache under the thumbnail path, and written to disk so the next load stops at the
 * cache or the file. ImageLoader2 only reads the cache, so the cache is filled by these methods.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.iflytek.lockscreen.R;

import unnamed.ImageLoader2.ImageSource;

public class ImageLoadTask {

    /**
     * Any exception from a loader becomes a null result, not a crash. A bitmap always wins over a
     * drawable. ONLINE falls back to the bundled default picture only when no bitmap was produced.
     * A type not listed here yields null.
     */
    public static Drawable loadImage(ImageTaskParam taskParam) {
        WallpaperItemInfo itemInfo = taskParam.itemInfo;
        ImageType imgType = itemInfo.getImgType();
        Bitmap bm = null;
        Drawable drawable = null;
        try {
            switch (imgType) {
                case WALLPAPER:
                    bm = loadWallpagerThumbnail(taskParam);
                    break;
                case CUSTOM:
                    bm = loadCustomImage(taskParam);
                    break;
                case SUPPORTED:
                    bm = loadSupportedImage(taskParam);
                    break;
                case ADD:
                    drawable = loadAddIcon(taskParam);
                    break;
                case ONLINE:
                    bm = loadOnlineImage(taskParam);
                    if (bm == null)
                        drawable = loadDefaultOnlineImage(taskParam);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bm = null;
            drawable = null;
        }

        // Only the bitmap paths reach this point with bm set. ADD and the ONLINE fallback already
        // produced a Drawable.
        if (bm != null) {
            drawable = new BitmapDrawable(bm);
        }

        return drawable;
    }

    public static Drawable loadAddIcon(ImageTaskParam imageTaskParam) {
        if (imageTaskParam == null) {
            return null;
        }
        return imageTaskParam.context.getResources().getDrawable(R.drawable.wallpager_add_icon_background_color);
    }

    /**
     * The launcher wallpaper has fixed paths instead of per-item paths. When no thumbnail exists,
     * the device's current launcher wallpaper is fetched and saved under the item's original name,
     * so later calls can find an original file.
     */
    public static Bitmap loadWallpagerThumbnail(ImageTaskParam taskParam) {
        Bitmap bm = null;
        if (taskParam == null) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        String wallpagerPath = WallpagerPaths.launcherPath;
        String wallpagerThumbnail = WallpagerPaths.launcherThumbnailPath;

        // 1、cache
        BitmapCache cache = BitmapCacheManager.getInstance();
        bm = cache.getBitmap(wallpagerThumbnail);
        // 2、thumnail file
        if (bm == null) {
            bm = ImageLoader2.load(taskParam.context, wallpagerThumbnail,
                    ImageSource.SDCARD);
            if (bm == null) {
                if (bm == null) {
                    ViaFlyLog.error("ImageLoadTask1st", "loadWallpagerThumbnail | cache null");
                    // The original may still be in the cache from an earlier load even when its
                    // thumbnail is not.
                    Bitmap origialImage = cache.getBitmap(wallpagerPath);
                    // 3、original file
                    if (origialImage == null) {
                        origialImage = ImageLoader2.load(taskParam.context,
                                wallpagerPath, ImageSource.SDCARD);
                        // 4、手机上默认的Launcher背景图片
                        if (origialImage == null) {
                            origialImage = ImageTools
                                    .getLauncherWallpaper(taskParam.context);
                            // 存贮到SD卡
                            ImageTools.savePhoto(origialImage,
                                    WallpagerPaths.launcherDir, taskParam.itemInfo.getOriginalName());
                            
                        }
                    }
                    // This is reached from either source: a cached or file original, or the device
                    // wallpaper. The scaled copy is cached under the thumbnail path that step 1
                    // checks.
                    if (origialImage != null) {
                        // 5、产生缩略图并保存到SD卡
                        bm = ImageTools.scaleBitmap(origialImage, taskParam.width,
                                taskParam.height);
                        cache.putBitmap(wallpagerThumbnail, bm);
                        ImageTools.savePhoto(bm, WallpagerPaths.thumbnailLauncherDir, taskParam.itemInfo.getOriginalName());
                        
                    }
                    ViaFlyLog.debug("ImageLoadTask1st", "consume time : " + (System.currentTimeMillis() - startTime));
                }
            }
        }
        return bm;
    }

    /**
     * A cache hit or a readable thumbnail file returns at once without touching the original. Only
     * a miss on both leads to scaling and saving.
     */
    public static Bitmap loadSupportedImage(ImageTaskParam taskParam) {
        Bitmap bm = null;
        if (taskParam == null) {
            return bm;
        }
        WallpaperItemInfo itemInfo = taskParam.itemInfo;
        String thumbnailFile = itemInfo.getThumbnailPath();
        long startTime = System.currentTimeMillis();
        // 1、cache
        BitmapCache cache = BitmapCacheManager.getInstance();
        bm = cache.getBitmap(thumbnailFile);
        if (bm != null) {
            ViaFlyLog.debug("ImageLoadTask1st", "load img from cache time : " + (System.currentTimeMillis() - startTime));
            return bm;
        }
        // 2、thumnail file
        if (!TextUtils.isEmpty(thumbnailFile)) {
            bm = ImageLoader2.load(taskParam.context, thumbnailFile,
                    ImageSource.SDCARD);
            if (bm != null) {
                cache.putBitmap(thumbnailFile, bm);
                return bm;
            }
        }

        // 3、original file
        String originalFile = itemInfo.getOriginalPath();
        if (!TextUtils.isEmpty(originalFile)) {
            Bitmap tempImage = ImageLoader2.load(taskParam.context,
                    originalFile, ImageSource.SDCARD);
            // The whole original is decoded through ImageLoader2 and then scaled. The custom and
            // online loaders instead decode a down-sampled bitmap straight from the path.
            bm = ImageTools.scaleBitmap(tempImage, taskParam.width,
                    taskParam.height);
            // 4、产生缩略图并保存到SD卡
            if (thumbnailFile == null) {
                thumbnailFile = WallpagerPaths.thumbnailSupportDir + itemInfo.getOriginalName() + "_thumbnail";
                itemInfo.setThumbnailPath(thumbnailFile);
            }
            cache.putBitmap(thumbnailFile, bm);
            ImageTools.savePhoto(bm, WallpagerPaths.thumbnailSupportDir,
                    itemInfo.getOriginalName() + "_thumbnail");
            
        }
        return bm;
    }

    public static Bitmap loadCustomImage(ImageTaskParam taskParam) {
        Bitmap bm = null;
        if (taskParam == null) {
            return bm;
        }
        WallpaperItemInfo itemInfo = taskParam.itemInfo;
        String thumbnailPath = itemInfo.getThumbnailPath();
        long startTime = System.currentTimeMillis();

        // 1、cache
        BitmapCache cache = BitmapCacheManager.getInstance();
        bm = cache.getBitmap(thumbnailPath);
        if (bm != null) {
            ViaFlyLog.debug("ImageLoadTask1st", "load img from cache time : " + (System.currentTimeMillis() - startTime));
            return bm;
        }
        // 2、thumnail file
        if (!TextUtils.isEmpty(thumbnailPath)) {
            bm = ImageLoader2.load(taskParam.context, thumbnailPath,
                    ImageSource.SDCARD);
            if (bm != null) {
                cache.putBitmap(thumbnailPath, bm);
                ViaFlyLog.debug("ImageLoadTask1st", "load img from thumbnailFile : " + (System.currentTimeMillis() - startTime));
                return bm;
            }
        }

        // 3、original file
        String originalFile = itemInfo.getOriginalPath();
        if (!TextUtils.isEmpty(originalFile)) {
            // decodeSampledBitmap reads the original at a reduced size toward width and height, so
            // no full-size bitmap is held. Here it replaces the load-then-scale steps.
            bm = ImageTools.decodeSampledBitmap(originalFile, taskParam.width,
                    taskParam.height, true);
            // 4、产生缩略图并保存到SD卡
            if (thumbnailPath == null) {
                // The derived path mirrors the one savePhoto writes: thumbnailCustomDir plus the
                // original name and "_thumbnail".
                thumbnailPath = WallpagerPaths.thumbnailCustomDir + itemInfo.getOriginalName() + "_thumbnail";
                itemInfo.setThumbnailPath(thumbnailPath);
            }
            cache.putBitmap(thumbnailPath, bm);
            ImageTools.savePhoto(bm, WallpagerPaths.thumbnailCustomDir,
                    itemInfo.getOriginalName() + "_thumbnail");
            ViaFlyLog.debug("ImageLoadTask1st", "load img from originalFile : " + (System.currentTimeMillis() - startTime));
        }
        return bm;
    }

    /**
     * Online items follow the same cache, thumbnail, original order as custom images. Their
     * derived thumbnail lives under onlineDir rather than a thumbnail directory.
     */
    public static Bitmap loadOnlineImage(ImageTaskParam taskParam) {
        Bitmap bm = null;
        if (taskParam == null) {
            return bm;
        }
        WallpaperItemInfo itemInfo = taskParam.itemInfo;
        String thumbnailPath = itemInfo.getThumbnailPath();
        long startTime = System.currentTimeMillis();

        // 1、cache
        BitmapCache cache = BitmapCacheManager.getInstance();
        bm = cache.getBitmap(thumbnailPath);
        if (bm != null) {
            ViaFlyLog.debug("ImageLoadTask1st", "load img from cache time : " + (System.currentTimeMillis() - startTime));
            return bm;
        }
        // 2、thumnail file
        if (!TextUtils.isEmpty(thumbnailPath)) {
            bm = ImageLoader2.load(taskParam.context, thumbnailPath,
                    ImageSource.SDCARD);
            if (bm != null) {
                cache.putBitmap(thumbnailPath, bm);
                ViaFlyLog.debug("ImageLoadTask1st", "load img from thumbnailFile : " + (System.currentTimeMillis() - startTime));
                return bm;
            }
        }

        // 3、original file
        String originalFile = itemInfo.getOriginalPath();
        if (!TextUtils.isEmpty(originalFile)) {
            bm = ImageTools.decodeSampledBitmap(originalFile, taskParam.width,
                    taskParam.height, true);
            // 4、产生缩略图并保存到SD卡
            if (thumbnailPath == null) {
                thumbnailPath = WallpagerPaths.onlineDir + itemInfo.getOriginalName() + "_thumbnail";
                itemInfo.setThumbnailPath(thumbnailPath);
            }
            // Only a decoded bitmap is cached and written. A null result leaves loadImage to show
            // the default online picture.
            if (bm != null) {
                cache.putBitmap(thumbnailPath, bm);
                // The bitmap is written to the full thumbnail path, not to a directory plus a
                // name.
                ImageTools.saveBitmapToFile(bm, thumbnailPath);
                ViaFlyLog.debug("ImageLoadTask1st", "load img from originalFile : " + (System.currentTimeMillis() - startTime));
            }
        }
        return bm;
    }

    /**
     * Returns the bundled default image; the task's context is needed to read it.
     */
    public static Drawable loadDefaultOnlineImage(ImageTaskParam taskParam) {
        return taskParam.context.getResources().getDrawable(R.drawable.ls_wallpager_ol_default);
    }
}
