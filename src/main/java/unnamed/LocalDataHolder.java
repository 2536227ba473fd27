/*
 * Shared, lazily created store for the local wallpaper list built by WallpaperLoader.loadItems.
 * Every read and change locks on the list itself. Each successful insert, removal and reload then
 * calls the single Observer2 and notifies Observable observers with argument 1. All of this runs
 * on the caller's thread while the lock is held.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.Observable;

/**
 * 壁纸数据中心 单例
 */
public class LocalDataHolder extends Observable implements DataHolder2{
	
	private static LocalDataHolder instance = null;
	private List<WallpaperItemInfo>  items; 
	private Observer2 observer;
	private Context context;
	
	public synchronized static LocalDataHolder getInstance(Context context){
		if(instance == null) {
			instance =  new LocalDataHolder(context.getApplicationContext());
		}
		return instance;
	}
	
	private LocalDataHolder(Context context){
		this.context = context;
		items = WallpaperLoader.loadItems(context);
		
	} 
	
	/**
	 * Returns the live list, not a copy, so callers see later changes. An empty list is refilled
	 * from disk first, which also happens after clear.
	 */
	public List<WallpaperItemInfo> getItems() {
		synchronized(items) {
			if (items.size() == 0) {
				items.addAll(WallpaperLoader.loadItems(context));
			}
		    
			return items;
		}
	}
	
	public void insertItem(final WallpaperItemInfo itemInfo) {
		synchronized (items) {
			if(itemInfo != null) {
				// 新项插在原来的最后一项之前
				int addPosition = items.size() - 1;
                final WallpaperItemInfo addItem = items.get(addPosition);
                items.remove(addPosition); 
				items.add(itemInfo);
                items.add(addItem);
				if(observer != null) {
					observer.onDataChanged();
				}
				setChanged();
				notifyObservers(1);
			}else{
				ViaFlyLog.warn("DataHolderImpl", "error param");
			}
		}
	}
	
	public void removeItem(int index) {
		synchronized (items) {
			if(isValidIndex(index)) {
				items.remove(index);
				if(observer != null) {
					observer.onDataChanged();
				}
				setChanged();
				notifyObservers(1);
			}else{
				ViaFlyLog.warn("DataHolderImpl", "error index");
			}
		}
	}
	
	/**
	 * Notifies no one. Nothing changes unless both indexes are valid. With equal indexes the item
	 * ends selected and not deletable, since the new item's steps run last.
	 */
	public void switchSelection(int oldIndex,int newIndex) {
		synchronized (items) {
			if(isValidIndex(oldIndex) && isValidIndex(newIndex)) {
				WallpaperItemInfo old = items.get(oldIndex);
				old.setSelected(false);
				if(old.getImgType() == ImageType.CUSTOM || old.getImgType() == ImageType.ONLINE)
				{
					old.setCanDeleted(true);
				}
				WallpaperItemInfo newItem = items.get(newIndex);
				newItem.setSelected(true);
				newItem.setCanDeleted(false);
			}
			

		}
	}
	
	private boolean isValidIndex(int index){
		if(index > -1 && index< items.size()) {
			return true;
		}else{
			return false;
		}
		
	}
	
	public void setObserver(Observer2 observer) {
		synchronized(items) {
			this.observer = observer;
		}
	}
	
	/**
	 * Clears only when given the registered instance, so a stale observer cannot unregister a
	 * newer one.
	 */
	public void removeObserver(Observer2 observer) {
		synchronized (items) {
			if(observer == this.observer) {
				this.observer = null;
			}
			
		}
	}

	public WallpaperItemInfo getItem(int index) {
		synchronized(items) {
			WallpaperItemInfo item = null;
			if(isValidIndex(index)) {
				item = items.get(index);
				
			}
			return item;
		}
	}

	public void reload(Context context){
		synchronized(items){
			items.clear();
			items.addAll(WallpaperLoader.loadItems(context));
			if(observer != null) {
				observer.onDataChanged();
			}
			setChanged();
			notifyObservers(1);
		}
	}
	public void clear(){
		synchronized(items){
			items.clear();
		}
	}
}
