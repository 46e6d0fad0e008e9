/*
 * Stand-in for the identity check service client (KISINFO.VNO.VNOInterop): plain. fnRequest checks
 * its arguments and answers 1 (or a negative code for a missing argument or a number that is not
 * 13 digits); getDupInfo then gives a keyed hash (HMAC-SHA256 under the site key) of the number.
 */
package KISINFO.VNO;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class VNOInterop {

	private String dupInfo;

	public int fnRequest(String gatewayCode, String siteKey, String jno, String siteName) {
		dupInfo = null;
		if (gatewayCode == null || gatewayCode.isEmpty() || siteKey == null || siteKey.isEmpty()
				|| siteName == null || siteName.isEmpty()) {
			return -1;
		}
		if (jno == null || !jno.matches("\\d{13}")) {
			return -2;
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(siteKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			dupInfo = Base64.getEncoder().encodeToString(mac.doFinal(jno.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			return -9;
		}
		return 1;
	}

	public String getDupInfo() {
		return dupInfo;
	}
}
