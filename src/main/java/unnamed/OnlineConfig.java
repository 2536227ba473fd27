/*
 * Keeps one shared instance holding the download base URL and the wallpaper list, which the XML
 * parser fills and the download manager reads; getInstance builds it on first use.
 */
package unnamed;

import java.util.List;

/**
 * 在线配置文件     解析xml文件后利用该类提供的数据接口进行相关操作
 * 
 */

public final class OnlineConfig {

	private String baseUrl;
	
	private List<WallpaperItemInfo> dataList;
	
	private static OnlineConfig instance = null;
	
	public static OnlineConfig getInstance(){
		if(instance==null)
			instance = new OnlineConfig();
		return instance;
	}
	
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	
	public List<WallpaperItemInfo> getDataList() {
		return dataList;
	}

	public void setDataList(List<WallpaperItemInfo> dataList) {
		this.dataList = dataList;
	}
	
	/**
	 * Empties the list in place, so any holder of the list from getDataList sees it emptied; a
	 * null list is skipped.
	 */
	public void clearDataList(){
		if(dataList!=null){
			dataList.clear();
		}
	}
	
	
}
