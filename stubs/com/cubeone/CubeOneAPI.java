/*
 * Stand-in for the CubeOne column encryption API (com.cubeone.CubeOneAPI). Each item (JUMIN,
 * EMPNO, ...) is encrypted with AES under a key derived from the setting "cubeone.key"
 * (system property, else /cubeone.properties on the class path) and the item name. The result
 * code is written into err as five ASCII digits: 00000 success, 20001 missing argument,
 * 20002 wrong cipher text, 20003 no key set.
 */
package com.cubeone;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CubeOneAPI {

	private static String key;

	public static synchronized void coinit(int errorCode, String dbName, String id, String pw, String regSite, String regUsr,
			String encTbl, String encColumn, String encClass, String encCol, long maxLob) {
		key = System.getProperty("cubeone.key");
		if (key == null) {
			Properties props = new Properties();
			try (InputStream in = CubeOneAPI.class.getResourceAsStream("/cubeone.properties")) {
				if (in != null) props.load(in);
			} catch (Exception e) {
				// no settings file: no key
			}
			key = props.getProperty("cubeone.key");
		}
	}

	public static String coencchar(String data, String item, int ext, String table, String column, byte[] err) {
		return crypt(Cipher.ENCRYPT_MODE, data, item, err);
	}

	public static String codecchar(String data, String item, int ext, String table, String column, byte[] err) {
		return crypt(Cipher.DECRYPT_MODE, data, item, err);
	}

	private static String crypt(int mode, String data, String item, byte[] err) {
		if (key == null) coinit(0, null, null, null, null, null, null, null, null, null, 0);
		if (data == null || item == null || item.isEmpty()) return fail(err, "20001");
		if (key == null || key.isEmpty()) return fail(err, "20003");
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest((key + "/" + item).getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
			String out = mode == Cipher.ENCRYPT_MODE
					? Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)))
					: new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
			code(err, "00000");
			return out;
		} catch (Exception e) {
			return fail(err, "20002");
		}
	}

	private static String fail(byte[] err, String code) {
		code(err, code);
		return null;
	}

	private static void code(byte[] err, String code) {
		if (err != null) System.arraycopy(code.getBytes(StandardCharsets.US_ASCII), 0, err, 0, Math.min(code.length(), err.length));
	}
}
