/*
 * Stand-in for com.megatier.common.util.StringUtil of the service bus vendor's common library (not
 * served by any registry here): only the member the project calls.
 */
package com.megatier.common.util;

public class StringUtil {

	/** "" for null, else the value's text. */
	public static String isNullToString(Object value) {
		return value == null ? "" : value.toString();
	}
}
