/*
 * Stand-in for com.magicline.xsign.MagicLineConfig of the MagicLine library: its settings come from
 * /magicline.properties on the class path, a -D system property of the same name overriding one:
 * "magicline.dstoolkit.conf" (the crypto toolkit's configuration file, which names the server's
 * certificate and private key) and "magicline.algo" (the symmetric cipher, e.g. SEED/CBC).
 */
package com.magicline.xsign;

import com.dreamsecurity.dstoolkit.DSToolkit;
import com.dreamsecurity.dstoolkit.exception.DSToolkitException;

import java.io.InputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Properties;

public class MagicLineConfig {

	private static MagicLineConfig instance;

	private final Properties props = new Properties();

	private MagicLineConfig() throws Exception {
		try (InputStream in = MagicLineConfig.class.getResourceAsStream("/magicline.properties")) {
			if (in != null) {
				props.load(in);
			}
		}
	}

	public static synchronized MagicLineConfig getInstance() throws Exception {
		if (instance == null) {
			instance = new MagicLineConfig();
		}
		return instance;
	}

	private String get(String name) throws Exception {
		String value = System.getProperty(name, props.getProperty(name));
		if (value == null || value.trim().length() == 0) {
			throw new DSToolkitException("MagicLine setting " + name + " is not set");
		}
		return value.trim();
	}

	public static String getDSToolkitConfFilePath() throws Exception {
		return getInstance().get("magicline.dstoolkit.conf");
	}

	public static X509Certificate getServerCert() throws Exception {
		if (DSToolkit.getServerCert() == null) {
			DSToolkit.init(getDSToolkitConfFilePath());
		}
		return DSToolkit.getServerCert();
	}

	public static PrivateKey getPrivateKey() throws Exception {
		if (DSToolkit.getPrivateKey() == null) {
			DSToolkit.init(getDSToolkitConfFilePath());
		}
		return DSToolkit.getPrivateKey();
	}

	public String getAlgo() throws Exception {
		return get("magicline.algo");
	}
}
