/*
 * Lazily created singleton with no state of its own; the file name is read from preferences on
 * every call.
 */
package unnamed;

/**
 * 壁纸相关的管理: 如图片保存名等.
 * 
 */
public class WallpaperConfig {
	
	private static WallpaperConfig sInstance;
	
	private WallpaperConfig(){
		
	}
	
	public static WallpaperConfig getInstance() {
		if(sInstance == null) {
			sInstance = new WallpaperConfig();
		}
		return sInstance;
	}
	
	/**
	 * 获取壁纸完整图片名.
	 */
	public String getWallpaperFileName() {
		return PreferenceSettings.getInstance().getString("com.iflytek.lockscreen.WALLPAGER_FILE_NAME");
	}

}
