/*
 * Stand-in for com.dreamsecurity.dstoolkit.DSToolkit of the MagicLine crypto toolkit.
 * Compile-only skeleton (the secure transfer work gives it its working body): only the signatures
 * that XpfMLEncrypt and MagicLineTools need to compile; nothing here runs unless a request asks for
 * encryption.
 */
package com.dreamsecurity.dstoolkit;

public class DSToolkit {

	public static void init(String confFilePath) {
		throw new UnsupportedOperationException("DSToolkit stand-in: not completed yet");
	}
}
