/*
 * HashMap whose String keys match regardless of case. A side map from the lower-cased key to the
 * stored spelling routes every lookup and removal, and put drops any differently cased entry
 * first, so each key has one spelling.
 */
package hira.core.ria.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 키의 대소문자를 무시하고 찾는 HashMap. 키는 마지막으로 넣은 철자 그대로 보관된다.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CaseIgnoreHashMap extends HashMap {
	private static final long serialVersionUID = 1L;

	/** 소문자 키 -> 보관된 키 */
	private final HashMap<Object, Object> keys = new HashMap<Object, Object>();

	private static Object lower(Object key) {
		// Non-String keys, null included, are used unchanged.
		return key instanceof String ? ((String) key).toLowerCase() : key;
	}

	public Object get(Object key) {
		return containsKey(key) ? super.get(keys.get(lower(key))) : null;
	}

	public boolean containsKey(Object key) {
		return keys.containsKey(lower(key));
	}

	public Object put(Object key, Object value) {
		// Removing first means put("Name", 1) then put("NAME", 2) leaves one entry stored under
		// "NAME" and returns 1.
		Object old = remove(key);
		keys.put(lower(key), key);
		super.put(key, value);
		return old;
	}

	public void putAll(Map map) {
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			put(e.getKey(), e.getValue());
		}
	}

	public Object remove(Object key) {
		return containsKey(key) ? super.remove(keys.remove(lower(key))) : null;
	}

	public void clear() {
		keys.clear();
		super.clear();
	}
}
