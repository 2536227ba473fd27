/*
 * Sizes a thumbnail as 28% of the screen's short side, with a height that keeps the screen's
 * aspect: a 1080×1920 screen gives 302×536.
 */
package unnamed;

public class ThumbnailSizes {
	
	private static final double RATIO_WIDTH = 0.28;//28%
	public static int getThumbWidth() {
		int screenWidth = LockerHelper2.getScreenShortSide();
        return (int) (screenWidth * RATIO_WIDTH);
	}
	
	public static int getThumbHeight() {
		int screenWidth = LockerHelper2.getScreenShortSide();
		int screenHeight = LockerHelper2.getScreenLongSide();
        int thumbViewWidth = (int) (screenWidth * RATIO_WIDTH);
        return (int) (((float) thumbViewWidth) * screenHeight / screenWidth);
	}
	
}
