/*
 * Stand-in for com.tobesoft.xplatform.data.ColumnHeader of the XPlatform server library (not served
 * by any registry here): a dataset column (name, type code, size); only the members the project
 * calls.
 */
package com.tobesoft.xplatform.data;

public class ColumnHeader {

	/** Type names of the XML format, indexed by the type codes the project uses (2 string, 3 int ...). */
	static final String[] TYPE_NAMES = { "UNDEFINED", "NULL", "STRING", "INT", "BOOLEAN", "BIGDECIMAL", "FLOAT",
			"DOUBLE", "LONG", "DATE", "TIME", "DATETIME", "BLOB" };

	private final String name;
	private final int dataType;
	private final int dataSize;

	public ColumnHeader(String name, int dataType, int dataSize) {
		this.name = name;
		this.dataType = dataType;
		this.dataSize = dataSize;
	}

	public String getName() {
		return name;
	}

	public int getDataType() {
		return dataType;
	}

	public int getDataSize() {
		return dataSize;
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
