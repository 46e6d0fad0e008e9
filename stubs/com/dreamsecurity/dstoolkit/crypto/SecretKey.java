/*
 * Stand-in for com.dreamsecurity.dstoolkit.crypto.SecretKey of the MagicLine crypto toolkit: a
 * symmetric key with its algorithm and IV.
 */
package com.dreamsecurity.dstoolkit.crypto;

public class SecretKey {

	private final String keyAlg;
	private final byte[] key;
	private final byte[] iv;

	public SecretKey(String keyAlg, byte[] key, byte[] iv) {
		this.keyAlg = keyAlg;
		this.key = key;
		this.iv = iv;
	}

	public String getKeyAlg() {
		return keyAlg;
	}

	public byte[] getKey() {
		return key;
	}

	public byte[] getIv() {
		return iv;
	}
}
