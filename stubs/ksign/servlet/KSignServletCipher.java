/*
 * Stand-in for ksign.servlet.KSignServletCipher of the KSign library.
 * Compile-only skeleton (the secure transfer work gives it its working body): only the signatures
 * that XpfMLEncrypt and MagicLineTools need to compile; nothing here runs unless a request asks for
 * encryption.
 */
package ksign.servlet;

import javax.servlet.http.HttpServletRequest;

public class KSignServletCipher {

	public void init(HttpServletRequest request) {
		throw new UnsupportedOperationException("KSignServletCipher stand-in: not completed yet");
	}

	public String encrypt(String plain) {
		throw new UnsupportedOperationException("KSignServletCipher stand-in: not completed yet");
	}

	public String decrypt(String encrypted) {
		throw new UnsupportedOperationException("KSignServletCipher stand-in: not completed yet");
	}
}
