/*
 * Derives screen-dependent pixel sizes from the screen dimensions and serves them through static
 * getters. All state lives in static fields that stay 0 until computeSizes runs, so getters called
 * before it return values built from 0, and a later call overwrites everything. Column widths
 * split the screen width after reserving one small gap per column plus one. The bubble and
 * call-text getters pick fixed dp values by screen thresholds.
 */
package unnamed;

public class LayoutSizes {

	private static int mSmallGap = 0;
	
	private static int mLargeGap = 0;

	private static int mItemHeight = 0;
	
	private static int mItemSpacing = 0;

	private static int mHeaderHeight = 0;

	private static int mPanelWidth = 0;

	private static int mScreenWidth = 0;

	private static int mScreenHeight = 0;

	public static final void computeSizes(int screenWidth, int screenHeight) {
		// Worked example for 1080x1920: header 384, panel 432, small gap 20, item height 160, item
		// spacing 128. The scroll threshold is then 192 and the pager height 1536.
		mHeaderHeight = screenHeight / 5;
		mPanelWidth = (int) (screenWidth * 0.40);
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		mSmallGap = screenWidth / 54;
		
		// Only these exact widths get their own item sizes; any other width, such as 800, falls to
		// the last branch.
		if(screenWidth == 1080) {
			mItemHeight = screenHeight / 12;
			mItemSpacing = screenHeight / 15;
		} else if (screenWidth == 320) {
			mItemHeight = screenHeight / 20;
			mItemSpacing = 10;
		} else if (screenWidth == 480) {
			mItemHeight = screenHeight / 16;
			mItemSpacing = 10;
		} else if (screenWidth == 720) {
			mItemHeight = screenHeight / 12;
			mItemSpacing = screenHeight / 15;
		} else {
			mItemHeight = screenHeight / 12;
			mItemSpacing = screenHeight / 20;
		}
	}

	public static int getPanelWidth() {
		return mPanelWidth;
	}

	public static int getHeaderHeight() {
		return mHeaderHeight;
	}

	/** 下拉超过头部高度的一半才算触发 */
	public static int getScrollThreshold() {
		return mHeaderHeight / 2;
	}

	public static int getPagerHeight() {
		return mScreenHeight - mHeaderHeight;
	}

	public static int getHorizontalSpacing() {
		return mSmallGap;
	}

	public static int getVerticalSpacing() {
		return mSmallGap;
	}

	public static int getWallpaperColumns() {
		return 3;
	}

	public static int getCategoryColumns() {
		return 2;
	}

	/** 每列宽度：屏宽减去列间和两侧的间距后均分 */
	public static int getWallpaperColumnWidth() {
		// For width 1080 and gap 20: (1080 - 20*4) / 3 = 333, since integer division drops the
		// remainder.
		return (mScreenWidth - mSmallGap * (getWallpaperColumns() + 1)) / getWallpaperColumns();
	}

	public static int getCategoryColumnWidth() {
		return (mScreenWidth - mSmallGap * (getCategoryColumns() + 1)) / getCategoryColumns();
	}

	/** 引导气泡的尺寸，单位 dp，调用方换算成像素 */
	public static int getBubbleTopMargin() {
		return mScreenHeight >= 1280 ? 12 : 8;
	}

	public static int getBubbleTextSize() {
		return mScreenWidth >= 720 ? 14 : 12;
	}

	public static int getCallAckTextSize() {
		return mScreenWidth >= 720 ? 16 : 14;
	}

	public static int getCallTextTopMargin() {
		return mScreenHeight >= 1280 ? 24 : 18;
	}

	public static int getCallTextPaddingLeft() {
		return 48;
	}

	public static int getIvpTextTopMargin() {
		return mScreenHeight >= 1280 ? 24 : 18;
	}

	public static int getIvpTextPaddingLeft() {
		return 48;
	}

}
