/*
 * Maps each engine mode to one shared Creator instance, built once when the class loads.
 * getStrategy returns that instance, or null for a mode that has no entry.
 */
package unnamed;

import java.util.HashMap;

public class IconStrategyFactory {
	
	private static final HashMap<EngineConfigure.EngineMode, Creator> strategies = new HashMap<EngineConfigure.EngineMode, Creator>();
	
	static {
		strategies.put(EngineConfigure.EngineMode.AUXILIARY, new WakeupResultFilter());
		strategies.put(EngineConfigure.EngineMode.TRUNK, new IvwForVpResultHandler());
		strategies.put(EngineConfigure.EngineMode.HYBRID, new IvwResultHandler());
	}
	
	public static Creator getStrategy(EngineConfigure.EngineMode configMode) {
		return strategies.get(configMode);
	}
}
