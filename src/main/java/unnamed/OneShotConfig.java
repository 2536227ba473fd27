/*
 * Holds one shared map of OnlineIvpCodeRegistry sets keyed by type, plus a base URL. The single
 * instance is created on the first getInstance call and is filled by OneShotConfigLoader.
 */
package unnamed;

import java.util.HashMap;
import java.util.Set;

public final class OneShotConfig {
	private static OneShotConfig instance = null;
	private HashMap<String, OnlineIvpCodeRegistry> sets =
	        			new HashMap<String, OnlineIvpCodeRegistry>();
	private String baseUrl;
	
	public static OneShotConfig getInstance(){
		if(instance == null) instance = new OneShotConfig();
		return instance;
	}
	
	public Set<String> getTypes() {
		return sets.keySet();
    }
	
	public void putSet(String type, OnlineIvpCodeRegistry newSet) {
		sets.put(type, newSet);
	}
	
	public OnlineIvpCodeRegistry getSet(String type) {
		// An unknown type yields null, and findSet goes through this same lookup.
		return (getTypes().contains(type))? sets.get(type): null;
	}
	
	public OnlineIvpCodeRegistry findSet(String type) {
		return getSet(type);
	}
		
	public void setBaseUrl(String url) {
		baseUrl = url;
	}
	
	public String getBaseUrl() { return baseUrl; }
	
	public void clear() {
		// Only the sets are emptied; the base URL keeps its last value.
		sets.clear();
	}
}
