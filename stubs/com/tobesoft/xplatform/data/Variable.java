/*
 * Stand-in for com.tobesoft.xplatform.data.Variable of the XPlatform server library (not served by
 * any registry here): a named parameter; only the members the project calls.
 */
package com.tobesoft.xplatform.data;

public class Variable {

	private final String name;
	private final int type;
	private final Object value;

	public Variable(String name, int type, Object value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getString() {
		return value == null ? null : value.toString();
	}
}
