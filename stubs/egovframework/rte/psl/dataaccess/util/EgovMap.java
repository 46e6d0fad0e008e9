/*
 * Stand-in for the eGovFramework class egovframework.rte.psl.dataaccess.util.EgovMap (not served
 * by any registry here): a raw, ordered result map whose keys, the column labels, are put in
 * camelCase (BRCH_CD becomes brchCd).
 */
package egovframework.rte.psl.dataaccess.util;

import java.util.LinkedHashMap;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class EgovMap extends LinkedHashMap {

	private static final long serialVersionUID = 1L;

	@Override
	public Object put(Object key, Object value) {
		return super.put(key instanceof String ? toCamelCase((String) key) : key, value);
	}

	private static String toCamelCase(String label) {
		if (label.indexOf('_') < 0 && !label.equals(label.toUpperCase())) {
			return label;
		}
		StringBuilder sb = new StringBuilder(label.length());
		boolean upper = false;
		for (char c : label.toLowerCase().toCharArray()) {
			if (c == '_') {
				upper = sb.length() > 0;
			} else {
				sb.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		return sb.toString();
	}
}
