/*
 * Stand-in for the eGovFramework class egovframework.rte.fdl.property.impl.EgovPropertyServiceImpl
 * (not served by any registry here): reads the settings handed in as Properties; only the members
 * the project calls.
 */
package egovframework.rte.fdl.property.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class EgovPropertyServiceImpl {

	private Properties properties = new Properties();

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	/** Returns null for a key that is not set, and for no key (null). */
	public String getString(String name) {
		return name == null ? null : properties.getProperty(name);
	}

	public int getInt(String name, int defaultValue) {
		String value = getString(name);
		return value == null || value.trim().length() == 0 ? defaultValue : Integer.parseInt(value.trim());
	}

	/** The keys that start with the given prefix. */
	public Iterator<String> getKeys(String prefix) {
		List<String> keys = new ArrayList<String>();
		for (String key : properties.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				keys.add(key);
			}
		}
		return keys.iterator();
	}
}
