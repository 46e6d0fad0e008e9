/*
 * Stand-in for com.dreamsecurity.dstoolkit.crypto.Cipher of the MagicLine crypto toolkit: a
 * symmetric cipher over the JCE (BouncyCastle provider). The transformation is written like
 * "SEED/CBC/PKCS5"; init takes mode 1 (encrypt) or 2 (decrypt) and a SecretKey with its IV.
 */
package com.dreamsecurity.dstoolkit.crypto;

import com.dreamsecurity.dstoolkit.exception.DSToolkitException;

import java.security.Provider;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Wraps a BouncyCastle JCE cipher: getInstance turns a "/PKCS5" ending into "/PKCS5Padding" and
 * keeps the text before the first slash as the key algorithm, and init (mode 1 encrypts, 2
 * decrypts, the IV is used only when the key holds one) must come before doFinal.
 */
public class Cipher {

	private static final Provider PROVIDER = new BouncyCastleProvider();

	private final String algorithm;
	private final javax.crypto.Cipher cipher;

	private Cipher(String algorithm, javax.crypto.Cipher cipher) {
		this.algorithm = algorithm;
		this.cipher = cipher;
	}

	public static Cipher getInstance(String transformation) throws DSToolkitException {
		String jce = transformation.endsWith("/PKCS5") ? transformation + "Padding" : transformation;
		try {
			return new Cipher(jce.split("/")[0], javax.crypto.Cipher.getInstance(jce, PROVIDER));
		} catch (Exception e) {
			throw new DSToolkitException("unknown transformation " + transformation + ": " + e);
		}
	}

	public void init(int mode, SecretKey key) throws DSToolkitException {
		if (mode != 1 && mode != 2) {
			throw new DSToolkitException("unknown cipher mode " + mode);
		}
		if (key == null || key.getKey() == null) {
			throw new DSToolkitException("no secret key");
		}
		int jceMode = mode == 1 ? javax.crypto.Cipher.ENCRYPT_MODE : javax.crypto.Cipher.DECRYPT_MODE;
		try {
			SecretKeySpec spec = new SecretKeySpec(key.getKey(), algorithm);
			if (key.getIv() == null) {
				cipher.init(jceMode, spec);
			} else {
				cipher.init(jceMode, spec, new IvParameterSpec(key.getIv()));
			}
		} catch (Exception e) {
			throw new DSToolkitException("cannot initialise the cipher: " + e);
		}
	}

	public byte[] doFinal(byte[] data) throws DSToolkitException {
		try {
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new DSToolkitException("cipher failed: " + e);
		}
	}
}
