/*
 * Stand-in for com.nexacro.xapi.data.ColumnHeader of the Nexacro server library (not served by any
 * registry here): a dataset column (name, type code); only the members the project calls.
 */
package com.nexacro.xapi.data;

public class ColumnHeader {

	/** Type names of the XML format, indexed by the type codes the project uses (2 string ...). */
	static final String[] TYPE_NAMES = { "UNDEFINED", "NULL", "STRING", "INT", "BOOLEAN", "BIGDECIMAL", "FLOAT",
			"DOUBLE", "LONG", "DATE", "TIME", "DATETIME", "BLOB" };

	private final String name;
	private final int dataType;

	public ColumnHeader(String name, int dataType) {
		this.name = name;
		this.dataType = dataType;
	}

	public String getName() {
		return name;
	}

	public int getDataType() {
		return dataType;
	}

	static String typeName(int type) {
		return type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "STRING";
	}

	static int typeOf(String name) {
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			if (TYPE_NAMES[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return 2;
	}
}
