/*
 * Keeps online codes in a HashMap keyed by each code's getName(). Adding a code whose name already
 * exists replaces the old one, and a null name is allowed as a key. getAllCodes returns the map's
 * live values view rather than a copy.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;

/**
 * 对在线启灵命令词进行管理
 * 
 * 
 */
public class OnlineIvpCodeRegistry {
	private HashMap<String, OnlineIvpCode> codeMap = new HashMap<String, OnlineIvpCode>();

	public OnlineIvpCodeRegistry() {
	}

	public void addCode(OnlineIvpCode code) {
		codeMap.put(code.getName(), code);
	}

	public OnlineIvpCode getCode(String name) {
		return codeMap.get(name);
	}

	public OnlineIvpCode findCode(String nam) {
		// 同上面的getCode
		return getCode(nam);
	}

	public Collection<OnlineIvpCode> getAllCodes() {
		return codeMap.values();
	}

}
