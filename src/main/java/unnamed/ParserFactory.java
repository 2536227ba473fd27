/*
 * Maps a mode string to a ConfigHandler: LOCAL_MODE gives XmlConfigHelper, ONLINE_MODE gives
 * OneShotConfigLoader, and any other string gives null.
 */
package unnamed;

/**
 * 启灵解释配置文件创建工厂类，生产实现ConfigHandler接口的实例<br/>
 * 
 * 
 */
public final class ParserFactory {
	// 分别用于标示本地与在线启灵
	public static String LOCAL_MODE = "local";
	public static String ONLINE_MODE = "online";

	/**
	 * 由指定模式生产解释实例
	 * 
	 * @param parserMode
	 *            指定的模式。
	 * @return 生产的实例，如果输入错误的模式，返回null
	 */
	public static ConfigHandler createParser(String parserMode) {
		ConfigHandler parser = null;
		// parserMode must not be null, since equals is called on it.
		if (parserMode.equals(LOCAL_MODE)) {
			parser = new XmlConfigHelper();
		} else if (parserMode.equals(ONLINE_MODE)) {
			parser = new OneShotConfigLoader();
		}

		return parser;
	}
}
