/*
 * Decides whether a response should use XPlatform format, from the returntype parameter or a
 * user-agent starting with XPLATFORM.
 */
package hira.support.xplatform;

import javax.servlet.http.HttpServletRequest;

public class XPlatformUtil {
	
	public static boolean isXPresult( HttpServletRequest req ){
		String userAgent = req.getHeader("user-agent");
		return ("xplatform".equals( req.getParameter("returntype") ) || (userAgent != null && userAgent.startsWith("XPLATFORM")));
	}
	public static boolean isXPresult( String returntype ){
		return ("xplatform".equals( returntype ));
	}
	/**
	 * Returns true whatever the request.
	 */
	public static boolean isXPresult( ){
		return true;
	}
}
