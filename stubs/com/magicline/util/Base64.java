/*
 * Stand-in for com.magicline.util.Base64 of the MagicLine library: Base64 text of bytes and back
 * (java.util.Base64).
 */
package com.magicline.util;

public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
