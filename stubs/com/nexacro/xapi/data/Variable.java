/*
 * Stand-in for com.nexacro.xapi.data.Variable of the Nexacro server library (not served by any
 * registry here): a named value; its XML type follows the value's class. Only the members the
 * project calls.
 */
package com.nexacro.xapi.data;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

public class Variable {

	private final String name;
	private final Object value;

	public Variable(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getString() {
		return text(value);
	}

	/** Type code of the value (the codes of ColumnHeader). */
	int getType() {
		return value instanceof Integer ? 3 : value instanceof Boolean ? 4 : value instanceof BigDecimal ? 5
				: value instanceof Float ? 6 : value instanceof Double ? 7 : value instanceof Long ? 8
				: value instanceof Date ? 11 : value instanceof byte[] ? 12 : 2;
	}

	/** Text of a value: dates as yyyyMMddHHmmssSSS, bytes in Base64. */
	static String text(Object v) {
		if (v == null) {
			return null;
		}
		if (v instanceof Date) {
			return new SimpleDateFormat("yyyyMMddHHmmssSSS").format((Date) v);
		}
		if (v instanceof byte[]) {
			return DatatypeConverter.printBase64Binary((byte[]) v);
		}
		return v.toString();
	}
}
