package hira.core.util;

import com.google.common.base.Throwables;

import hira.support.xplatform.XPlatformUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class CommonUtil {

	public static String getUserIp(HttpServletRequest req) {
		String userIP = req.getRemoteAddr();
		
		if (null != req.getHeader("X-Forwarded-For")) {
			userIP = req.getHeader("X-Forwarded-For");
		}
		
		return userIP;
	}

	/**
	 * @Description  : target파라메터에 append파라메터의 inject되지 않은 필드값들을 병합한다.
	 * @Method Name  : mergeBean
	 * @param target
	 * @param append
	 */
	public static void mergeBean(Object target, Object append) {
		
		if ((null == target) || (null == append)) {
			// 둘중 하나라도 인자가 없으면 병합 불가
			return;
		}
		
		if (!target.getClass().getName().equals(append.getClass().getName())) {
			return;
		}
		
		Map targetMap = null;
		try {
			targetMap = BeanUtils.describe(target);
			Set<String> keys = (Set<String>) targetMap.keySet();

			for (String key : keys) {
				// inject되지 않은 필드에 대해서만 처리....
				Object value = targetMap.get(key);
				if ((null == value) && (null != BeanUtils.getProperty(append, key))) {
					try {
						// target에 값이 없고, append에 값이 존재하면...
						BeanUtils.copyProperty(target, key, BeanUtils.getProperty(append, key));
					} catch (IllegalAccessException | InvocationTargetException e) {
					}
				} else if ((null != value) && (NumberUtils.isNumber(value.toString())) && (NumberUtils.toFloat(value.toString()) == 0) && (null != BeanUtils.getProperty(append, key))) {
					// target에 값이 0이고, append에 값이 존재하면...
					try {
						BeanUtils.copyProperty(target, key, BeanUtils.getProperty(append, key));
					} catch (IllegalAccessException | InvocationTargetException e) {
					}
				}
			}

		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		} catch (NoSuchMethodException e) {
		}
	}

	/**
	 * 
	 * @Description : 시스템 프라퍼티값 읽어오기.
	 * @Method Name : getSystemProperty
	 * @param String
	 *            sPropertyName
	 * @return
	 */
	public static String getSystemProperty(String sPropertyName) {
		String sPropertyValue = System.getProperty(sPropertyName);
		if (null == sPropertyValue) {
			sPropertyValue = "";
		}
		return sPropertyValue;
	}

	/**
	 * @Description : 운영 Runtime 여부 조회
	 * @Method Name : isProd
	 * @return
	 */
	public static boolean isProd() {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes())
				.getRequest();

		return (request.getRequestURL().indexOf("service.example") > -1) ? true : false;
	}

	/**
	 * @Description : 로컬 Runtime 여부 조회
	 * @Method Name : isLocal
	 * @return
	 */
	public static boolean isLocal() {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes())
				.getRequest();

		return (request.getRequestURL().indexOf("localhost") > -1) ? true : false;
	}

	/**
	 * @Description : 개발 Runtime 여부 조회
	 * @Method Name : isDev
	 * @return
	 */
	public static boolean isDev() {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes())
				.getRequest();

		return (request.getRequestURL().indexOf("10.11.43.1") > -1) ? true : false;
	}

	/**
	 * @Description : xPlatform 서비스 요청 여부
	 * @Method Name : isXplatformRequest
	 * @return
	 */
	public static boolean isXplatformRequest() {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes())
				.getRequest();

		return XPlatformUtil.isXPresult(request);
	}

	/**
	 * @Description : 시스템 속성 SysCode에 해당하는 데이터를 반환한다.
	 * @Method Name : getSystemCode
	 * @return
	 */
	public static String getSystemCode() {
		return StringUtil.nullConvert(System.getProperty("sysCode")).toUpperCase();
	}

	/**
	 * @Description : 시스템 속성 SysMode에 해당하는 데이터를 반환한다.
	 * @Method Name : getSystemMode
	 * @return
	 */
	public static String getSystemMode() {
		return StringUtil.nullConvert(System.getProperty("sysMode")).toUpperCase();
	}

	/**
	 * @Description : 시스템 번호를 반환한다.
	 * @Method Name : getSystemNumber
	 * @return
	 */
	public static String getSystemNumber() {
		return StringUtil.nullConvert(System.getProperty("sysNo"));
	}

	/**
	 * @Description : 시스템 속성 rvSysCode에 해당하는 데이터를 반환한다.
	 * @Method Name : getRvSystemCode
	 * @return
	 */
	public static String getRvSystemCode() {
		return StringUtil.nullConvert(System.getProperty("rvSysCode")).toUpperCase();
	}

	/**
	 * @Description : 시스템 속성 SysCode가 주어진 값과 같은지 반환한다.
	 * @Method Name : isSysCode
	 * @param systemCode
	 * @return
	 */
	public static boolean isSysCode(String systemCode) {

		String sysCode = StringUtil.nullConvert(System.getProperty("sysCode")).toUpperCase();

		if (sysCode.equals(systemCode)) {
			return true;
		}

		return false;
	}

	/**
	 * @Description : 시스템 속성 SysMode가 주어진 값과 같은지 반환한다.
	 * @Method Name : isSysMode
	 * @param systemMode
	 * @return
	 */
	public static boolean isSysMode(String systemMode) {

		String sysMode = StringUtil.nullConvert(System.getProperty("sysMode")).toUpperCase();

		if (sysMode.equals(systemMode)) {
			return true;
		}

		return false;
	}

	/**
	 * @Description : 예외객체의 메세지를 반환한다.
	 * @Method Name : getExceptionMsg
	 * @param ex
	 * @return
	 */
	public static String getExceptionMsg(Exception ex) {
		return Throwables.getStackTraceAsString(ex);
	}
}
