/*
 * Lazily decodes the button and setting drawables, scales each to a square sized from the screen's
 * long side, and keeps the results in one process-wide instance. Each getter decodes and scales
 * only on its first call, and later calls return the stored bitmap, so the size reflects the
 * screen measured at that first call. The two small setting getters reuse the setting drawables at
 * a smaller base size, so each setting drawable backs two cached bitmaps.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.lockscreen.R;

public class ButtonBitmapCache {
	
	/**
	 * Base sizes are in units of a 1080-pixel long side; every getter multiplies them by longSide
	 * / 1080.
	 */
	private int buttonSize = 120;
	private int settingSize = 90;
	private int smallSettingSize = 80;
	private int pressedButtonRes = R.drawable.button_pre;
	private int normalButtonRes  = R.drawable.button_nor;
	private int pressedSettingRes = R.drawable.button_pre_setting;
	private int normalSettingRes  = R.drawable.button_nor_setting;
	
	private static ButtonBitmapCache instance = null;

	private Bitmap pressedButtonBitmap = null;
	private Bitmap normalButtonBitmap  = null;
	private Bitmap pressedSettingBitmap = null;
	private Bitmap normalSettingBitmap  = null;
	private Bitmap pressedSettingSmallBitmap = null;
	private Bitmap normalSettingSmallBitmap  = null;

	private ButtonBitmapCache() {
	}

	/**
	 * The second null check inside the class lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static ButtonBitmapCache getInstance() {
		if (null == instance) {
			synchronized (ButtonBitmapCache.class) {
				if (null == instance)
					instance = new ButtonBitmapCache();
			}

		}

		return instance;
	}

	/**
	 * Synchronized on the instance, so concurrent callers decode at most once per bitmap. Example:
	 * a 1920-pixel long side gives (int)(1920 / 1080f * 120) = 213, a 213 x 213 bitmap; the cast
	 * truncates toward zero.
	 */
	public synchronized Bitmap getPressedButton(Context mContext) {
		if (null == this.pressedButtonBitmap) {
			Bitmap immutableBitmap = BitmapFactory.decodeResource(
					mContext.getResources(), pressedButtonRes);
			int longSide = LockerHelper2.getScreenLongSide();
			int widthAndHeight = (int) (longSide / 1080f * buttonSize);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(immutableBitmap,
					widthAndHeight, widthAndHeight, true);
			this.pressedButtonBitmap = scaledBitmap;
		}
		return this.pressedButtonBitmap;
	}

	public synchronized Bitmap getNormalButton(Context mContext) {
		if (null == this.normalButtonBitmap) {
			Bitmap immutableBitmap = BitmapFactory.decodeResource(
					mContext.getResources(), normalButtonRes);
			int longSide = LockerHelper2.getScreenLongSide();
			int widthAndHeight = (int) (longSide / 1080f * buttonSize);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(immutableBitmap,
					widthAndHeight, widthAndHeight, true);
			this.normalButtonBitmap = scaledBitmap;
		}
		return this.normalButtonBitmap;
	}
	
	/**
	 * Same scheme with the setting base size: a 1920-pixel long side gives (int)(1920 / 1080f *
	 * 90) = 160.
	 */
	public synchronized Bitmap getPressedSetting(Context mContext) {
		if (null == this.pressedSettingBitmap) {
			Bitmap immutableBitmap = BitmapFactory.decodeResource(
					mContext.getResources(), pressedSettingRes);
			int longSide = LockerHelper2.getScreenLongSide();
			int widthAndHeight = (int) (longSide / 1080f * settingSize);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(immutableBitmap,
					widthAndHeight, widthAndHeight, true);
			this.pressedSettingBitmap = scaledBitmap;
		}
		return this.pressedSettingBitmap;
	}
	
	public synchronized Bitmap getNormalSetting(Context mContext) {
		if (null == this.normalSettingBitmap) {
			Bitmap immutableBitmap = BitmapFactory.decodeResource(mContext.getResources(), normalSettingRes);
			int longSide = LockerHelper2.getScreenLongSide();
			int widthAndHeight = (int) (longSide / 1080f * settingSize);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(immutableBitmap,
					widthAndHeight, widthAndHeight, true);
			this.normalSettingBitmap = scaledBitmap;
		}
		return this.normalSettingBitmap;
	}
	
	/**
	 * Decodes the pressed setting drawable again rather than reusing the larger cached bitmap,
	 * scaling from 80: a 1920-pixel long side gives (int)(1920 / 1080f * 80) = 142.
	 */
	public synchronized Bitmap getPressedSettingSmall(Context mContext) {
		if (null == this.pressedSettingSmallBitmap) {
			Bitmap immutableBitmap = BitmapFactory.decodeResource(
					mContext.getResources(), pressedSettingRes);
			int longSide = LockerHelper2.getScreenLongSide();
			int widthAndHeight = (int) (longSide / 1080f * smallSettingSize);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(immutableBitmap,
					widthAndHeight, widthAndHeight, true);
			this.pressedSettingSmallBitmap = scaledBitmap;
		}
		return this.pressedSettingSmallBitmap;
	}
	
	public synchronized Bitmap getNormalSettingSmall(Context mContext) {
		if (null == this.normalSettingSmallBitmap) {
			Bitmap immutableBitmap = BitmapFactory.decodeResource(mContext.getResources(), normalSettingRes);
			int longSide = LockerHelper2.getScreenLongSide();
			int widthAndHeight = (int) (longSide / 1080f * smallSettingSize);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(immutableBitmap, widthAndHeight, widthAndHeight, true);
			this.normalSettingSmallBitmap = scaledBitmap;
		}
		return this.normalSettingSmallBitmap;
	}
}
