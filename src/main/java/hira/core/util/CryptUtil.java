package hira.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

import org.apache.commons.io.IOUtils;
import org.springframework.security.util.EncryptionUtils;

/**
 * 문자열 및 properties 값 암복호화 유틸 클래스
 */
public class CryptUtil {

	/**
	 * 스프링 EncryptionUtils 키 길이를 맞추기 위해 키 뒤에 덧붙이는 문자열
	 */
	private static final String _24_CHARS_FOR_SPRING_ENCRYPTION_VALID_KEY =
		"123456789012345678901234";

	/**
	 * 디폴트 암호화/복호화키값
	 */
	public static final String DEFAULT_ENCRYPTION_KEY = "CHANGE_ME_ENCRYPTION_KEY";
	
	public static final String KEY_ENCRYPTION = "hira.com.property.encryption.key";
	
	/**
	 * @Description : 스프링 EncryptionUtils 암호화 유틸 메소드로 처리. 적당한 길이의 문자를 입력.
	 * @Method Name : encrypt
	 * @param key
	 * @param inputString
	 * @return
	 */
	public static String encrypt(String key, String inputString) {
		key = key + _24_CHARS_FOR_SPRING_ENCRYPTION_VALID_KEY;
		return EncryptionUtils.encrypt(key, inputString);
	}

	/**
	 * @Description : 스프링 EncryptionUtils 복호화 유틸 메소드로 처리. 적당한 길이의 문자를 입력.
	 * @Method Name : decrypt
	 * @param key
	 * @param inputString
	 * @return
	 */
	public static String decrypt(String key, String inputString) {
		key = key + _24_CHARS_FOR_SPRING_ENCRYPTION_VALID_KEY;
		return EncryptionUtils.decrypt(key, inputString);
	}

	/**
	 * 실행시 hira.core.util.CryptUtil "e" or "d" key input
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		for(int i=0; i<args.length; i++){
			System.out.println(args[i]);
		}
		if (args.length != 3) {
			System.out.println("압복호화 방식(e/d)과 암복호화 할 값을 입력하세요");
			System.out
					.println("ex ) java hira.core.util.CryptUtil e \"암복호화키\" \"암호화할 값\"");
			System.out
					.println("ex ) java hira.core.util.CryptUtil d \"암복호화키\" \"복호화할 값\"");
			System.exit(-1);
		}

		String type = args[0];
		String key = args[1];
		String inputString = args[2];

		if ("e".equals(type)) {
			System.out.println("encrypted");
			System.out.println("[enc]" + encrypt(key, inputString));
		} else if ("d".equals(type)) {
			System.out.println("decrypted");
			if (inputString.startsWith("[enc]")) {
				inputString = inputString.substring("[enc]".length(),
						inputString.length());
			}
			System.out.println("[dec]" + decrypt(key, inputString));
		} else {
			System.out.println("암복호화 방식으로 e 또는 d 를 선택할 수 있습니다.");
		}

		System.exit(0);
	}
	
	/**
	 * @Description : properties값 일괄 암호화
	 * @Method Name : encryptProperties
	 * @param key
	 * @param propertiesPath
	 */
	public static void encryptProperties(String key, String propertiesPath) {
		File file = new File(propertiesPath);
		
		OrderedProperties props = new OrderedProperties();
		OrderedProperties outprops = new OrderedProperties();
		
		try {
			FileInputStream fr = new FileInputStream(file);
			props.load(fr);
			
			Enumeration<Object> enums = props.propertyNames();
			
			while(enums.hasMoreElements()){
				Object propkey = enums.nextElement();
				String value = props.getProperty((String)propkey);
				if(value.startsWith("[dec]")){
					value = value.substring("[dec]".length(), value.length());
					value = "[enc]" + encrypt(key, value);
				}
				outprops.put(propkey, value);
			}
			IOUtils.closeQuietly(fr);
			FileOutputStream fw = new FileOutputStream(file);
			outprops.store(fw, "Encrypted by CryptUtil");
			IOUtils.closeQuietly(fw);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Description : properties값 일괄 암호화
	 * @Method Name : encryptProperties
	 * @param propertiesPath
	 */
	public static void encryptProperties(String propertiesPath) {
		encryptProperties(DEFAULT_ENCRYPTION_KEY, propertiesPath);
	}
	
	/**
	 * @Description : properties값 일괄 복호화
	 * @Method Name : decryptProperties
	 * @param key
	 * @param propertiesPath
	 */
	public static void decryptProperties(String key, String propertiesPath) {
		File file = new File(propertiesPath);
		
		OrderedProperties props = new OrderedProperties();
		OrderedProperties outprops = new OrderedProperties();
		
		try {
			FileInputStream fr = new FileInputStream(file);
			props.load(fr);
			
			Enumeration<Object> enums = props.propertyNames();
			
			while(enums.hasMoreElements()){
				Object propkey = enums.nextElement();
				String value = props.getProperty((String)propkey);
				if(value.startsWith("[enc]")){
					value = value.substring("[enc]".length(), value.length());
					value = "[dec]" + decrypt(key, value);
				}
				outprops.put(propkey, value);
			}
			
			IOUtils.closeQuietly(fr);
			FileOutputStream fw = new FileOutputStream(file);
			outprops.store(fw, "Decrypted by CryptUtil");
			IOUtils.closeQuietly(fw);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Description : properties값 일괄 복호화
	 * @Method Name : decryptProperties
	 * @param propertiesPath
	 */
	public static void decryptProperties(String propertiesPath) {
		decryptProperties(DEFAULT_ENCRYPTION_KEY, propertiesPath);
	}
	
	/**
	 * 비밀번호 암호화를 수행한다. 
	 * 
	 * @Method Name  : encryptPassword
	 * @param sPassword
	 * @return
	 */
	public static String encryptPassword(String sPassword) {
		String sPW = "";
		String sEncryptKey = "!";
		int iTmpPW = 0;

			// 암호화키 문자를 ASCII 코드로 변환
			int iEncKeyAsc = (int) sEncryptKey.charAt(0);

			int iStrLen = sPassword.length();
			for (int i = 0; i < iStrLen; i++) {
				// i 번째 문자의 ASCII 코드값에서 암호화키의 ASCII 코드값을 뺀다
				iTmpPW = (int) sPassword.substring(i, i + 1).charAt(0) - iEncKeyAsc;
				// 변환한 값을 char형으로 캐스팅해서 문자열로 붙인다
				sPW = sPW.concat(Character.toString((char) iTmpPW));
			} // end for문

		return sPW;
	}
	
	/** 
     * digest 를 생성하는 함수
     * @param alg - 알고리즘명
     * @param input - 입력 데이타
     * @return 입력데이타의 digest 데이타
     * @throws NoSuchAlgorithmException 
	 */
	public static String digest(String alg, byte[] input) throws NoSuchAlgorithmException
	{
		MessageDigest md = MessageDigest.getInstance(alg);
		byte[] digest = md.digest(input);
		
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < digest.length; i++)
		{
			sb.append(Integer.toString((digest[i] & 0xf0) >> 4, 16));
			sb.append(Integer.toString(digest[i] & 0x0f, 16));
		}
		return sb.toString();
	}

	/**
	 * 문자열을 MD5로 암호화한다.
	 * 
	 * @param inputValue
	 *            String 암호화할 문자열
	 * @return String 암호화된 문자열
	 * @exception Exception
	 */
	public static String getCryptoMD5String(String inputValue) throws Exception {
		if (inputValue == null) {
			throw new Exception("Can't conver to Message Digest5 String Value!");
		}

		Base64 base64 = new Base64();
		String ret = CryptUtil.digest("MD5", inputValue.getBytes());

		return base64.encodeString(ret);
	}
	
}
