package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTimeUtil {
	/**
	 * To get the base format of the output Date or Time with some pattern
	 * 
	 * @param formatString
	 * @param milliseconds
	 * @return null if pattern or *.format throw an exception
	 */
	public static String formatDateTime(String formatString, long milliseconds) {
		String result = null;
		try {
			Date date = new Date(milliseconds);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					formatString, Locale.CHINESE);
			result = simpleDateFormat.format(date);
		} catch (Exception e) {
			ViaFlyLog.error("DateTimeUtil", "getBaseFormatOutput()", e);
			result = null;
		}
		return result;
	}
}
