package hira.core.util;

import java.util.Arrays;

/**
 * byte 배열 관련 Util 클래스
 */
public class ByteUtil {

	/** src[beginIndex, endIndex) 를 새 배열로 반환한다. (endIndex 는 포함하지 않음) */
	public static byte[] subbyte(byte[] src, int beginIndex, int endIndex) {
		return Arrays.copyOfRange(src, beginIndex, endIndex);
	}
}
