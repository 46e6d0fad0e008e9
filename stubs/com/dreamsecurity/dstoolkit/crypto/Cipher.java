/*
 * Stand-in for com.dreamsecurity.dstoolkit.crypto.Cipher of the MagicLine crypto toolkit.
 * Compile-only skeleton (the secure transfer work gives it its working body): only the signatures
 * that XpfMLEncrypt and MagicLineTools need to compile; nothing here runs unless a request asks for
 * encryption.
 */
package com.dreamsecurity.dstoolkit.crypto;

public class Cipher {

	public static Cipher getInstance(String transformation) {
		throw new UnsupportedOperationException("Cipher stand-in: not completed yet");
	}

	public void init(int mode, SecretKey key) {
		throw new UnsupportedOperationException("Cipher stand-in: not completed yet");
	}

	public byte[] doFinal(byte[] data) {
		throw new UnsupportedOperationException("Cipher stand-in: not completed yet");
	}
}
