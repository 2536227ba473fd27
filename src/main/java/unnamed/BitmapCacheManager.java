/*
 * Hands out one lazily created LruBitmapCache shared by every caller; synchronized so concurrent
 * first calls get the same instance.
 */
package unnamed;

/**
 * 图片缓存的工厂类
 */
public class BitmapCacheManager {

	private static BitmapCache instance;

	public synchronized static BitmapCache getInstance() {
		if (instance == null) {
			instance = new LruBitmapCache();
		}
		return instance;
	}

}
