/*
 * Keeps decoded bitmaps in memory under string keys. Once their total byte size passes a limit, it
 * evicts the least recently used ones. The limit is fixed when the first bitmap is stored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

/**
 * 基于 LruCache 的图片缓存
 */
public class LruBitmapCache implements BitmapCache {

	/**
	 * Null until the first successful putBitmap, so earlier lookups log an error and return null.
	 */
	private LruCache<String, Bitmap> cache;


	@Override
	public Bitmap getBitmap(String bitmapName) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(bitmapName) && cache != null) {
			bitmap = cache.get(bitmapName);
			return bitmap;
		} else {
			ViaFlyLog.error("LruImageCachePool", "loadBitmapFromCache | param null");
		}
		return null;
	}

	@Override
	public void putBitmap(String bitmapName, Bitmap bitmap) {
		if (TextUtils.isEmpty(bitmapName) || bitmap == null) {
			ViaFlyLog.debug("LruImageCachePool", "param error");
			return;
		}
		if (cache == null) {
			initCache();
		}
		if (cache != null) {
			cache.put(bitmapName, bitmap);
		}
	}
	
	@Override
	public void clear(){
		if (cache != null) {
			ViaFlyLog.error("LruImageCachePool", "clear called!");
			// Evicts every entry but keeps the cache and its size limit.
			cache.evictAll();
		}
	}


	public void initCache() {
		// 缓存大小取当前可用内存的四分之一
		int maxSize = (int) (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) / 4;
		ViaFlyLog.debug("LruImageCachePool", "current maxSize : " + maxSize);
		cache = new LruCache<String, Bitmap>(maxSize) {
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				ViaFlyLog.debug("LruImageCachePool", "key : " + key + " oldValue size : " + oldValue);
				super.entryRemoved(evicted, key, oldValue, newValue);
			}
		};
	}

	@Override
	public void removeBitmap(String bitmapName) {
		if (!TextUtils.isEmpty(bitmapName) && cache != null) {
			cache.remove(bitmapName);
		}
	}

}
