/*
 * Stand-in for com.dreamsecurity.dstoolkit.DSToolkit of the MagicLine crypto toolkit. init reads the
 * toolkit's configuration file (properties "server.cert" and "server.key": the server's X.509
 * certificate, PEM or DER, and its PKCS#8 private key, paths relative to the file's folder) and
 * keeps both for MagicLineConfig; the ciphers come from BouncyCastle.
 */
package com.dreamsecurity.dstoolkit;

import com.dreamsecurity.dstoolkit.exception.DSToolkitException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Properties;

public class DSToolkit {

	private static X509Certificate serverCert;
	private static PrivateKey privateKey;

	public static synchronized void init(String confFilePath) throws DSToolkitException {
		try {
			File conf = new File(confFilePath);
			Properties props = new Properties();
			try (InputStream in = new FileInputStream(conf)) {
				props.load(in);
			}
			File dir = conf.getAbsoluteFile().getParentFile();
			try (InputStream in = new FileInputStream(new File(dir, props.getProperty("server.cert", "server.crt")))) {
				serverCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
			}
			byte[] key = Files.readAllBytes(new File(dir, props.getProperty("server.key", "server.key")).toPath());
			privateKey = KeyFactory.getInstance(serverCert.getPublicKey().getAlgorithm()).generatePrivate(new PKCS8EncodedKeySpec(key));
		} catch (Exception e) {
			throw new DSToolkitException("cannot initialise the toolkit from " + confFilePath + ": " + e);
		}
	}

	/** The server certificate read by init (null before it). */
	public static synchronized X509Certificate getServerCert() {
		return serverCert;
	}

	/** The server's private key read by init (null before it). */
	public static synchronized PrivateKey getPrivateKey() {
		return privateKey;
	}
}
