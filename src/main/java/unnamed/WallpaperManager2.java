/*
 * Resolves the bitmap shown as the lock screen wallpaper from the selected-path preference, the
 * shared cache and storage, falling back to the launcher wallpaper. loadWallpaper chooses the
 * source, resizeIfNeeded fits short images to the screen and caches them, and reloadWallpaper
 * resets the selection to the launcher wallpaper. getSelectedWallpaper does this synchronously,
 * while getMainViewWallpaper answers from the cache and leaves any load to a background thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;


import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 管理选中壁纸和主界面壁纸的类
 */
public class WallpaperManager2 {
    /**
     * 获取已选壁纸
     */
    public static Bitmap getSelectedWallpaper(Context context) {
        ViaFlyLog.debug("WallpagerManager", "getSelectedWallpager");
        // The time is measured only for the debug log.
        long mCurTime = System.currentTimeMillis();
        Bitmap bm = loadWallpaper(context);
        if (bm != null) {
            bm = resizeIfNeeded(bm);
            ViaFlyLog.debug("WallpagerManager", "SelectedWallpager:"
                    + (System.currentTimeMillis() - mCurTime));
        }
        return bm;
    }

    /**
     * 获取主界面壁纸
     */
    public static Bitmap getMainViewWallpaper(final Context context) {
        final String defaultPath = LockerHelper.JumpPrefs.getStringSetting("selected_wallpager");
        Bitmap bm = BitmapCacheManager.getInstance().getBitmap(defaultPath);
        // The cached bitmap is returned at once, even when it is null. When it is absent, a
        // background thread loads it, caches it and asks the lock screen service to update, so the
        // next call finds it; the thread's own result is discarded.
        if (TextUtils.isEmpty(defaultPath) || bm == null) {
            ViaFlyLog.debug("WallpagerManager", "getMainViewWallPaper");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long mCurTime = System.currentTimeMillis();
                    resizeIfNeeded(loadWallpaper(context));
                    LockerServiceHelper.updateWallpaper(context);
                    ViaFlyLog.debug("WallpagerManager", "MainViewWallPaper:"
                            + (System.currentTimeMillis() - mCurTime));
                }
            }).start();
        }
        return bm;

    }

    /**
     * 壁纸高度不足屏幕时按屏幕尺寸缩放，并放入缓存
     */
    private static Bitmap resizeIfNeeded(final Bitmap bm) {
        // A bitmap counts as short when its height plus the status bar fits the long screen side:
        // with a 1920 long side and a 75 status bar, height 1800 (1875) is fitted, and height 1900
        // (1975) is returned as it is. The fitted bitmap replaces the cache entry under the
        // selected path, except when that path is wallpager2Path.
        if (bm != null) {
            int h = bm.getHeight();
            int screenLongSlide = LockerHelper2.getScreenLongSide();
            int statusBarHeight = LockerHelper2.getStatusBarHeight();
            final String defaultPath = LockerHelper.JumpPrefs.getStringSetting("selected_wallpager");
            String desPath = WallpagerPaths.wallpager2Path;
            BitmapCache imgCachePool = BitmapCacheManager.getInstance();
            if ((h + statusBarHeight <= screenLongSlide)
                    && !defaultPath.equals(desPath)) {
                ViaFlyLog.debug("jdoe", "resizesmallbitmap");
                Bitmap fittedBitmap = ImageTools.fitBitmapToScreen(bm);
                imgCachePool.putBitmap(defaultPath, fittedBitmap);
                return fittedBitmap;
            }

        }
        return bm;
    }

    /**
     * function: 根据策略读取壁纸
     */
    public static Bitmap loadWallpaper(Context context) {
        if (context == null) {
            return null;
        }
        Bitmap bm;
        final String defaultPath = LockerHelper.JumpPrefs.getStringSetting("selected_wallpager");
        BitmapCache imgCachePool = BitmapCacheManager.getInstance();
        // With no selection stored, the wallpaper resets to the launcher wallpaper without
        // notifying anyone, since null is passed as the original path.
        if (TextUtils.isEmpty(defaultPath)) {
            bm = reloadWallpaper(context, null);


        } else {
            bm = imgCachePool.getBitmap(defaultPath);
            if (bm != null) {
                // A cached custom image whose file is missing may still be waiting for its disk
                // write. When the age test passes, the entry is evicted and the selection resets
                // to the launcher wallpaper with notifications; a name that doesn't parse is
                // logged and the cached bitmap is kept.
                if (!defaultPath.equals(WallpagerPaths.launcherPath)) {
                    File file = new File(defaultPath);
                    if (!file.exists()) {
                        ViaFlyLog.debug("jdoe", "file not find");
                        // 文件名以创建时间开头，创建超过2秒仍不存在才视为已删除
                        String fileName = file.getName();
                        int index = fileName.lastIndexOf("_");
                        String lasttime = fileName.substring(0, index);
                        long curtime = 0;
                        SimpleDateFormat df = new SimpleDateFormat(
                                "yyyyMMddHHmmss");
                        try {
                            long createtime = df.parse(lasttime).getTime();
                            curtime = System.currentTimeMillis();
                            if ((curtime - createtime) > 2000) {
                                imgCachePool.removeBitmap(defaultPath);
                                bm = reloadWallpaper(context, defaultPath);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }
            } else if (defaultPath.equals(WallpagerPaths.launcherPath)) {
                ViaFlyLog.debug(
                        "ImageTools",
                        "WallpagerManager ==============");
                bm = ImageLoader2.load(context, WallpagerPaths.launcherPath,
                        ImageLoader2.ImageSource.SDCARD);
                if (bm == null) {
                    bm = ImageTools.getLauncherWallpaper(context);
                    if (bm != null) {
                        ImageTools.savePhoto(bm, WallpagerPaths.launcherDir,
                                "launcher");
                    }
                }

                if (bm != null) {
                    imgCachePool.putBitmap(WallpagerPaths.launcherPath, bm);
                }
            } else {
                // With external storage not ready, the single copy in customDataDir, named after
                // the path's last segment, is tried first and returned when found.
                if (!ExternalStorageUtil.isStorageReady()) {
                    String filename = defaultPath.substring((defaultPath
                            .lastIndexOf("/") + 1));
                    bm = ImageTools.loadPhoto(WallpagerPaths.customDataDir,
                            filename);

                    if (bm != null) {
                        imgCachePool.putBitmap(defaultPath, bm);
                        return bm;
                    }
                }
                // A path that can't be loaded is treated as deleted, and the selection falls back
                // to the launcher wallpaper with notifications.
                bm = ImageLoader2.load(context, defaultPath,
                        ImageLoader2.ImageSource.SDCARD);
                if (bm != null) {
                    imgCachePool.putBitmap(defaultPath, bm);
                } else {
                    ViaFlyLog.debug("jdoe", "file delete");
                    bm = reloadWallpaper(context, defaultPath);
                }

            }
        }
        return bm;
    }

    /**
     * 重置为桌面壁纸；原壁纸丢失时通知刷新并重新加载数据
     */
    private static Bitmap reloadWallpaper(Context context, String originalPath) {
        // The preference is switched to the launcher path even when no launcher bitmap could be
        // obtained, so null can be returned. A non-null originalPath means a selected image was
        // lost: the lock screen service is updated, the refresh action is broadcast and the local
        // data holder reloads.
        Bitmap bm;
        BitmapCache imgCachePool = BitmapCacheManager.getInstance();
        bm = ImageLoader2.load(context, WallpagerPaths.launcherPath,
                ImageLoader2.ImageSource.SDCARD);
        if (bm == null) {
            bm = ImageTools.getLauncherWallpaper(context);
            if (bm != null) {
                ImageTools.savePhoto(bm, WallpagerPaths.launcherDir, "launcher");
            }
        }
        if (bm != null) {
            imgCachePool.putBitmap(WallpagerPaths.launcherPath, bm);
        }
        LockerHelper.JumpPrefs.setStringSetting("selected_wallpager", WallpagerPaths.launcherPath);
        boolean isNeedReloadData = false;
        if (null != originalPath) {
            LockerServiceHelper.updateWallpaper(context);
            BroadcastSender.getInstance(context).sendAction(
                    "com.iflytek.lockscreen.ACTION_REFRESH_WALLPAGER");
            isNeedReloadData = true;
        }

        if (isNeedReloadData) {
            LocalDataHolder.getInstance(context).reload(context);
        }

        return bm;
    }
}
