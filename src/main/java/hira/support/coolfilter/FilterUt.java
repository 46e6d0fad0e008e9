package hira.support.coolfilter;

import java.io.UnsupportedEncodingException;

/**
 * coolfilter 공통 Util 클래스
 */
public class FilterUt {

	/**
	 * 한글(KSC5601) 문자열을 DB 저장형식(8859_1)의 문자열로 변환한다.
	 * @param str 변환할 문자열 (null 이면 null)
	 */
	public static String k2a(String str) {
		if (str == null) return null;
		try {
			return new String(str.getBytes("KSC5601"), "8859_1");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/**
	 * 파일 전체경로를 디렉토리와 파일명으로 나눈다.
	 * @param path 파일 전체경로 ex) /upload/bbs/a.txt
	 * @return {디렉토리, 파일명} ex) {"/upload/bbs", "a.txt"}
	 */
	public static String[] divPath(String path) {
		int pos = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return new String[] { pos < 0 ? "" : path.substring(0, pos), path.substring(pos + 1) };
	}
}
