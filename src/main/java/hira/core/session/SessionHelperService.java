package hira.core.session;

import hira.core.service.HiraAbstractService;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;

/**
 * @FileName : SessionHelperService.java
 * @Description : 세션 백업/복원용 서비스
 */

public class SessionHelperService extends HiraAbstractService {

	/**
	 * 사내 SSO 세션 Key
	 */
	public static final String KEY_INTRA_SESSION = "BIZINTRASESSION";

	/**
	 * 대외기관(본원) SSO 세션 Key
	 */
	public static final String KEY_INTER_SESSION = "BIZINTERSESSION";

	/**
	 * 세션 복사를 위한 BackUp POOL
	 */
	// Session BackUp을 처리하기 위한 Session Map 저장 객체
	private static final String KEY_SESSION_MAP = "sessionDuplicateMap";

	public static Context ctx;

	/**
	 * Constructor
	 */
	public SessionHelperService() {
		try {
			SessionHelperService.ctx = new InitialContext();
		} catch (NamingException e) {
			egovLogger.error("컨텍스트 정보를 읽을 수 없습니다. EgovSessionHelperService 를 사용할 수 없습니다.");
		}
	}

	/**
	 * @Description : 세션을 복제한다.
	 * @Method Name : saveUserSession
	 * @param req
	 */
	public void saveUserSession(HttpServletRequest req) {
		saveUserSession(req, null);
	}

	/**
	 * @Description : 세션을 복제한다.
	 * @Method Name : saveUserSession
	 * @param req
	 * @param keys
	 */
	public synchronized void saveUserSession(HttpServletRequest req, String[] keys) {

		String contextName = null;
		String sessionId = null;

		Cookie[] cookies = req.getCookies();
		if (null != cookies) {
			for (Cookie cookie : cookies) {
				if (cookie.getName().endsWith("SESSION")) {
					contextName = cookie.getName();
					sessionId = cookie.getValue();
					break;
				}
			}
		}

		egovLogger.debug("save session context : " + contextName);
		if (StringUtils.isNotBlank(contextName)) { // SSO 발송 세션이 존재한다면..

			// Session BackUp을 처리하기 위한 Session Map 저장 객체를 가져온다.
			Map sessionMapPool = null;
			try {
				sessionMapPool = (Map) SessionHelperService.ctx.lookup(SessionHelperService.KEY_SESSION_MAP);
			} catch (ClassCastException ce) {
				sessionMapPool = new HashMap();
			} catch (NamingException ne) {
				sessionMapPool = new HashMap();
			}

			Map<String, Object> sessionMap = new HashMap<String, Object>();

			// Session의 키 Enum을 가져온다.
			Enumeration<String> keyEnum = req.getSession().getAttributeNames();

			if (null != keys) {
				// Session 값을 가져온다.

				for (int i = 0; i < keys.length; i++) {
					String key = keys[i];

					Object value = req.getSession().getAttribute(key);

					if ((null != value) && (value instanceof String)) {
						sessionMap.put(key, value);
					} else if ("userSession".equals(key)) {
						// 사용자 세션 객체는 Map으로 변환하여 저장
						try {
							@SuppressWarnings("unchecked")
							Map<String, String> userSessionMap = BeanUtils.describe(value);
							sessionMap.put("userSession", userSessionMap);
							egovLogger.debug("saved userSession map : " + userSessionMap.toString());
						} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
							egovLogger.error("사용자 세션을 저장할 수 없습니다.", e);
						}
					}
				}
			} else {
				// list 파라메터가 없으면 전체 세션을 for문 구동
				while (keyEnum.hasMoreElements()) {
					String key = keyEnum.nextElement();

					Object value = req.getSession().getAttribute(key);

					// 세션에 해당 KEY 명의 인자가 없으면 skip
					if ((null == value) || !(value instanceof String)) {
						continue;
					}
					sessionMap.put(key, value);
				}
			}

			// 로그인한 세션을 BackUp Map에 추가
			sessionMapPool.put(sessionId, sessionMap);

			try {
				SessionHelperService.ctx.rebind(SessionHelperService.KEY_SESSION_MAP, sessionMapPool);
			} catch (NamingException ne) {
				egovLogger.error("SessionMap 을 등록할 수 없습니다. 세션을 복제할 수 없습니다.", ne);
			}
		}// End if;
	}

	/**
	 * @Description : 세션을 복원
	 * @Method Name : loadUserSession
	 * @param req
	 */
	public synchronized boolean loadUserSession(HttpServletRequest req) {
		String contextName = null;
		String sessionId = null;
		Cookie[] cookies = req.getCookies();

		if (null != cookies) {
			for (Cookie cookie : cookies) {
				if (cookie.getName().endsWith("SESSION")) {
					contextName = cookie.getName();
					sessionId = cookie.getValue();
					break;
				}
			}
		}

		egovLogger.debug("load session context : " + contextName);
		if (StringUtils.isNotBlank(contextName)) { // SSO 발송 세션이 존재한다면..

			// Session BackUp을 처리하기 위한 Session Map 저장 객체를 가져온다.
			Map sessionMapPool = null;
			try {
				sessionMapPool = (Map) SessionHelperService.ctx.lookup(SessionHelperService.KEY_SESSION_MAP);
			} catch (ClassCastException ce) {
				return false;
			} catch (NamingException ne) {
				return false;
			}

			if (sessionMapPool != null && sessionMapPool.containsKey(sessionId)) {
				// Session Map이 존재하며, Pool에 저장되어있다면..
				// Session Map을 가져온다.
				@SuppressWarnings("unchecked")
				Map<String, Object> sessionMap = (Map) sessionMapPool.get(sessionId);

				Set keys = sessionMap.keySet();
				req.getSession().setAttribute("SSOSESSIONKEY", contextName);

				for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
					String key = (String) iterator.next();
					Object value = sessionMap.get(key);

					if (value instanceof String) {
						req.getSession().setAttribute(key, value);
					} else if ("userSession".equals(key)) {
						egovLogger.debug("loaded userSession map : " + ((Map<?, ?>) value).toString());
						req.getSession().setAttribute(key, value);
					}
				}// End for;

				// Session BackUp Pool에서 Key를 제거한다.
				sessionMapPool.remove(sessionId);
			} else {
				return false;
			}

		} else {
			return false;
		}

		return true;
	}

}
