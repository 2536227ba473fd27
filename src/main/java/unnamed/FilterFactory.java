/*
 * Maps a focus key to a recognition-filter class name and instantiates that class by reflection on
 * request.
 */
package unnamed;

import com.iflytek.yd.speech.RecognizeFilter;

import java.util.HashMap;

/**
 * 识别结果过滤器工厂
 */
public class FilterFactory {

	// 存放所有过滤器类名的HashMap
	static private HashMap<String, String> filterClassNames = new HashMap<String, String>();

	//加载基本的过滤器
	static {
		filterClassNames.put("telephone", "com.iflytek.lockscreen.base.call.callFilter");
		filterClassNames.put("app", "com.iflytek.lockscreen.base.app.appFilter");
	}
	
	/**
	 * 实例化指定的过滤器
	 * 
	 * @param focus
	 */
	public static RecognizeFilter createFilter(String focus) {
		// 实例化对象例
		RecognizeFilter filterHandle = null;
		// A null focus or an unknown key returns null, and so does any reflection failure, such as
		// a missing class or no accessible no-argument constructor, after its stack trace is
		// printed.
		if (focus != null && filterClassNames.containsKey(focus)) {
			try {
				Class<?> mClass = Class.forName(filterClassNames.get(focus));
				filterHandle = (RecognizeFilter) mClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ViaFlyLog.debug("FilteHandleFactory", "createInstance |focus is null");
		}

		return filterHandle;
	}
}
