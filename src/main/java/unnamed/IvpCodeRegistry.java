/*
 * Caches codes in a HashMap under caller-supplied keys and answers lookups either by key or by
 * Chinese text. getCodeList copies the values, sorts them by parsed sequence ascending, then emits
 * either the Chinese text or the pinyin of each entry, filtered by status. getKeys returns the
 * map's own key-set view, so removing through it also removes codes. None of the methods
 * synchronize, so concurrent use needs outside locking.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 用于缓存启灵码，以HashMap形式存储<br/>
 * 
 * 
 */
public class IvpCodeRegistry {
	private HashMap<String, IvpCode> codeMap = new HashMap<String, IvpCode>();

	public IvpCodeRegistry() {
	}

	/**
	 * 以指定Key缓存启灵码，Key为null时不缓存。
	 * 
	 * @param code
	 *            启灵码
	 */
	public void putCode(String key, IvpCode code) {
		// Null keys are ignored, a null code is stored, and an existing key is overwritten.
		if (codeMap != null) {
			if (key != null) {
				codeMap.put(key, code);
			}
		}
	}

	/**
	 * 按名称类型获取启灵码
	 * 
	 * @return 找到的启灵码，否则为null
	 */
	public IvpCode getCode(String name, int nametype) {
		// Any nametype other than 0 or 1 returns null.
		IvpCode code = null;
		// nameType = 0:名称;
		if (nametype == 0)
			code = findByMandarine(name);

		// nametype = 1:拼音;
		else if (nametype == 1)
			code = getCodeByKey(name);
		return code;
	}

	/**
	 * 按顺序获取启灵码的名称列表
	 * 
	 * @param namelistType
	 *            获取名字类型 0:名称;1:拼音
	 * @param ivpStatus
	 *            过滤状态，为on/off以外的值时不过滤
	 */
	public List<String> getCodeList(int namelistType, String ivpStatus) {

		List<String> codeList = null;

		// Returns null, not an empty list, when the cache is empty or the type is neither 0 nor 1.
		if (codeMap != null && codeMap.size() != 0 && (namelistType == 0 || namelistType == 1)) {

			Collection<IvpCode> valueSet = codeMap.values();

			List<IvpCode> sortedList = new ArrayList<IvpCode>();
			sortedList.addAll(valueSet);

			Collections.sort(sortedList, new Comparator() {
				public int compare(Object first, Object second) {
					return compareCodes((IvpCode) first, (IvpCode) second);
				}

				public int compareCodes(IvpCode code1, IvpCode code2) {
					int sequence1 = 0;
					int sequence2 = 0;
					// A sequence that fails to parse counts as 0.
					try {
						sequence1 = Integer.parseInt(code1.getSequence());
					} catch (Exception e) {
					}
					try {
						sequence2 = Integer.parseInt(code2.getSequence());
					} catch (Exception e) {
					}
					int result = sequence1 - sequence2;
					return result > 0 ? 1 : (result == 0 ? 0 : -1);
				}
			});

			codeList = new ArrayList<String>();
			for (IvpCode code : sortedList) {
				String sts = code.getStatus();

				if (namelistType == 0) {
					if (ivpStatus.equalsIgnoreCase(sts)) {
						codeList.add(code.getMandarine());
					} else if (!(ivpStatus.equalsIgnoreCase("on") | ivpStatus.equalsIgnoreCase("off"))) {
						codeList.add(code.getMandarine());
					}

				} else {
					if (ivpStatus.equalsIgnoreCase(sts)) {
						codeList.add(code.getPinyin());
					} else if (!(ivpStatus.equalsIgnoreCase("on") | ivpStatus.equalsIgnoreCase("off"))) {
						codeList.add(code.getPinyin());
					}

				}
			}

		}
		return codeList;
	}

	/**
	 * 按中文命令词查找启灵码
	 */
	private IvpCode findByMandarine(String mandarine) {
		// Returns the first match in HashMap iteration order. A null or empty argument gives null.
		// Every entry scanned must have non-null Chinese text, since equals is called on it.
		IvpCode code = null;

		if (mandarine != null && !mandarine.equalsIgnoreCase("")) {

			Collection<IvpCode> vpSet = codeMap.values();

			if (vpSet != null && vpSet.size() != 0) {
				for (Iterator<IvpCode> iterator = vpSet.iterator(); iterator.hasNext();) {
					code = iterator.next();
					if (code.getMandarine().equals(mandarine)) {
						return code;
					}
				}
				return null;
			}
		}
		return code;
	}

	private IvpCode getCodeByKey(String key) {
		IvpCode code = null;
		if ((key != null && codeMap != null && codeMap.containsKey(key)))
			code = codeMap.get(key);
		return code;
	}

	/**
	 * 移除指定Key的启灵码
	 * 
	 * @param key
	 */
	public void removeCode(String key) {
		// Null or empty keys, and keys not in the cache, are ignored.
		if ((key != null) && !key.equalsIgnoreCase("") && codeMap.containsKey(key)) {
			codeMap.remove(key);
		}
	}

	public Set<String> getKeys() {
		return codeMap.keySet();
	}

}
