/*
 * Computes pixel sizes for the time zone view from the screen width and device model, and stores
 * them in static fields that the getters read. adaptToScreen first resets every field to base
 * values, then scales them by a factor chosen by width, then lets a few model checks override
 * single values. It must run before the getters give meaningful numbers.
 */
package unnamed;

import android.text.TextUtils;

/**
 * TimezoneView在不同机型上显示的适配.
 * 
 */
public class TimeZoneAdapter {
	
	private static int mStatusOffset;
	
	private static int mSmallOffset;
	
	private static int mTitleSize; 
	
	private static int mTextSize;
	
	private static int mStrokeWidth;
	
	private static int mIconSize;
	
	private static int mLargeSize;
	
	private static int mLargeMargin;

	private static int mNegativeOffset;
	
	public static final void adaptToScreen(final int width, final int height){
		mStatusOffset = 68;
		mSmallOffset = 15;
		mTitleSize = 35;
		mTextSize = 28;
		mIconSize = 48;
		mLargeSize = 40;
		// The margin is derived from the unscaled large size, then scaled on its own below.
		mLargeMargin = mLargeSize - 8;
		mStrokeWidth = 2;
		mNegativeOffset = -2;
		//适配大分辨率
		if(width == 1080){
			// Compound assignment on an int truncates toward zero: 35 * 1.5 = 52.5 gives 52, and
			// -2 * 1.5 gives -3.
			mTitleSize *= 1.5;
			mTextSize *= 1.5;
			mIconSize *= 1.5;
			mLargeSize *= 1.5;
			mStrokeWidth *= 1.5;
			mNegativeOffset *= 1.5;
			mLargeMargin *= 1.5;
			if (LockerHelper2.getDeviceModel().equals("E6")) {
				ViaFlyLog.error("TimeZoneAdaption", "E6");
				mTitleSize *= 0.3;
			} else if (LockerHelper2.getDeviceModel().equals("GN9000")) {
				mStatusOffset = 66;
				mTitleSize *= 0.2;
			} else if(LockerHelper2.getDeviceModel().equals("LG-D802")){
				mStrokeWidth = 0;
				mLargeSize -= 5;
				mIconSize -= 5;
				mTextSize -= 5;
			}
		}else if(width == 800){
			mTitleSize *= 1.1;
			mTextSize *= 1.1;
			mIconSize *= 1.1;
			mLargeSize *= 1.1;
			mStrokeWidth *= 1.1;
			mNegativeOffset *= 1.1;
			mLargeMargin *= 1.1;
		}else if(width == 540 || width == 640){
			mTitleSize *= 0.8;
			mTextSize *= 0.8;
			mIconSize *= 0.8;
			mLargeSize *= 0.8;
			mStrokeWidth *= 0.8;
			mNegativeOffset *= 0.8;
			mLargeMargin *= 0.8;
		//适配小分辨率	
		}else if(width == 480 || width == 320){
			mStatusOffset *= 0.82;
			mSmallOffset *= 0.9;
			mTitleSize *= 0.7;
			mIconSize *= 0.45;
			// Here the large size drops from 40 to 4, and below the margin drops from 32 to 3.
			mLargeSize *= 0.1;
			mStrokeWidth *= 0.45;
			mTextSize *= 0.45;
			mNegativeOffset *= 0.75;
			mLargeMargin *= 0.1;
		}
		
		
		String model = LockerHelper2.getDeviceModel();
		// Runs after the width branch and regardless of its result, so these values replace any
		// width scaling.
		if (LockerHelper2.isXiaomi() && !TextUtils.isEmpty(model)
				&& !model.contains("MI")) {
			if (!model.contains("NOTE")) {
				mTextSize = 25;
				mIconSize = 25;
				mNegativeOffset = 2;
				mLargeMargin = mLargeMargin - 7;
			} else{
				mSmallOffset = 16;
			}
		} else if (!TextUtils.isEmpty(model) && model.equals("8720")) {
			mTextSize = 38;
			mIconSize = 38;
			mLargeMargin = mLargeMargin - 13;
		}
		ViaFlyLog.info("TimeZoneAdaption", mTitleSize + " " +  mIconSize + " " +  mLargeSize + " " + mStrokeWidth + " " + mNegativeOffset);
	}

	public static int getNegativeOffset() {
		return mNegativeOffset;
	}
	
	public static int getSmallOffset(){
		return mSmallOffset;
	}
	
	public static int getIconSize(){
		return mIconSize;
	}
	
	
	public static int getStatusOffset(){
		return mStatusOffset;
	}
	
	public static int getTitleSize(){
		return mTitleSize;
	}
	
	public static int getStrokeWidth(){
		return mStrokeWidth;
	}
	
	public static int getIconHeight(){
		return mIconSize;
	}
	
	/**设置范围控制*/
	public static int getOffsetLimit(){
		// Always zero or negative: twenty times the offset's magnitude. For example -2 gives -40,
		// and the 1080 value of -3 gives -60.
		return -Math.abs(TimeZoneAdapter.getNegativeOffset() * 20);
	}
	
	

}
