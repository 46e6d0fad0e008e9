/*
 * Stand-in for com.magicline.xsign.MagicLineConfig of the MagicLine library.
 * Compile-only skeleton (the secure transfer work gives it its working body): only the signatures
 * that XpfMLEncrypt and MagicLineTools need to compile; nothing here runs unless a request asks for
 * encryption.
 */
package com.magicline.xsign;

public class MagicLineConfig {

	public static MagicLineConfig getInstance() {
		throw new UnsupportedOperationException("MagicLineConfig stand-in: not completed yet");
	}

	public static String getDSToolkitConfFilePath() {
		throw new UnsupportedOperationException("MagicLineConfig stand-in: not completed yet");
	}

	public static Object getServerCert() {
		throw new UnsupportedOperationException("MagicLineConfig stand-in: not completed yet");
	}

	public static Object getPrivateKey() {
		throw new UnsupportedOperationException("MagicLineConfig stand-in: not completed yet");
	}

	public String getAlgo() {
		throw new UnsupportedOperationException("MagicLineConfig stand-in: not completed yet");
	}
}
