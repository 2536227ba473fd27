package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.yd.system.ConnectionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 配置文件中的壁纸数据中心, 单例
 */
public class ConfigDataHolder extends Observable implements DataHolder2{
	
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
	 * Returns a copy of the list. An empty list is re-read from the config file on every call.
	 */
	public List<WallpaperItemInfo> getItems() {
		synchronized(items) {
			if (items.size() == 0) {
				items.addAll(WallpaperLoader.getConfigItems());
			}
			return new ArrayList<WallpaperItemInfo>(items);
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
		// Code 1 tells the wallpaper pages that the list was read again. They touch their views,
		// so they hear it on the main thread, whichever thread read the list (a download's, say).
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				setChanged();
				notifyObservers(1);
			}
		});
	}

	public boolean isDataEmpty() {
		return getItems().isEmpty();
	}

	/**
	 * Fetches the wallpaper config from the server (or, when the file is already here, its missing
	 * thumbnails); the list is re-read and observers hear code 1 once the config is in. Without a
	 * network, observers hear code 2 at once.
	 */
	public void requestData() {
		if (!new ConnectionManager(context).isNetworkConnected()) {
			setChanged();
			notifyObservers(2);
			return;
		}
		OnlineWallpaperManager manager = OnlineWallpaperManager.getInstance(context);
		manager.getDownloadManager().startRunning();
		manager.checkConfigFile();
	}
}
