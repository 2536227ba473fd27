/*
 * Turns a string into a view id: the absolute hash code, or -1 for null or empty input.
 */
package unnamed;

import android.text.TextUtils;

public final class ViewIds {
	
	public static int toViewId(String str) {
		return hashName(str);
	}
	
	private static int hashName(String str) {
		return TextUtils.isEmpty(str) ? -1 : Math.abs(str.hashCode());
	}
}
