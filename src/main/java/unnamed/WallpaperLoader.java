/*
 * Builds the wallpaper lists from disk. loadItems first makes sure the wallpaper directories
 * exist. It then lists the launcher wallpaper, each custom image in name order and a trailing ADD
 * entry, and warms the bitmap cache with early thumbnails. getConfigItems instead parses the
 * downloaded config file and copies the entries held by the shared OnlineConfig. The selected
 * wallpaper is tracked by its original path in the selected_wallpager preference.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 加载壁纸列表数据
 */
public class WallpaperLoader {
	public static String[] defaultWallpaperFiles = { "wallpager_2.png"};
	
	private static OnlineConfig config = OnlineConfig.getInstance();
	private static OnlineConfigXmlParser configLoader;
	
	/**
	 * 只加载配置文件中的壁纸
	 */
	public static List<WallpaperItemInfo> getConfigItems(){
		List<WallpaperItemInfo> itemList = new ArrayList<WallpaperItemInfo>();
		appendConfigItems(itemList);
		return itemList;
	}
	
	/**
	 * Leaves the list untouched when the config file is absent; a null data list adds nothing
	 * either.
	 */
	private static void appendConfigItems(List<WallpaperItemInfo> itemList){
		String configFile = WallpagerPaths.wallpagerXmlPath;
        if (fileExists(configFile)) {
            configLoader = new OnlineConfigXmlParser();
            configLoader.setConfigPath(configFile);
            configLoader.load();
            ViaFlyLog.debug("devuser", itemList.toString());
            ViaFlyLog.debug("devuser", config.toString());
            if(config.getDataList() != null)
            {
            	itemList.addAll(config.getDataList());
            }
        }
	}
	
	/**
	 * The order is fixed: launcher first and ADD last, which LocalDataHolder.insertItem relies on
	 * when it inserts before the last entry. Never returns an empty list.
	 */
	public static List<WallpaperItemInfo> loadItems(final Context context) {
		preloadDirs(context);
		List<WallpaperItemInfo> itemList = new ArrayList<WallpaperItemInfo>();
		addLauncherItem(context,itemList);
		addCustomItems(context,itemList);
		addAddItem(context,itemList);
		preloadThumbnails(itemList, context);
		return itemList;
	}
	
	private static void preloadThumbnails(List<WallpaperItemInfo> itemList,
			Context context) {
		long tmpTime = System.currentTimeMillis();
        if (null == itemList || itemList.size() == 0) {
            return;
        }
        int i = 0;
        for (WallpaperItemInfo itemInfo : itemList) {
            // The counter rises before the check, so the ninth entry breaks the loop. At most the
            // first eight entries are tried, and skipped ones still count.
            if (++i >= 9) { break; }
            if (null == itemInfo) { continue; }
            String thumbnailPath = itemInfo.getThumbnailPath();
            if (TextUtils.isEmpty(thumbnailPath)) { continue; }
            File file = new File(thumbnailPath);
            if (!file.exists()) { continue; }
            Bitmap bm = ImageLoader2.load(context, thumbnailPath, ImageLoader2.ImageSource.SDCARD);
            if (null != bm) {
            	// Keyed by the thumbnail path; a null bitmap is simply not cached.
            	BitmapCacheManager.getInstance().putBitmap(thumbnailPath, bm);
            }
        }
        ViaFlyLog.debug("DataLoader1st", "postLoad time consume : " + (System.currentTimeMillis() - tmpTime));
		
	}
	
	private static void preloadDirs(Context context){
		ensureDir(WallpagerPaths.customDir);
		ensureDir(WallpagerPaths.launcherDir);
		ensureDir(WallpagerPaths.onlineDir);
		ensureDir(WallpagerPaths.thumbnailOnlineDir);
		ensureDir(WallpagerPaths.lockscreenDataDir);

		// A null context is only logged; nothing here uses it.
		if (context == null) {
			ViaFlyLog.warn("DataLoader1st", "preLoad | context = null");
		}
	}

	
	private static void ensureDir(String dir) {
		if (!TextUtils.isEmpty(dir)) {
			File dirFile = new File(dir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
		}
	}
	
	/**
	 * With no stored choice yet, the launcher wallpaper becomes the selection and its path is
	 * saved, so later loads compare against it.
	 */
	private static void addLauncherItem(final Context context, List<WallpaperItemInfo> itemList) {
		String originalPath = WallpagerPaths.launcherPath;
		String thumbnailPath = WallpagerPaths.launcherThumbnailPath;
		WallpaperItemInfo itemInfo = new WallpaperItemInfo();
		itemInfo.setCanDeleted(false);
		itemInfo.setImgType(ImageType.WALLPAPER);
		itemInfo.setOriginalPath(originalPath);
		itemInfo.setOriginalName("launcher");
		String hasSelectedWallpager = LockerHelper.BasePrefs.getStringSetting("selected_wallpager");
		if (hasSelectedWallpager == null){
			itemInfo.setSelected(true);
			LockerHelper.BasePrefs.setStringSetting("selected_wallpager", originalPath);
		}else{
			boolean isSelected = false;
			String selectedName = LockerHelper.BasePrefs.getStringSetting("selected_wallpager");
	        if (selectedName != null) {
	        	if(selectedName.equals(originalPath))
	        	{
	        		isSelected = true;
	        	}
	        }
			itemInfo.setSelected(isSelected);
		}
		itemInfo.setThumbnailPath(thumbnailPath);
		itemList.add(itemInfo);
	}
	
	private static void addCustomItems(Context context,
			List<WallpaperItemInfo> itemList) {

		List<String> customOriginalNames = listFileNames(WallpagerPaths.customDir);
		if (null == customOriginalNames || customOriginalNames.size() == 0) {
			// With no custom images, the list holds just the launcher and ADD entries.
			return;
		}
		// Sorting by file name gives custom items a stable order across loads.
		Collections.sort(customOriginalNames);
		
		String selectedWallpager = LockerHelper.BasePrefs.getStringSetting("selected_wallpager");
		ViaFlyLog.debug("DataLoader1st", "selectedWallpager : " + selectedWallpager);
		// Absolute paths of the existing thumbnail files. It is null when the directory is missing
		// or empty, and then no custom item gets a thumbnail.
		List<String> allCustomThumbPaths = listFilePaths(WallpagerPaths.thumbnailCustomDir);

		for (String customName : customOriginalNames) {
			String originalFilePath = WallpagerPaths.customDir + customName;
			WallpaperItemInfo itemInfo = new WallpaperItemInfo();
			boolean isSelected = false;
			boolean canDeleted = true;
			// The selected custom image cannot be deleted; every other one can.
			if (selectedWallpager != null) {
				if(selectedWallpager.equals(originalFilePath))
				{
					isSelected = true;
					canDeleted = false;
				}
	        }
			itemInfo.setCanDeleted(canDeleted);
			itemInfo.setImgType(ImageType.CUSTOM);
			itemInfo.setOriginalPath(originalFilePath);
			itemInfo.setSelected(isSelected);
			itemInfo.setOriginalName(customName);
			// A thumbnail path is set only when this exact string is among the listed absolute
			// paths. Otherwise it stays null and preloadThumbnails skips the item.
			String thumbnailPath = WallpagerPaths.thumbnailCustomDir
					+ customName + "_thumbnail";
			if (null != allCustomThumbPaths && allCustomThumbPaths.size() > 0) {
				if(allCustomThumbPaths.contains(thumbnailPath))
				{
					itemInfo.setThumbnailPath(thumbnailPath);
				}
				
			}
			itemList.add(itemInfo);
		}
	}
	
	/**
	 * The ADD entry has no image paths and is never selected or deletable.
	 */
	private static void addAddItem(final Context context, List<WallpaperItemInfo> itemList) {
		WallpaperItemInfo itemInfo = new WallpaperItemInfo();
		itemInfo.setCanDeleted(false);
		itemInfo.setImgType(ImageType.ADD);
		itemInfo.setOriginalPath(null);
		itemInfo.setSelected(false);
		itemInfo.setThumbnailPath(null);
		itemList.add(itemInfo);
	}
	
	/**
	 * Returns null, not an empty list, for an empty or missing path or a directory with no
	 * entries; subdirectories are listed too.
	 */
	private static List<String> listFileNames(String fileDirPath){
		List<String> nameList = null;
        if (!TextUtils.isEmpty(fileDirPath)) {
            File fileDir = new File(fileDirPath);
            if (fileDir.exists()) {
                File[] subFiles = fileDir.listFiles();
                if (null == subFiles || subFiles.length == 0) { return null; }
                nameList = new ArrayList<String>();
                for (File tmpFile : subFiles) {
                	nameList.add(tmpFile.getName());
                }
            }
        }
        return nameList;
	}
	
	private static boolean fileExists(String path) {
        boolean exists = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                exists = true;
            }
        }
        return exists;
    }
	
	/**
	 * Like listFileNames but with absolute paths; also null for a missing directory or one with no
	 * entries.
	 */
	private static List<String> listFilePaths(String parentDir) {
        // 获取父目录中的文件
		List<String> pathList = null;
        if (TextUtils.isEmpty(parentDir)) { 
        	return pathList; 
        }
        File file = new File(parentDir);
        if (!file.exists()) { 
        	return pathList; 
        }
        File[] subFiles = file.listFiles();
        pathList = new ArrayList<String>();
        if (null == subFiles || subFiles.length == 0) {
            return null;
        }
        for (File tempfile : subFiles) {
        	pathList.add(tempfile.getAbsolutePath());
        }
        return pathList;
    }
}
