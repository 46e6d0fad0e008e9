/*
 * Stand-in for com.nexacro.xapi.data.VariableList of the Nexacro server library (not served by any
 * registry here): the variables in order, one per name; only the members the project calls.
 */
package com.nexacro.xapi.data;

import java.util.ArrayList;
import java.util.List;

public class VariableList {

	private final List<Variable> list = new ArrayList<Variable>();

	/** A variable of a name already held replaces the old one in its place. */
	public void add(Variable variable) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getName().equals(variable.getName())) {
				list.set(i, variable);
				return;
			}
		}
		list.add(variable);
	}

	/** Any value: String, int, long, float, double, boolean, BigDecimal, Date, byte[]. */
	public void add(String name, Object value) {
		add(new Variable(name, value));
	}

	public Variable get(int index) {
		return list.get(index);
	}

	public Variable get(String name) {
		for (Variable v : list) {
			if (v.getName().equals(name)) {
				return v;
			}
		}
		return null;
	}

	public void remove(String name) {
		list.remove(get(name));
	}

	public int size() {
		return list.size();
	}
}
