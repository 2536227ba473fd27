/*
 * Maps an unlock phrase to a lower and an upper threshold, and also offers separate default and
 * fallback pairs. Every listed phrase gives the same pair, 0 and 180. An unlisted phrase gives 0
 * for both, so its range collapses to a single value.
 */
package unnamed;

public class UnlockThresholds {

	/**
	 * 获取下限阈值
	 */
	public static int getMinThreshold(String password) {
		// password must be non-null, since equals is called on it and a null throws
		// NullPointerException. Matching is exact, so extra spaces or punctuation miss every
		// branch and the method returns 0.
		int threshold = 0;

		if (password.equals("解锁手机")) {
			threshold = 0;
		} else if (password.equals("芝麻开门")) {
			threshold = 0;
		} else if (password.equals("灵犀快解锁")) {
			threshold = 0;
		} else if (password.equals("天王盖地虎")) {
			threshold = 0;
		} else if (password.equals("床前明月光")) {
			threshold = 0;
		} else if (password.equals("快给朕开门")) {
			threshold = 0;
		} else if (password.equals("有帅哥找你")) {
			threshold = 0;
		} else if (password.equals("心有灵犀一点通")) {
			threshold = 0;
		} else if (password.equals("老婆请开门")) {
			threshold = 0;
		} else if (password.equals("儿子快开门")) {
			threshold = 0;
		} else if (password.equals("老婆我爱你")) {
			threshold = 0;
		} else if (password.equals("有美女找你")) {
			threshold = 0;
		} else if (password.equals("灵犀你怎么看")) {
			threshold = 0;
		} else if (password.equals("灵犀我帅吗")) {
			threshold = 0;
		} else if (password.equals("真的好想你")) {
			threshold = 0;
		}

		return threshold;
	}

	/**
	 * 获取上限阈值
	 */
	public static int getMaxThreshold(String password) {
		// An unlisted phrase returns 0 here rather than the default of 150, so callers wanting a
		// wider range must detect that case themselves.
		int threshold = 0;

		if (password.equals("解锁手机")) {
			threshold = 180;
		} else if (password.equals("芝麻开门")) {
			threshold = 180;
		} else if (password.equals("灵犀快解锁")) {
			threshold = 180;
		} else if (password.equals("天王盖地虎")) {
			threshold = 180;
		} else if (password.equals("床前明月光")) {
			threshold = 180;
		} else if (password.equals("快给朕开门")) {
			threshold = 180;
		} else if (password.equals("有帅哥找你")) {
			threshold = 180;
		} else if (password.equals("心有灵犀一点通")) {
			threshold = 180;
		} else if (password.equals("老婆请开门")) {
			threshold = 180;
		} else if (password.equals("儿子快开门")) {
			threshold = 180;
		} else if (password.equals("老婆我爱你")) {
			threshold = 180;
		} else if (password.equals("有美女找你")) {
			threshold = 180;
		} else if (password.equals("灵犀你怎么看")) {
			threshold = 180;
		} else if (password.equals("灵犀我帅吗")) {
			threshold = 180;
		} else if (password.equals("真的好想你")) {
			threshold = 180;
		}

		return threshold;
	}

	public static int getDefaultMinThreshold() {
		return 0;
	}

	/**
	 * The default and fallback pairs are equal, 0 and 150, and both are narrower than the 180
	 * given to listed phrases.
	 */
	public static int getDefaultMaxThreshold() {
		return 150;
	}

	public static int getFallbackMinThreshold() {
		return 0;
	}

	public static int getFallbackMaxThreshold() {
		return 150;
	}
}
