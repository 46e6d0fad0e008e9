package hira.core.util;

/**
 * 문자열 Util 클래스
 */
public class StringUtil {

	/** null 이면 "" 을, 아니면 문자열 값을 반환한다. */
	public static String nullConvert(Object src) {
		return src == null ? "" : src.toString();
	}

	/** null 이면 "" 을, 아니면 문자열 값을 반환한다. */
	public static String isNullToString(Object src) {
		return nullConvert(src);
	}

	/** null 이거나 빈 문자열이면 defaultValue 를 반환한다. */
	public static String nvl(Object src, String defaultValue) {
		String value = nullConvert(src);
		return value.length() == 0 ? defaultValue : value;
	}
}
