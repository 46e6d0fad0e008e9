package hira.core.util;

import org.apache.commons.lang.StringUtils;

public class UnicodeConverter {

	/**
	 * 유니코드를 한글로 변환
	 * @param Unicode Str
	 * @return String
	 */
	public static String unescape(String unicode) {
		String rtnStr = "";

		char[] arrunicode = unicode.toCharArray();

		for( int i = 0; i < arrunicode.length; i++ ) {
			if( arrunicode[i] == '\\' && i + 2 < arrunicode.length ) {
				String hex;
				if (arrunicode[i+1] == 'u' && i + 5 < arrunicode.length) {
					hex = unicode.substring(i+2, i+6);
					i += 5;
				}
				else {
					hex = unicode.substring(i+1, i+3);
					i += 2;
				}

				try {
					rtnStr += new String(Character.toChars(Integer.parseInt(hex, 16)));
				}
				catch(NumberFormatException e) {
					rtnStr += "\\";

					// This rewinds to the backslash, so after the loop's increment the chars that
					// followed it are copied literally.
					i -= hex.length() > 2 ? 5 : 2;
				}
			}
			else {
				rtnStr += arrunicode[i];
			}
		}

		return rtnStr;
	}

	/**
	 * 한글을 유니코드로 변환
	 * @param ASC Code Str
	 * @return String
	 */
	public static String escape(String asc) {
		String ascii = StringUtils.replace(asc, "&apos;", "'");
		StringBuffer sb = new StringBuffer();
		char[] code = new char[ascii.length()];
		int[] rcode = new int[ascii.length()];
		for (int i = 0; i < ascii.length(); i++){
			code[i] = ascii.charAt(i);
			rcode[i] = (int) code[i];
		}
		for (int i = 0; i < ascii.length(); i++) {
			if(rcode[i] > 128){
				sb.append( "\\u" ).append( String.format("%04X", rcode[i]));
			} else{
				sb.append(code[i]);
			}
		}
		return sb.toString();
	}


}
