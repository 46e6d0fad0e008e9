package hira.core.util;

import java.nio.charset.Charset;

/**
 * Base64 인코딩 Util 클래스
 */
public class Base64 {

	/** 문자열의 바이트를 Base64 문자열로 인코딩한다. */
	public String encodeString(String src) {
		return java.util.Base64.getEncoder().encodeToString(src.getBytes(Charset.defaultCharset()));
	}

	/** 바이트를 Base64 문자열로 인코딩한다. */
	public String encode(byte[] src) {
		return java.util.Base64.getEncoder().encodeToString(src);
	}
}
