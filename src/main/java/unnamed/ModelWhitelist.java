/*
 * Public mutable list of four device model strings, filled once when the class loads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 *设备白名单.
 */
public class ModelWhitelist {

	public static List<String> sModels = new ArrayList<String>();
	
	static {
		sModels.add("M811");
		sModels.add("M812");
		sModels.add("M701");
		sModels.add("M601");
	}
}
