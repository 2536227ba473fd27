/*
 * Keeps one shared map from a type name to an IvpCodeRegistry, created on the first getInstance
 * call. XmlConfigHelper fills it on load and writes it back on save, and the code methods edit
 * only sets that are already registered.
 */
package unnamed;

import java.util.HashMap;
import java.util.Set;

/**  
*
* VpSetRegistry holds all loaded IVP sets, keyed by type.
*
*/
public final class VpSetRegistry {
	private static VpSetRegistry instance = null;
	HashMap<String, IvpCodeRegistry> sets = 
    			new HashMap<String, IvpCodeRegistry>();
	
	public static VpSetRegistry getInstance() {
		if(instance == null) instance = new VpSetRegistry();
		return instance;
	}

	private VpSetRegistry() {}
	
	public void putSet(String type, IvpCodeRegistry set) {
		// A null type is dropped without notice, and an existing type is replaced.
		if( type == null || sets == null) return;
		sets.put(type, set);		
	}
	
	public IvpCodeRegistry getSet(String type) {
		if (type == null || sets == null) return null;
		return sets.get(type);
	}

	public Set<String> getTypes() {
		Set<String> keys = null;
		try {
			keys = sets.keySet();
		}
		catch(NullPointerException e) {
			e.printStackTrace();
		}
		
		return keys;
	}
	
	public void addCode(String type, IvpCode vpCode) {
		IvpCodeRegistry set = sets.get(type);
		if ( set == null ) return;
		// Codes are keyed by pinyin, and a type with no registered set is ignored. The put that
		// follows stores the same object again.
		set.putCode(vpCode.getPinyin(), vpCode);
		sets.put(type, set);
	}
	
	public void removeCode(String type, String key) {
		IvpCodeRegistry set = sets.get(type);
		if( set == null ) return;
		set.removeCode(key);
	}

	public void updateCode(String type, IvpCode vpCode) {
		IvpCodeRegistry set = sets.get(type);
		if (set == null) return;
		// Removing the code first and then adding it again under the same pinyin key replaces the
		// stored code.
		set.removeCode(vpCode.getPinyin());
		set.putCode(vpCode.getPinyin(), vpCode);
	}
  
}
