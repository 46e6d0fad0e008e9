package hira.support.magicline;

import com.dreamsecurity.dstoolkit.cms.EnvelopedData;
import com.dreamsecurity.dstoolkit.crypto.Cipher;
import com.dreamsecurity.dstoolkit.crypto.SecretKey;
import com.dreamsecurity.dstoolkit.exception.DSToolkitException;
import com.magicline.util.Base64;
import com.magicline.xsign.MagicLineConfig;

import javax.servlet.http.HttpSession;

/**
 * MagicLine 대칭키 암복호화를 위한 도구 클래스
 */
public class MagicLineTools {

	HttpSession session;
	
	/**
	 * MagicLineTools 생성자
	 * @param session
	 */
	public MagicLineTools(HttpSession session){
		this.session = session;
	}
	
	/**
	 * 대칭키 저장
	 * @param sKey
	 */
	protected void setSessionKey(SecretKey sKey)
	{
		// Key, IV and algorithm are kept as three separate session attributes. getSessionKey reads
		// the same three names, so a rename must change both methods.
		session.setAttribute("MAGICLINE_SKEY", sKey.getKey());
		session.setAttribute("MAGICLINE_SIV", sKey.getIv());
		session.setAttribute("MAGICLINE_SALG", sKey.getKeyAlg());
	}
	
	/**
	 * 대칭키 반환
	 * @return
	 * @throws DSToolkitException
	 */
	protected SecretKey getSessionKey() throws DSToolkitException
	{
		// If no key exchange has run in this session, these attributes are null.
		byte[] key = (byte[])session.getAttribute("MAGICLINE_SKEY");
		byte[] iv = (byte[])session.getAttribute("MAGICLINE_SIV");
		String alg = (String)session.getAttribute("MAGICLINE_SALG");
		
		return new SecretKey(alg, key, iv);
	}
	
	/**
	 * 키교환 정보로 부터 대칭키를 구한다.
	 * 
	 * @param envelopedData
	 * @return
	 * @throws Exception
	 */
	public String processEnvelopedData(String envelopedData) throws Exception{
	
		byte[] envleopedDataBytes = Base64.decode(envelopedData);
		MagicLineConfig magiclineConf = MagicLineConfig.getInstance();
		
		EnvelopedData envData = new EnvelopedData();
	    // The Base64 message is opened with the server certificate and private key. The symmetric
	    // key it carries is stored in the session for later encrypt and decrypt calls.
	    byte[] decryptedData = envData.process(envleopedDataBytes, MagicLineConfig.getServerCert(), MagicLineConfig.getPrivateKey());	    
		setSessionKey(envData.getSecretKey());
		
	    // The opened payload becomes text in the platform default charset, not in charEnc.
	    return new String(decryptedData);
	}

	/**
	 * 대칭키 암호화
	 * @param tbeData
	 * @return
	 * @throws Exception
	 */
	public String encrypt(String tbeData) throws Exception {
		// The default charset is MS949.
		return encrypt(tbeData, "MS949");
	}
	
	/**
	 * 대칭키 암호화
	 * @param tbeData
	 * @param charEnc
	 * @return
	 * @throws Exception
	 */
	public String encrypt(String tbeData, String charEnc) throws Exception {

		SecretKey sKey = getSessionKey();

		MagicLineConfig magiclineConf = MagicLineConfig.getInstance();
		
		// The transformation is the configured algorithm with PKCS5 padding; decrypt must build
		// the same one.
		Cipher cipher = Cipher.getInstance(magiclineConf.getAlgo() + "/PKCS5");
		/* 1: 암호화 모드 */
		cipher.init(1, sKey);
		// Text is encoded with charEnc before encryption, so decrypt needs the same charset to get
		// the original string back.
		byte[] encData = cipher.doFinal(tbeData.getBytes(charEnc));
		Base64 b64 = new Base64();
		return b64.encode(encData);
	}

	/**
	 * 대칭키 복호화
	 * @param encData
	 * @return
	 * @throws Exception
	 */
	public String decrypt(String encData) throws Exception {
		return decrypt(encData, "MS949");
	}
	
	/**
	 * 대칭키 복호화
	 * @param encData
	 * @param charEnc
	 * @return
	 * @throws Exception
	 */
	public String decrypt(String encData, String charEnc) throws Exception {
		
		SecretKey sKey = getSessionKey();
		/* 64 base decoding */
		Base64 c64 = new Base64();
		byte[] encDecode = c64.decode(encData);
		
		MagicLineConfig magiclineConf = MagicLineConfig.getInstance();
		
		Cipher cipher = Cipher.getInstance(magiclineConf.getAlgo() + "/PKCS5");
		/* 2: 복호화 모드 */
		cipher.init(2, sKey);
		byte[] decData = cipher.doFinal(encDecode);
		
		/* make string */
		return new String(decData, charEnc);
	}
	
}
