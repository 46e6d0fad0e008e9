/*
 * Stand-in for the sign-in layer in front of the program (the SSO agent), registered in web.xml
 * ahead of the dispatcher. A request whose SSO cookie (BIZINTRASESSION or BIZINTERSESSION) holds a
 * sign-in token listed in the SSO stand-in's settings (key "signin.<token>", value
 * "<user id>,<employee number>,<department>,<adminYn>,<EAM token>") is signed in: the session gets
 * that user as "userSession" when it has none, and the request the attributes empNo, adminYn and
 * eamToken. Any other request passes unchanged (not signed in). The settings are read when the
 * filter is made (at start).
 */
package SafeSignOn;

import hira.core.vo.UserSessionVO;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SignOnFilter implements Filter {

	/** the settings, read once when the filter is made */
	private final Properties users = new SSO("SSO_SERVICE_KEY", 0).permissions;

	public void init(FilterConfig config) {
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		String user = null;
		for (Cookie cookie : request.getCookies() == null ? new Cookie[0] : request.getCookies()) {
			if ("BIZINTRASESSION".equals(cookie.getName()) || "BIZINTERSESSION".equals(cookie.getName())) {
				user = users.getProperty("signin." + cookie.getValue(), user);
			}
		}
		if (user != null) {
			String[] field = user.split(",", -1);
			HttpSession session = request.getSession(true);
			if (session.getAttribute("userSession") == null) {
				UserSessionVO userSession = new UserSessionVO();
				userSession.setUserId(field[0]);
				userSession.setEmpNo(field[1]);
				userSession.setDeptCd(field[2]);
				userSession.setAdminYn(field[3]);
				session.setAttribute("userSession", userSession);
			}
			request.setAttribute("empNo", field[1]);
			request.setAttribute("adminYn", field[3]);
			request.setAttribute("eamToken", field[4]);
		}
		chain.doFilter(req, res);
	}

	public void destroy() {
	}
}
