/*
 * Encrypts or decrypts the production datasource properties through CryptUtil; main only decrypts.
 */
package hira.core.util;

public class PropertiesCryptUtil
{


	/**
	 * The path is relative, so it resolves against the working directory.
	 */
	static String path = "src/main/resources/META-INF/spring/context-datasource.properties.prod";
	
	/*리소스 파라미터 암호화*/
	public static void encryptProperty()
	{
		CryptUtil.encryptProperties(path);
	}
	
	/*리소스 파라미터 복호화*/
	public static void decryptProperty()
	{
		CryptUtil.decryptProperties(path);
	}
	
	public static void main(String[] args)
	{
		decryptProperty();
	}
}
