package unnamed;

import android.content.Context;

import java.util.List;

/**
 * 配置文件中的壁纸数据中心, 单例
 */
public class ConfigDataHolder implements DataHolder2{
	
	/**
	 * Lazily created singleton holding only the items read from the wallpaper config file.
	 */
	private static ConfigDataHolder instance = null;
	private List<WallpaperItemInfo>  items; 
	private Observer2 observer;
	private Context context;
	
	public synchronized static ConfigDataHolder getInstance(Context context){
		if(instance == null) {
			instance =  new ConfigDataHolder(context.getApplicationContext());
		}
		return instance;
	}
	
	private ConfigDataHolder(Context context){
		this.context = context;
		// Empty when the config file does not exist.
		items = WallpaperLoader.getConfigItems();
		
	} 
	
	/**
	 * Returns the live list. An empty list is re-read from the config file on every call.
	 */
	public List<WallpaperItemInfo> getItems() {
		synchronized(items) {
			if (items.size() == 0) {
				items.addAll(WallpaperLoader.getConfigItems());
			}
			return items;
		}
	}
	
	public void setObserver(Observer2 observer) {
		synchronized(items) {
			this.observer = observer;
		}
	}
	
	public void removeObserver(Observer2 observer) {
		synchronized (items) {
			if(observer == this.observer) {
				this.observer = null;
			}
			
		}
	}

	/**
	 * The context argument is not used; items come only from the config file.
	 */
	public void reload(Context context){
		synchronized(items){
			items.clear();
			items.addAll(WallpaperLoader.getConfigItems());
			if(observer != null) {
				observer.onDataChanged();
			}
		}
	}
}
