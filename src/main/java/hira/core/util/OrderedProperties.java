/*
 * Properties that records key insertion order in a LinkedHashSet beside the inherited table. keys,
 * propertyNames and entrySet are all rebuilt from that set, so iteration follows the order in
 * which keys were read or put.
 */
package hira.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 키를 읽고 넣은 순서대로 저장하는 Properties
 */
public class OrderedProperties extends java.util.Properties {

	private static final long serialVersionUID = 1L;

	private final Set<Object> order = new LinkedHashSet<Object>();

	@Override
	public synchronized Object put(Object key, Object value) {
		// Putting an existing key again does not move it, because the set already holds it.
		order.add(key);
		return super.put(key, value);
	}

	@Override
	public synchronized Object remove(Object key) {
		order.remove(key);
		return super.remove(key);
	}

	@Override
	public synchronized Enumeration<Object> keys() {
		return Collections.enumeration(new ArrayList<Object>(order));
	}

	@Override
	public Enumeration<Object> propertyNames() {
		return keys();
	}

	@Override
	public synchronized Set<Map.Entry<Object, Object>> entrySet() {
		// The result is a snapshot copy, so changes through the returned set do not reach these
		// properties.
		Map<Object, Object> ordered = new LinkedHashMap<Object, Object>();
		for (Object key : order) {
			ordered.put(key, get(key));
		}
		return ordered.entrySet();
	}
}
