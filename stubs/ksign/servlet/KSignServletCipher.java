/*
 * Stand-in for ksign.servlet.KSignServletCipher of the KSign library. init(request, message) opens
 * the client's key-exchange message (Base64 of the 16-byte session key encrypted with RSA-OAEP to
 * the server certificate) with the server's private key and keeps the session key (Base64) in the
 * HTTP session as "ksign.pki.sessionkey"; init(request) takes it from there. encrypt/decrypt use
 * SEED/CBC/PKCS5Padding (BouncyCastle) on UTF-8 text: Base64 of a random 16-byte IV followed by
 * the cipher text. The private key file (PKCS#8) is the setting "ksign.server.key" of
 * /ksign.properties on the class path (a -D system property of the same name overrides it).
 */
package ksign.servlet;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class KSignServletCipher {

	static final String SESSION_KEY = "ksign.pki.sessionkey";
	private static final Provider PROVIDER = new BouncyCastleProvider();
	private static final SecureRandom RANDOM = new SecureRandom();

	private byte[] key;

	public void init(HttpServletRequest request, String keyExchangeMessage) throws Exception {
		Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
		rsa.init(Cipher.DECRYPT_MODE, privateKey());
		byte[] sessionKey = rsa.doFinal(Base64.getMimeDecoder().decode(keyExchangeMessage));
		if (sessionKey.length != 16) {
			throw new IllegalArgumentException("the key-exchange message holds no 16-byte session key");
		}
		key = sessionKey;
		request.getSession().setAttribute(SESSION_KEY, Base64.getEncoder().encodeToString(sessionKey));
	}

	public void init(HttpServletRequest request) throws Exception {
		Object sessionKey = request.getSession().getAttribute(SESSION_KEY);
		if (sessionKey == null || "".equals(sessionKey)) {
			throw new IllegalStateException("no session key: the key exchange has not run in this session");
		}
		key = Base64.getDecoder().decode((String) sessionKey);
	}

	public String encrypt(String plain) throws Exception {
		byte[] iv = new byte[16];
		RANDOM.nextBytes(iv);
		byte[] enc = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
		byte[] out = Arrays.copyOf(iv, iv.length + enc.length);
		System.arraycopy(enc, 0, out, iv.length, enc.length);
		return Base64.getEncoder().encodeToString(out);
	}

	public String decrypt(String encrypted) throws Exception {
		byte[] in = Base64.getMimeDecoder().decode(encrypted);
		if (in.length < 32) {
			throw new IllegalArgumentException("cipher text too short");
		}
		byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
		return new String(plain, StandardCharsets.UTF_8);
	}

	private Cipher cipher(int mode, byte[] iv) throws Exception {
		if (key == null) {
			throw new IllegalStateException("init has not run");
		}
		Cipher c = Cipher.getInstance("SEED/CBC/PKCS5Padding", PROVIDER);
		c.init(mode, new SecretKeySpec(key, "SEED"), new IvParameterSpec(iv));
		return c;
	}

	private static PrivateKey privateKey() throws Exception {
		Properties props = new Properties();
		try (InputStream in = KSignServletCipher.class.getResourceAsStream("/ksign.properties")) {
			if (in != null) {
				props.load(in);
			}
		}
		String path = System.getProperty("ksign.server.key", props.getProperty("ksign.server.key"));
		if (path == null) {
			throw new IllegalStateException("KSign setting ksign.server.key is not set");
		}
		byte[] der = Files.readAllBytes(new File(path.trim()).toPath());
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
	}
}
