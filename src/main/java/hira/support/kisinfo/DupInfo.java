/*
 * Requests a duplicate-info string for a 13-character jno through VNOInterop, using a fixed
 * gateway code, site key and site name. It returns that string only when the request reports code
 * 1, and returns null otherwise.
 */
package hira.support.kisinfo;

import KISINFO.VNO.VNOInterop;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DupInfo {

	
	protected static Log log = LogFactory.getLog("hira.support.kisinfo.DupInfo");
	
	
	public static String getDupInfo(String jno) {
		log.debug("=== start DupInfo");
		// Null and any length other than 13 are both rejected here, so a 12- or 14-character value
		// also returns null and no request is made.
		if(jno == null || jno.length() != 13) {
			log.error("[Dup Info][ERROR] jno is null!!");
			return null;
		}
		
		String gateway_code = "GATEWAY_CODE_PLACEHOLDER";
		String skey = "SITE_KEY_PLACEHOLDER";
		String siteName = "JID";
		
		VNOInterop vnoInterop = new VNOInterop();
		int iReturn = vnoInterop.fnRequest(gateway_code, skey, jno, siteName);
		log.debug("=== DupInfo iReturn : "+ iReturn);
		// Only 1 counts as success; any other code is logged and control falls through to return
		// null.
		if(iReturn == 1) {
			return vnoInterop.getDupInfo();
		} else {
			log.error("[Dup Info][ERROR] error code is "+iReturn);
		}
		return null;
	}
	


}
