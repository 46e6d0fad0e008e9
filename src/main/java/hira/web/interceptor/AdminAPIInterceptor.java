/*
 * Spring MVC interceptor that checks only requests whose path, after the context path, starts with
 * /com/admin/, and lets every other request through. An admin request is refused when its full URL
 * contains the configured deny string, or when an allow list is set and the client address is not
 * on it. Returning false stops the handler from running. The post and completion hooks do nothing.
 */
package hira.web.interceptor;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class AdminAPIInterceptor extends HandlerInterceptorAdapter {
	protected Log log = LogFactory.getLog(getClass());
	
	/**
	 * When null, there is no address check. Entries must match the remote address exactly,
	 * compared after surrounding brackets are stripped, so [::1] matches ::1.
	 */
	private String[] allowIPAddress = null;
	private String denyRequestURL = "";

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws ServletException {
		if (StringUtils.removeStart(request.getRequestURI(), request.getContextPath()).indexOf("/com/admin/") != 0) {
			return true;
		}
		
		if (StringUtils.isNotBlank(denyRequestURL) && request.getRequestURL().indexOf(denyRequestURL) > -1) {
			return false;
		}
		
		if (allowIPAddress != null && !ArrayUtils.contains(allowIPAddress, StringUtils.strip(request.getRemoteAddr(), "[]"))) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
	}
	
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception exception) throws Exception {
	}

	public String[] getAllowIPAddress() {
		return allowIPAddress;
	}

	public void setAllowIPAddress(String[] allowIPAddress) {
		this.allowIPAddress = allowIPAddress;
	}

	public String getDenyRequestURL() {
		return denyRequestURL;
	}

	public void setDenyRequestURL(String denyRequestURL) {
		this.denyRequestURL = denyRequestURL;
	}
}
