/*
 * Name-keyed bitmap cache: fetch, store or remove one entry, or empty them all.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 图片缓存的接口
 */
public interface BitmapCache {

	Bitmap getBitmap(String bitmapName);

	void putBitmap(String bitmapName, Bitmap bitmap);
	
	void clear();
	
	void removeBitmap(String bitmapName);

}
