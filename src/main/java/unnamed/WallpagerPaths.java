/*
 * Directory and file paths for wallpaper images, built once at class load. Originals live under
 * "original" on external storage and their scaled copies under matching "thumbnail"
 * subdirectories, one per source: support, launcher, custom and online. Two more roots sit inside
 * the app's private data directory. Each directory constant ends with a separator, so a file name
 * can be appended directly.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * 壁纸文件路径
 */
public class WallpagerPaths {
    //最底层目录
    private static final String externalRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    /**
     * Private app storage, used for customDataDir, rather than the external root above.
     */
    private static final String dataRootDir = "/data/data/com.iflytek.lockscreen" + File.separator + "wallpager" + File.separator;

    //应用的独立目录
    public static final String lockscreenWallpagerDir = externalRootDir + "lockscreen" + File.separator
            + "wallpager" + File.separator; // SD卡

    //原始图片目录
    public static final String originalDir = lockscreenWallpagerDir + "original" + File.separator;
    public static final String supportDir = originalDir + "support" + File.separator;
    public static final String launcherDir = originalDir + "launcher" + File.separator;
    public static final String customDir = originalDir + "custom" + File.separator;
    public static final String onlineDir = originalDir + "online" + File.separator;

    public static final String customDataDir = dataRootDir + "custom" + File.separator;

    //缩略图目录
    static final String thumbnailDir = lockscreenWallpagerDir + "thumbnail" + File.separator;
    /**
     * Each thumbnail directory mirrors the original directory of the same name. ImageLoadTask
     * writes support and custom thumbnails here, but it derives online thumbnails under onlineDir.
     */
    public static final String thumbnailSupportDir = thumbnailDir + "support" + File.separator;
    public static final String thumbnailLauncherDir = thumbnailDir + "launcher" + File.separator;
    public static final String thumbnailCustomDir = thumbnailDir + "custom" + File.separator;
    public static final String thumbnailOnlineDir = thumbnailDir + "online" + File.separator;
    public static final String wallpagerSubdir = "wallpager" + File.separator;


    /**
     * The launcher wallpaper and its thumbnail.
     */
    public static final String launcherPath = launcherDir + "launcher";
    /**
     * If the external root is "/storage/emulated/0/", this is
     * "/storage/emulated/0/lockscreen/wallpager/thumbnail/launcher/launcher_thumbnail".
     */
    public static final String launcherThumbnailPath = thumbnailLauncherDir + "launcher_thumbnail";
    public static final String launcherMarkerName = "launcher" + File.separator + "_wallpager";
    public static final String wallpager2Path = supportDir + "wallpager_2";


    /**
     * A second private root, distinct from dataRootDir by its extra "lockscreen" level. It holds
     * the online wallpaper list file.
     */
    public static final String lockscreenDataDir = "/data/data/com.iflytek.lockscreen" + File.separator
            + "lockscreen" + File.separator + "wallpager" + File.separator; // 手机ROM
    public static final String wallpagerXmlPath = lockscreenDataDir + "WallPagerOnline.xml"; // 在线壁纸xml
}
