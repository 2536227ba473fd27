/*
 * Joins a string array into one string with a separator character.
 */
package unnamed;

public class StringJoinUtil {
	/**
	 * 将String数组以指定字符拼接成一个字符串
	 * @param str
	 * @param split
	 * @return
	 */
	public static String join(String[] str, char split) {
		// A null array yields null. Every word, the last one too, is followed by the separator:
		// {"a","b"} with '\n' gives "a\nb\n".
		if (null == str) {
			ViaFlyLog.debug("FileUtil", "str is null");
			return null;
		} else {
			StringBuffer string = new StringBuffer();
			for (String word : str) {
				string.append(word);
				string.append(split);
			}
			return string.toString();		
		}
	}
}
