/*
 * Stand-in for com.dreamsecurity.dstoolkit.cms.EnvelopedData of the MagicLine crypto toolkit.
 * Compile-only skeleton (the secure transfer work gives it its working body): only the signatures
 * that XpfMLEncrypt and MagicLineTools need to compile; nothing here runs unless a request asks for
 * encryption.
 */
package com.dreamsecurity.dstoolkit.cms;

import com.dreamsecurity.dstoolkit.crypto.SecretKey;

public class EnvelopedData {

	public byte[] process(byte[] envelopedData, Object serverCert, Object privateKey) {
		throw new UnsupportedOperationException("EnvelopedData stand-in: not completed yet");
	}

	public SecretKey getSecretKey() {
		throw new UnsupportedOperationException("EnvelopedData stand-in: not completed yet");
	}
}
