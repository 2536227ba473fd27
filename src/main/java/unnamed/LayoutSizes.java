package unnamed;

public class LayoutSizes {

	private static int mSmallGap = 0;
	
	private static int mLargeGap = 0;

	private static int mItemHeight = 0;
	
	private static int mItemSpacing = 0;

	private static int mHeaderHeight = 0;

	private static int mPanelWidth = 0;

	/**
	 * Must be called before the getters, since the fields stay 0 until then. For example,
	 * 1080x1920 gives header 384, panel 432, item height 160 and spacing 128.
	 */
	public static final void computeSizes(int screenWidth, int screenHeight) {
		mHeaderHeight = screenHeight / 5;
		mPanelWidth = (int) (screenWidth * 0.40);
		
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

}
