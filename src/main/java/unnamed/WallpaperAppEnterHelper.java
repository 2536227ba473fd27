/*
 * Prepares wallpaper files and the stored selection according to the start way, then in every case
 * asks the file watcher to start watching. Start way 0 deletes the old default wallpaper and its
 * thumbnail, and 1 migrates data from an older install. Start way 3, and any other value, goes
 * straight to the watcher. Migration reads the older version code, the old wallpaper file name and
 * the stored selection, then rewrites the selected-wallpaper setting, copying files into the
 * custom directory where needed.
 */
package unnamed;

import android.text.TextUtils;

import com.iflytek.iflylocker.LockScreenApp;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 根据启动方式处理壁纸数据
 */

public class WallpaperAppEnterHelper {

    /**
     * 处理一些锁屏进入条件
     *
     * @param startWay 启动方式
     */
    public static void handleStartWay(int startWay) {
        if (startWay != 3) {
            if (startWay == 0) {
                deleteOldFiles();
            } else if (startWay == 1) {
                //处理复盖安装


                long mCurTime = System.currentTimeMillis();
                //迁移老版本壁纸数据
                migrateOldVersion();

                // Logs how many milliseconds the migration took.
                ViaFlyLog.debug("WallpagerAppEnterHelper", "HIGH_INSTALL:" + (System.currentTimeMillis() - mCurTime));

            }

        }

        //启动壁纸文件监视器  监视壁纸文件删除
        WallpaperFileWatcher.getInstance(LockScreenApp.getInstance()).scheduleWatch();
    }

    /**
     * 从老的版本迁移数据
     */
    private static void migrateOldVersion() {
        //1.判断老版本类型   获取老版本版本号
        int olderVersionCode = PreferenceSettings.getInstance().getIntSetting("com.iflytek.lockscreen.LOCK_VERSION_CODE");
        ViaFlyLog.debug("WallpagerAppEnterHelper", "older version code: " + olderVersionCode);


        // Read before any branch, but used only when the older version is at or below 1071.
        String wallpaperFileName = WallpaperConfig.getInstance().getWallpaperFileName();

        String selectName = LockerHelper.JumpPrefs.getStringSetting("selected_wallpager");

        // Above 1071 nothing is migrated; every later step runs only at or below it.
        if (olderVersionCode > 1071)
        {
            ViaFlyLog.debug("WallpagerAppEnterHelper", "oldversion");

        } else
        {
            //判断是否当前壁纸是支持类型  支持性壁纸处理
            if (selectName != null && selectName.equals(WallpagerPaths.wallpager2Path)) {
                // A selection equal to the old supported-wallpaper path is copied into the custom
                // directory under a name of the form yyyyMMddHHmmss, an underscore and a number
                // from 0 to 999. The selection then points at the copy; a missing source leaves
                // the selection unchanged.
                ViaFlyLog.debug("WallpagerAppEnterHelper", "copysupportpaper");
                //生成一个定制壁纸文件
                String oldSupportedPath = WallpagerPaths.wallpager2Path;
                DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                Random rd = new Random();
                String filename = df.format(new Date()) + "_" + rd.nextInt(1000);
                String newCustomPath = WallpagerPaths.customDir + filename;

                File dir = new File(WallpagerPaths.customDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File oldfile = new File(oldSupportedPath);
                if (oldfile.exists()) {
                    ImageTools.copyFile(oldSupportedPath, newCustomPath);
                    LockerHelper.JumpPrefs.setStringSetting("selected_wallpager", newCustomPath);
                }


            }

            // This is always true inside this branch, so the old default wallpaper and its
            // thumbnail are deleted here, as in start way 0.
            if (olderVersionCode <= 1071) {
                File file = new File(WallpagerPaths.launcherPath);
                ViaFlyLog.debug("WallpagerAppEnterHelper", "deleteoldfile");
                if (file.exists()) {
                    file.delete();
                }

                File thumbnail = new File(WallpagerPaths.launcherThumbnailPath);
                if (thumbnail.exists()) {
                    thumbnail.delete();
                }
            }
            //判断是否当前壁纸是默认壁纸
            if (selectName != null && selectName.equals(WallpagerPaths.launcherMarkerName)) {
                ViaFlyLog.debug("WallpagerAppEnterHelper", "onHandleHighInstall 上个版本使用默认壁纸");
                LockerHelper.JumpPrefs.setStringSetting("selected_wallpager",
                        WallpagerPaths.launcherPath);
            } else if (!TextUtils.isEmpty(wallpaperFileName)) //不是默认壁纸  将老版本的壁纸进行迁移处理
            {

                ViaFlyLog.debug("WallpagerAppEnterHelper", "olderWallpaperType : " + wallpaperFileName);

                //判断是否当前壁纸是支持性壁纸
                if (wallpaperFileName.contains("WAllPAGER_TYPE_SUPPORTED")) {

                    LockerHelper.JumpPrefs.setStringSetting("selected_wallpager",
                            WallpagerPaths.wallpager2Path);
                }

                //判断是否当前壁纸是默认壁纸
                if (wallpaperFileName.equals(WallpagerStorage.getLauncherPrefix())) {
                    LockerHelper.JumpPrefs.setStringSetting("selected_wallpager",
                            WallpagerPaths.launcherPath);
                } else if (wallpaperFileName.equals(WallpagerStorage.getPhotoPrefix())) //判断是否当前为自定义壁纸
                {
                    List<String> oldList = WallpagerStorage
                            .getPhotoPaths();

                    // Only the first old photo path is used; a null or empty list leaves the
                    // selection unchanged.
                    if (oldList != null && oldList.size() != 0) {
                        String oldSelectedBmName;
                        oldSelectedBmName = oldList.get(0); //因为只有一张自定义壁纸的旧路径
                        ViaFlyLog.debug("WallpagerAppEnterHelper", "oldSelectedBmName : " + oldSelectedBmName);

                        if (!TextUtils.isEmpty(oldSelectedBmName)) {
                            String oldVersionSeletedPath = oldSelectedBmName;
                            // The photo is copied to a fixed name in the custom directory, so each
                            // migration writes to the same target, and the matching thumbnail is
                            // deleted.
                            String newVersionSeletedPath = WallpagerPaths.customDir + "WAllPAGER_TYPE_PHOTO";

                            String newVersionSelectedThumbnailPath = WallpagerPaths.thumbnailCustomDir +
                                    "WAllPAGER_TYPE_PHOTO_thumbnail";

                            ViaFlyLog.debug("WallpagerAppEnterHelper", "oldFile : " + oldVersionSeletedPath);

                            ViaFlyLog.debug("WallpagerAppEnterHelper", "newFile : " + newVersionSeletedPath);

                            File dir = new File(WallpagerPaths.customDir);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }

                            ImageTools.copyFile(oldVersionSeletedPath, newVersionSeletedPath);

                            //删除缩略图
                            File file = new File(newVersionSelectedThumbnailPath);
                            if (file.exists())
                                file.delete();
                            LockerHelper.JumpPrefs.setStringSetting("selected_wallpager",
                                    newVersionSeletedPath);


                        }

                    }

                }

            }
        }
    }


    /**
     * 删除旧的默认壁纸及其缩略图
     */
    private static void deleteOldFiles() {
        File file = new File(WallpagerPaths.launcherPath);
        ViaFlyLog.debug("WallpagerAppEnterHelper", "deleteoldfile");
        if (file.exists()) {
            file.delete();
        }

        File thumbnail = new File(WallpagerPaths.launcherThumbnailPath);
        if (thumbnail.exists()) {
            thumbnail.delete();
        }

    }
}
