/*
 * Stand-in for com.nexacro.xapi.data.DataSetList of the Nexacro server library (not served by any
 * registry here): the datasets in order; only the members the project calls.
 */
package com.nexacro.xapi.data;

import java.util.ArrayList;
import java.util.List;

public class DataSetList {

	private final List<DataSet> list = new ArrayList<DataSet>();

	public void add(DataSet dataSet) {
		list.add(dataSet);
	}

	public DataSet get(int index) {
		return list.get(index);
	}

	public DataSet get(String name) {
		for (DataSet ds : list) {
			if (ds.getName() != null && ds.getName().equals(name)) {
				return ds;
			}
		}
		return null;
	}

	public int size() {
		return list.size();
	}
}
