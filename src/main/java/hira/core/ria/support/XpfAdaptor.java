/*
 * Turns an incoming platform HTTP request into a data object and, when that object is an
 * XDataRequest, applies session-dependent handling before it is returned. convert reads the
 * payload, decrypts it through XpfMLEncrypt, then passes it to the subclass's converte4In. For an
 * XDataRequest result it stores the HTTP session in the Spring request context, records a client
 * IP, and walks one else-if chain chosen by session parameters and the configured system code.
 * Most branches copy event and parameter data into request attributes, and all but the last can
 * ask SSO.getRolePermission about a screen and event, throwing BizException when no permission
 * comes back.
 */
package hira.core.ria.support;

import SafeSignOn.SSO;

import com.tobesoft.xplatform.tx.HttpPlatformRequest;

import hira.core.exception.BizException;
import hira.core.exception.SessionExpiredException;
import hira.core.ria.data.XDataRequest;
import hira.core.ria.support.util.XpfMLEncrypt;
import hira.core.util.CommonUtil;
import hira.core.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * Base adaptor whose subclasses supply converte4In; convert holds the shared decode, decrypt and
 * permission flow and calls the subclass between decryption and session handling.
 */
public abstract class XpfAdaptor implements UiAdaptor {
	/**
	 * Attribute key under which convert stores the HttpSession in session scope of the Spring
	 * RequestAttributes, so code that only sees RequestContextHolder can find the session for the
	 * current request.
	 */
	public static final String LOCAL_SESSION = "HIRA_FRAMEWORK_REQUESTHOLDER_SESSION_ATTRIBUTE";
	/**
	 * Logger 선언
	 */
	protected Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * Returns the object built by converte4In from the decrypted request, or throws BizException
	 * on unreadable input or missing permission and SessionExpiredException when decryption fails.
	 * Side effects on the request (attributes) and session happen only for an XDataRequest result.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Object convert(HttpServletRequest request) throws BizException {
		// Declared outside the try so the decrypted replacement can be assigned to the same
		// variable at the decrypt step.
		HttpPlatformRequest httpPlatformRequest = null;
		try {
			// Wrapping and receiveData must run before decryption, because the decrypt call works
			// on the already received platform request.
			httpPlatformRequest = new HttpPlatformRequest(request);
			httpPlatformRequest.receiveData();
			// Stores the payload content type under "platfomType"; the key is spelled this way and
			// readers must use the same spelling. nullConvert keeps a missing content type from
			// being stored as null.
			request.setAttribute("platfomType", StringUtil.nullConvert(httpPlatformRequest.getContentType()));
		} catch (Exception ex) {
			// Message reads "cannot process the request"; the cause is logged here and only the
			// message travels in the thrown BizException.
			String msg = "요청을 처리할 수 없습니다.";
			// Logging here is the only place the original exception survives, since the thrown
			// BizException carries just the text.
			log.error(msg, ex);
			throw new BizException(msg);
		}

		/** 요청 복호화 */
		XpfMLEncrypt xpf = new XpfMLEncrypt();
		// One SSO reference is shared by the branches below; each branch that checks permission
		// creates its own instance before calling getRolePermission.
		SSO sso = null;
		try{
			// Any failure here is reported as SessionExpiredException with a message saying the
			// encrypted request cannot be decrypted and the key exchange must be redone; the
			// caught exception itself is neither logged nor chained.
			httpPlatformRequest = xpf.decrypt(request, httpPlatformRequest);
		}catch(Exception e){
			String msg = "암호화 요청을 복호화 할 수 없습니다. 키교환을 다시 해야 합니다.";
			throw new SessionExpiredException(msg);
		}
		/** Data 변환 */
		Object dto = converte4In(httpPlatformRequest, request);
		// Uses exact class equality, so a subclass of XDataRequest returned by converte4In skips
		// all session handling below and is returned unchanged. converte4In must not return null,
		// since getClass is called on the result.
		if(dto.getClass().equals(XDataRequest.class)){
			XDataRequest reqData =  (XDataRequest)dto;
			
			// getSession(true) creates a session if none exists, so the userSession lookup below
			// never sees a null session.
			HttpSession session = request.getSession(true);
			// Publishes the session through RequestContextHolder under LOCAL_SESSION with session
			// scope, so it is visible to later code on this request thread.
			RequestContextHolder.getRequestAttributes().setAttribute(LOCAL_SESSION,session, RequestAttributes.SCOPE_SESSION);
			
			// In DEV, VER and OP modes the address is taken from the Proxy-Client-IP header, which
			// is null when the header is absent; in any other mode the socket's remote address is
			// used.
			if(CommonUtil.isSysMode("DEV") || CommonUtil.isSysMode("VER") || CommonUtil.isSysMode("OP")) {
				reqData.setIpAddr(request.getHeader("Proxy-Client-IP"));
			}else {
				reqData.setIpAddr(request.getRemoteAddr());
			}
			
			// First match in this chain wins. With no userSession in the session, or with a
			// BIZINTERSESSION parameter, the request passes through with no attributes set and no
			// permission check; every later branch therefore assumes a logged-in session.
			if (session.getAttribute("userSession") == null || reqData.containsParam("BIZINTERSESSION")){
				
			} else if (reqData.containsParam("BIZINTRASESSION")) {
				// Only this branch exposes the whole request object as the "XDataRequest"
				// attribute for later code.
				request.setAttribute("XDataRequest",reqData);
				
				// Caller identity comes from request attributes set before convert runs, not from
				// the session. Unlike later branches these values are not passed through
				// nullConvert, so a missing attribute stays null here.
				String ssEmpNo = (String) request.getAttribute("empNo");
				String ssAdminYn = (String) request.getAttribute("adminYn");
				String ssEamToken = (String) request.getAttribute("eamToken");

				// In this branch the screen and event data come from plain request parameters,
				// while the system-code branches read them from the gdsEventTranInfo dataset.
				String unitBizCd = reqData.getParam("eamUnitBizCd");
				String scnId = reqData.getParam("eamScnId");
				String evId = reqData.getParam("eamEvId");
				String eamAdtYn = reqData.getParam("eamAdtYn");
				String logWrtYn = reqData.getParam("logWrtYn");

			 	// The permission call is skipped when the user is an admin ("Y"), when eamAdtYn is
			 	// anything but "Y", or when the token is empty. For example adminYn "N", eamAdtYn
			 	// "Y" and a non-empty token reach the else block; eamAdtYn "N" or null skips it.
			 	if ("Y".equals(ssAdminYn) || "Y".equals(eamAdtYn) == false || "".equals(ssEamToken)) {		 
				} else {

					log.debug("EAM info : " + " ssEmpNo : " + ssEmpNo + ", unitBizCd : " + unitBizCd + ", scnId : " + scnId + ", evId : " + evId + ", eamAdtYn : " + eamAdtYn + ", logWrtYn : " + logWrtYn);
					// This branch constructs SSO with 9000, while every system-code branch below
					// uses 7000.
					sso = new SSO("SSO_SERVICE_KEY", 9000);

					String eamToken = ssEamToken;
					// Screen and event ids are concatenated with no separator: scnId "ABC01" and
					// evId "E1" give "/hiramenu/ABC01E1".
					String srdn = "/hiramenu/"+scnId+evId; 
					// A fixed loopback address is passed as the client IP, not the address
					// recorded on reqData above.
					String cip = "127.0.0.1";
					String permission = sso.getRolePermission(srdn,eamToken, cip);
					// Both null and empty results count as no permission. The message names the
					// screen ID and event ID and asks the user to request that permission.
					if (permission == null || "".equals(permission)) {
						String msg = "화면ID : " + scnId + ", 이벤트ID : " + evId + "\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
		
						throw new BizException(msg);
					}
					
				}
				
			} else if (CommonUtil.isSysCode("PM") && reqData.containsParam("PMSESSION")) {
				log.debug("############################# PMSESSION ");
				// nullConvert here means an absent attribute becomes a non-null value, so the
				// string comparisons in the gate below work on non-null values.
				String ssEmpNo = StringUtil.nullConvert((String) request.getAttribute("empNo"));
				String ssAdminYn = StringUtil.nullConvert((String) request.getAttribute("adminYn"));
				String ssEamToken = StringUtil.nullConvert((String) request.getAttribute("eamToken"));
				// Empty defaults matter: without a usable gdsEventTranInfo dataset eamAdtYn stays
				// "", the gate sees it is not "Y", and the permission check is skipped.
				String unitBizCd = "";
				String scnId = "";
				String evId = "";
				String eamAdtYn = "";
				String logWrtYn = "";
				
				// Requires the dataset to exist and hold at least one row; an empty dataset leaves
				// every value at its empty default.
				if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataset("gdsEventTranInfo").getRowCount() > 0){
					Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
					// The event map is stored as "XDataSecureLog" whenever the dataset has rows,
					// independent of the logWrtYn and rsYn flags.
					request.setAttribute("XDataSecureLog", dsSecure);
					unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
					scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
					evId = StringUtil.nullConvert(dsSecure.get("evId"));
					eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));	
					logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));	
					String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));	

					// Request parameters are captured only when logWrtYn or rsYn is exactly "Y";
					// for example logWrtYn "N" with rsYn "Y" still captures them.
					if ("Y".equals(logWrtYn) || "Y".equals(rsYn)) {
						// A dataset named exactly dsParam with rows is preferred and stored
						// through getDsParam.
						if(reqData.containsDataset("dsParam") && reqData.getDataset("dsParam").getRowCount() > 0){
							request.setAttribute("XDataParam", reqData.getDsParam());	
						} else {
							// Otherwise the loop scans dataset names for the first one containing
							// "dsParam" as a substring, such as "dsParamList", and stops there.
							Iterator it = reqData.getDatasetNameIter();
							String key = "";
							while(it.hasNext() ) {
								key = (String)it.next();
								if(key.indexOf("dsParam") > -1) {
									break;
								}
							}
							// The substring test is repeated because a loop that ends without a
							// match leaves key holding the last name scanned, or "" when there are
							// no datasets; the row check keeps an empty match from being stored.
							if(key.indexOf("dsParam") > -1 && reqData.containsDataset(key) && reqData.getDataset(key).getRowCount() > 0){
								request.setAttribute("XDataParam", reqData.getMap(key));
							}
						}
						
					}
				}
				
			 	// Same gate as the intra-session branch: admin "Y", eamAdtYn not "Y", or an empty
			 	// token skips the permission call.
			 	if ("Y".equals(ssAdminYn) || "Y".equals(eamAdtYn) == false || "".equals(ssEamToken)) {		 
				} else {
					log.debug("EAM info : " + " ssEmpNo : " + ssEmpNo + ", unitBizCd : " + unitBizCd + ", scnId : " + scnId + ", evId : " + evId + ", eamAdtYn : " + eamAdtYn + ", logWrtYn : " + logWrtYn);
					// Each system-code branch builds SSO with 7000, unlike the 9000 used in the
					// intra-session branch.
					sso = new SSO("SSO_SERVICE_KEY", 7000);

					String eamToken = ssEamToken;
					String srdn = "/hiramenu/"+scnId+evId; 
					String cip = "127.0.0.1";
					log.debug("############################# PMSESSION before getRolePermission ");
					// The debug lines around this call show in the log whether it returned and
					// what came back.
					String permission = sso.getRolePermission(srdn,eamToken, cip);
					log.debug("############################# PMSESSION after getRolePermission : " + permission);
					if (permission == null || "".equals(permission)) {
						String msg = "화면ID : " + scnId + ", 이벤트ID : " + evId + "\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
						log.info(msg);
						throw new BizException(msg);
					}
				}
				
			} else if (CommonUtil.isSysCode("RV") && reqData.containsParam("RVSESSION")) {
				log.debug("############################# RVSESSION ");
				String ssEmpNo = StringUtil.nullConvert((String) request.getAttribute("empNo"));
				String ssAdminYn = StringUtil.nullConvert((String) request.getAttribute("adminYn"));
				String ssEamToken = StringUtil.nullConvert((String) request.getAttribute("eamToken"));
				String unitBizCd = "";
				String scnId = "";
				String evId = "";
				String eamAdtYn = "";
				String logWrtYn = "";
				
				if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataset("gdsEventTranInfo").getRowCount() > 0){
					Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
					// As in the PM branch, the event map is stored before any flag is checked.
					request.setAttribute("XDataSecureLog", dsSecure);
					unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
					scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
					evId = StringUtil.nullConvert(dsSecure.get("evId"));
					eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));	
					logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));	
					String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));	
					
					// Same capture rule as PM: "Y" in either logWrtYn or rsYn stores the parameter
					// data as "XDataParam".
					if ("Y".equals(logWrtYn) || "Y".equals(rsYn)) {
						if(reqData.containsDataset("dsParam") && reqData.getDataset("dsParam").getRowCount() > 0){
							request.setAttribute("XDataParam", reqData.getDsParam());	
						} else {
							Iterator it = reqData.getDatasetNameIter();
							String key = "";
							while(it.hasNext() ) {
								key = (String)it.next();
								if(key.indexOf("dsParam") > -1) {
									break;
								}
							}
							// Re-checks the substring because the loop may finish without finding
							// a dsParam-like name.
							if(key.indexOf("dsParam") > -1 && reqData.containsDataset(key) && reqData.getDataset(key).getRowCount() > 0){
								request.setAttribute("XDataParam", reqData.getMap(key));
							}
						}
						
					}
				}
				
			 	// A non-admin caller with eamAdtYn "Y" and a token reaches the permission call;
			 	// any other combination passes unchecked.
			 	if ("Y".equals(ssAdminYn) || "Y".equals(eamAdtYn) == false || "".equals(ssEamToken)) {		 
				} else {
					log.debug("EAM info : " + " ssEmpNo : " + ssEmpNo + ", unitBizCd : " + unitBizCd + ", scnId : " + scnId + ", evId : " + evId + ", eamAdtYn : " + eamAdtYn + ", logWrtYn : " + logWrtYn);
					sso = new SSO("SSO_SERVICE_KEY", 7000);
					
					String eamToken = ssEamToken;
					String srdn = "/hiramenu/"+scnId+evId; 
					String cip = "127.0.0.1";
					
					log.debug("############################# RVSESSION before getRolePermission ");
					String permission = sso.getRolePermission(srdn,eamToken, cip);
					log.debug("############################# RVSESSION after getRolePermission : " + permission);
					if (permission == null || "".equals(permission)) {
						String msg = "화면ID : " + scnId + ", 이벤트ID : " + evId + "\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
						log.info(msg);
						throw new BizException(msg);
					}
				}
				

			} else if (CommonUtil.isSysCode("RV") && "2".equals(CommonUtil.getRvSystemCode()) && reqData.containsParam("CHCSESSION")) {
				log.debug("############################# CHCSESSION ");
				String ssEmpNo = StringUtil.nullConvert((String) request.getAttribute("empNo"));
				String ssAdminYn = StringUtil.nullConvert((String) request.getAttribute("adminYn"));
				String ssEamToken = StringUtil.nullConvert((String) request.getAttribute("eamToken"));
				String unitBizCd = "";
				String scnId = "";
				String evId = "";
				String eamAdtYn = "";
				String logWrtYn = "";
				
				if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataset("gdsEventTranInfo").getRowCount() > 0){
					Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
					// Event map capture is identical to the earlier branches; only the selecting
					// parameter and system code differ.
					request.setAttribute("XDataSecureLog", dsSecure);
					unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
					scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
					evId = StringUtil.nullConvert(dsSecure.get("evId"));
					eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));	
					logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));	
					String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));	
					
					if ("Y".equals(logWrtYn) || "Y".equals(rsYn)) {
						if(reqData.containsDataset("dsParam") && reqData.getDataset("dsParam").getRowCount() > 0){
							request.setAttribute("XDataParam", reqData.getDsParam());	
						} else {
							Iterator it = reqData.getDatasetNameIter();
							String key = "";
							while(it.hasNext() ) {
								key = (String)it.next();
								if(key.indexOf("dsParam") > -1) {
									break;
								}
							}
							// Same fallback as above: a dataset whose name contains dsParam and
							// has rows is stored under "XDataParam".
							if(key.indexOf("dsParam") > -1 && reqData.containsDataset(key) && reqData.getDataset(key).getRowCount() > 0){
								request.setAttribute("XDataParam", reqData.getMap(key));
							}
						}
						
					}
				}
				
			 	// Identical gate: permission is checked only for a non-admin with eamAdtYn "Y" and
			 	// a non-empty token.
			 	if ("Y".equals(ssAdminYn) || "Y".equals(eamAdtYn) == false || "".equals(ssEamToken)) {		 
				} else {
					log.debug("EAM info : " + " ssEmpNo : " + ssEmpNo + ", unitBizCd : " + unitBizCd + ", scnId : " + scnId + ", evId : " + evId + ", eamAdtYn : " + eamAdtYn + ", logWrtYn : " + logWrtYn);
					sso = new SSO("SSO_SERVICE_KEY", 7000);
					
					String eamToken = ssEamToken;
					// Builds the same screen path form, for example scnId "S1" and evId "E2" give
					// "/hiramenu/S1E2".
					String srdn = "/hiramenu/"+scnId+evId;
					String cip = "127.0.0.1";
					
					log.debug("############################# RVSESSION before getRolePermission ");
					String permission = sso.getRolePermission(srdn,eamToken, cip);
					log.debug("############################# RVSESSION after getRolePermission : " + permission);
					// No log line precedes this throw, unlike the PM and RV branches, so only the
					// exception carries the message.
					if (permission == null || "".equals(permission)) {
						String msg = "화면ID : " + scnId + ", 이벤트ID : " + evId + "\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
						
						throw new BizException(msg);
					}
				}
				
			} else if (CommonUtil.isSysCode("RV") && "3".equals(CommonUtil.getRvSystemCode()) && reqData.containsParam("SWCERTSESSION")) {
				log.debug("############################# SWCERTSESSION ");
				String ssEmpNo = StringUtil.nullConvert((String) request.getAttribute("empNo"));
				String ssAdminYn = StringUtil.nullConvert((String) request.getAttribute("adminYn"));
				String ssEamToken = StringUtil.nullConvert((String) request.getAttribute("eamToken"));
				String unitBizCd = "";
				String scnId = "";
				String evId = "";
				String eamAdtYn = "";
				String logWrtYn = "";
				
				if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataset("gdsEventTranInfo").getRowCount() > 0){
					Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
					// The event map is stored as "XDataSecureLog" for later code as soon as the
					// dataset has rows.
					request.setAttribute("XDataSecureLog", dsSecure);
					unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
					scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
					evId = StringUtil.nullConvert(dsSecure.get("evId"));
					eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));	
					logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));	
					String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));	
					
					if ("Y".equals(logWrtYn) || "Y".equals(rsYn)) {
						if(reqData.containsDataset("dsParam") && reqData.getDataset("dsParam").getRowCount() > 0){
							request.setAttribute("XDataParam", reqData.getDsParam());	
						} else {
							Iterator it = reqData.getDatasetNameIter();
							String key = "";
							while(it.hasNext() ) {
								key = (String)it.next();
								if(key.indexOf("dsParam") > -1) {
									break;
								}
							}
							// Stores the matched dataset's map, so a name like "dsParamDetail"
							// with rows becomes the "XDataParam" attribute.
							if(key.indexOf("dsParam") > -1 && reqData.containsDataset(key) && reqData.getDataset(key).getRowCount() > 0){
								request.setAttribute("XDataParam", reqData.getMap(key));
							}
						}
						
					}
				}
				
			 	// Gate unchanged: admins, requests without eamAdtYn "Y", and empty tokens skip the
			 	// remote permission call.
			 	if ("Y".equals(ssAdminYn) || "Y".equals(eamAdtYn) == false || "".equals(ssEamToken)) {		 
				} else {
					log.debug("EAM info : " + " ssEmpNo : " + ssEmpNo + ", unitBizCd : " + unitBizCd + ", scnId : " + scnId + ", evId : " + evId + ", eamAdtYn : " + eamAdtYn + ", logWrtYn : " + logWrtYn);
					sso = new SSO("SSO_SERVICE_KEY", 7000);
					
					String eamToken = ssEamToken;
					String srdn = "/hiramenu/"+scnId+evId; 
					String cip = "127.0.0.1";
					
					log.debug("############################# RVSESSION before getRolePermission ");
					// A non-empty permission string lets the request continue; its content is only
					// logged, not otherwise used.
					String permission = sso.getRolePermission(srdn,eamToken, cip);
					log.debug("############################# RVSESSION after getRolePermission : " + permission);
					if (permission == null || "".equals(permission)) {
						String msg = "화면ID : " + scnId + ", 이벤트ID : " + evId + "\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
						
						throw new BizException(msg);
					}					
				}

			} else if (CommonUtil.isSysCode("AM") && reqData.containsParam("AMSESSION")) {
				log.debug("############################# AMSESSION  ");
				String ssEmpNo = StringUtil.nullConvert((String) request.getAttribute("empNo"));
				String ssAdminYn = StringUtil.nullConvert((String) request.getAttribute("adminYn"));
				String ssEamToken = StringUtil.nullConvert((String) request.getAttribute("eamToken"));
				String unitBizCd = "";
				String scnId = "";
				String evId = "";
				String eamAdtYn = "";
				String logWrtYn = "";
				
				if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataset("gdsEventTranInfo").getRowCount() > 0){
					Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
					// Same event capture as the other branches; values default to "" when keys are
					// missing thanks to nullConvert.
					request.setAttribute("XDataSecureLog", dsSecure);
					unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
					scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
					evId = StringUtil.nullConvert(dsSecure.get("evId"));
					eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));	
					logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));	
					String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));	

					if ("Y".equals(logWrtYn) || "Y".equals(rsYn)) {
						if(reqData.containsDataset("dsParam") && reqData.getDataset("dsParam").getRowCount() > 0){
							request.setAttribute("XDataParam", reqData.getDsParam());	
						} else {
							Iterator it = reqData.getDatasetNameIter();
							String key = "";
							while(it.hasNext() ) {
								key = (String)it.next();
								if(key.indexOf("dsParam") > -1) {
									break;
								}
							}
							// Falls back to the first dataset whose name contains dsParam when no
							// exact dsParam dataset has rows.
							if(key.indexOf("dsParam") > -1 && reqData.containsDataset(key) && reqData.getDataset(key).getRowCount() > 0){
								request.setAttribute("XDataParam", reqData.getMap(key));
							}
						}
						
					}			
				}
				
			 	// Same three-part gate; with eamAdtYn missing the check is skipped because "" is
			 	// not "Y".
			 	if ("Y".equals(ssAdminYn) || "Y".equals(eamAdtYn) == false || "".equals(ssEamToken)) {		 
				} else {
					log.debug("EAM info : " + " ssEmpNo : " + ssEmpNo + ", unitBizCd : " + unitBizCd + ", scnId : " + scnId + ", evId : " + evId + ", eamAdtYn : " + eamAdtYn + ", logWrtYn : " + logWrtYn);
					sso = new SSO("SSO_SERVICE_KEY", 7000);
					
					String eamToken = ssEamToken;
					String srdn = "/hiramenu/"+scnId+evId; 
					String cip = "127.0.0.1";
					
					log.debug("############################# AMSESSION before getRolePermission ");
					// The screen path and loopback IP are built as in the other branches before
					// this call.
					String permission = sso.getRolePermission(srdn,eamToken, cip);
					log.debug("############################# AMSESSION after getRolePermission : " + permission);
					if (permission == null || "".equals(permission)) {
						String msg = "화면ID : " + scnId + ", 이벤트ID : " + evId + "\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
						
						throw new BizException(msg);
					}
				}

			} else if (CommonUtil.isSysCode("IM") && reqData.containsParam("IMSESSION")) {
				log.debug("############################# IMSESSION  ");
				String ssEmpNo = StringUtil.nullConvert((String) request.getAttribute("empNo"));
				String ssAdminYn = StringUtil.nullConvert((String) request.getAttribute("adminYn"));
				String ssEamToken = StringUtil.nullConvert((String) request.getAttribute("eamToken"));
				String unitBizCd = "";
				String scnId = "";
				String evId = "";
				String eamAdtYn = "";
				String logWrtYn = "";
				
				if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataset("gdsEventTranInfo").getRowCount() > 0){
					Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
					// Captures the event map as "XDataSecureLog" whenever gdsEventTranInfo has
					// rows.
					request.setAttribute("XDataSecureLog", dsSecure);
					unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
					scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
					evId = StringUtil.nullConvert(dsSecure.get("evId"));
					eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));	
					logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));	
					String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));	

					if ("Y".equals(logWrtYn) || "Y".equals(rsYn)) {
						if(reqData.containsDataset("dsParam") && reqData.getDataset("dsParam").getRowCount() > 0){
							request.setAttribute("XDataParam", reqData.getDsParam());	
						} else {
							Iterator it = reqData.getDatasetNameIter();
							String key = "";
							while(it.hasNext() ) {
								key = (String)it.next();
								if(key.indexOf("dsParam") > -1) {
									break;
								}
							}
							// Stores the fallback dsParam-like dataset only if the name matched
							// and that dataset has rows.
							if(key.indexOf("dsParam") > -1 && reqData.containsDataset(key) && reqData.getDataset(key).getRowCount() > 0){
								request.setAttribute("XDataParam", reqData.getMap(key));
							}
						}
						
					}			
				}
				
			 	// Permission checking is again limited to non-admin callers with eamAdtYn "Y" and
			 	// a non-empty token.
			 	if ("Y".equals(ssAdminYn) || "Y".equals(eamAdtYn) == false || "".equals(ssEamToken)) {		 
				} else {
					log.debug("EAM info : " + " ssEmpNo : " + ssEmpNo + ", unitBizCd : " + unitBizCd + ", scnId : " + scnId + ", evId : " + evId + ", eamAdtYn : " + eamAdtYn + ", logWrtYn : " + logWrtYn);
					sso = new SSO("SSO_SERVICE_KEY", 7000);
					
					String eamToken = ssEamToken;
					String srdn = "/hiramenu/"+scnId+evId;				 
					String cip = "127.0.0.1";
					
					log.debug("############################# IMSESSION before getRolePermission ");
					// Null or empty from this call leads to the BizException below.
					String permission = sso.getRolePermission(srdn,eamToken, cip);
					log.debug("############################# IMSESSION after getRolePermission : " + permission);
					if (permission == null || "".equals(permission)) {
						String msg = "화면ID : " + scnId + ", 이벤트ID : " + evId + "\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
						
						throw new BizException(msg);
					}
					
				}

			} else if (CommonUtil.isSysCode("CO") && reqData.containsParam("COSESSION")) {
				log.debug("############################# COSESSION  ");
				String ssEmpNo = StringUtil.nullConvert((String) request.getAttribute("empNo"));
				String ssAdminYn = StringUtil.nullConvert((String) request.getAttribute("adminYn"));
				String ssEamToken = StringUtil.nullConvert((String) request.getAttribute("eamToken"));
				String unitBizCd = "";
				String scnId = "";
				String evId = "";
				String eamAdtYn = "";
				String logWrtYn = "";
				
				if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataset("gdsEventTranInfo").getRowCount() > 0){
					Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
					// The event map is captured here as in every system-code branch.
					request.setAttribute("XDataSecureLog", dsSecure);
					unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
					scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
					evId = StringUtil.nullConvert(dsSecure.get("evId"));
					eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));	
					logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));	
					String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));	

					if ("Y".equals(logWrtYn) || "Y".equals(rsYn)) {
						if(reqData.containsDataset("dsParam") && reqData.getDataset("dsParam").getRowCount() > 0){
							request.setAttribute("XDataParam", reqData.getDsParam());	
						} else {
							Iterator it = reqData.getDatasetNameIter();
							String key = "";
							while(it.hasNext() ) {
								key = (String)it.next();
								if(key.indexOf("dsParam") > -1) {
									break;
								}
							}
							// Same guarded fallback store of the first dsParam-like dataset.
							if(key.indexOf("dsParam") > -1 && reqData.containsDataset(key) && reqData.getDataset(key).getRowCount() > 0){
								request.setAttribute("XDataParam", reqData.getMap(key));
							}
						}
						
					}			
				}
				
			 	// Same gate as the branches above.
			 	if ("Y".equals(ssAdminYn) || "Y".equals(eamAdtYn) == false || "".equals(ssEamToken)) {		 
				} else {
					log.debug("EAM info : " + " ssEmpNo : " + ssEmpNo + ", unitBizCd : " + unitBizCd + ", scnId : " + scnId + ", evId : " + evId + ", eamAdtYn : " + eamAdtYn + ", logWrtYn : " + logWrtYn);
					sso = new SSO("SSO_SERVICE_KEY", 7000);
					
					String eamToken = ssEamToken;
					String srdn = "/hiramenu/"+scnId+evId;				 
					String cip = "127.0.0.1";
					
					log.debug("############################# IMSESSION before getRolePermission ");
					// Null or empty permission raises the screen and event message below.
					String permission = sso.getRolePermission(srdn,eamToken, cip);
					log.debug("############################# IMSESSION after getRolePermission : " + permission);
					if (permission == null || "".equals(permission)) {
						String msg = "화면ID : " + scnId + ", 이벤트ID : " + evId + "\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
						
						throw new BizException(msg);
					}
					
				}

			} else if (CommonUtil.isSysCode("BZ") && reqData.containsParam("BZSESSION")) {
				log.debug("############################# BZSESSION  ");
				String ssEmpNo = StringUtil.nullConvert((String) request.getAttribute("empNo"));
				String ssAdminYn = StringUtil.nullConvert((String) request.getAttribute("adminYn"));
				String ssEamToken = StringUtil.nullConvert((String) request.getAttribute("eamToken"));
				String unitBizCd = "";
				String scnId = "";
				String evId = "";
				String eamAdtYn = "";
				String logWrtYn = "";
				
				if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataset("gdsEventTranInfo").getRowCount() > 0){
					Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
					// Event map capture as in the other branches.
					request.setAttribute("XDataSecureLog", dsSecure);
					unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
					scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
					evId = StringUtil.nullConvert(dsSecure.get("evId"));
					eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));	
					logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));	
					String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));	

					if ("Y".equals(logWrtYn) || "Y".equals(rsYn)) {
						if(reqData.containsDataset("dsParam") && reqData.getDataset("dsParam").getRowCount() > 0){
							request.setAttribute("XDataParam", reqData.getDsParam());	
						} else {
							Iterator it = reqData.getDatasetNameIter();
							String key = "";
							while(it.hasNext() ) {
								key = (String)it.next();
								if(key.indexOf("dsParam") > -1) {
									break;
								}
							}
							// Stores the first dsParam-like dataset if it has rows.
							if(key.indexOf("dsParam") > -1 && reqData.containsDataset(key) && reqData.getDataset(key).getRowCount() > 0){
								request.setAttribute("XDataParam", reqData.getMap(key));
							}
						}
						
					}			
				}
				
			 	// Same gate; admins and requests without eamAdtYn "Y" pass unchecked.
			 	if ("Y".equals(ssAdminYn) || "Y".equals(eamAdtYn) == false || "".equals(ssEamToken)) {		 
				} else {
					log.debug("EAM info : " + " ssEmpNo : " + ssEmpNo + ", unitBizCd : " + unitBizCd + ", scnId : " + scnId + ", evId : " + evId + ", eamAdtYn : " + eamAdtYn + ", logWrtYn : " + logWrtYn);
					sso = new SSO("SSO_SERVICE_KEY", 7000);
					
					String eamToken = ssEamToken;
					String srdn = "/hiramenu/"+scnId+evId;				 
					String cip = "127.0.0.1";
					
					log.debug("############################# IMSESSION before getRolePermission ");
					// A null or empty result raises the BizException below.
					String permission = sso.getRolePermission(srdn,eamToken, cip);
					log.debug("############################# IMSESSION after getRolePermission : " + permission);
					if (permission == null || "".equals(permission)) {
						String msg = "화면ID : " + scnId + ", 이벤트ID : " + evId + "\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
						
						throw new BizException(msg);
					}
					
				}
			} else if (CommonUtil.isSysCode("AQ") && reqData.containsParam("AQSESSION")) {
				log.debug("############################# AQSESSION  ");
				String ssEmpNo = StringUtil.nullConvert((String) request.getAttribute("empNo"));
				String ssAdminYn = StringUtil.nullConvert((String) request.getAttribute("adminYn"));
				String ssEamToken = StringUtil.nullConvert((String) request.getAttribute("eamToken"));
				String unitBizCd = "";
				String scnId = "";
				String evId = "";
				String eamAdtYn = "";
				String logWrtYn = "";
				
				if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataset("gdsEventTranInfo").getRowCount() > 0){
					Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
					// Event map capture as in the other branches.
					request.setAttribute("XDataSecureLog", dsSecure);
					unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
					scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
					evId = StringUtil.nullConvert(dsSecure.get("evId"));
					eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));	
					logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));	
					String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));	

					if ("Y".equals(logWrtYn) || "Y".equals(rsYn)) {
						if(reqData.containsDataset("dsParam") && reqData.getDataset("dsParam").getRowCount() > 0){
							request.setAttribute("XDataParam", reqData.getDsParam());	
						} else {
							Iterator it = reqData.getDatasetNameIter();
							String key = "";
							while(it.hasNext() ) {
								key = (String)it.next();
								if(key.indexOf("dsParam") > -1) {
									break;
								}
							}
							// Guarded fallback store, as above.
							if(key.indexOf("dsParam") > -1 && reqData.containsDataset(key) && reqData.getDataset(key).getRowCount() > 0){
								request.setAttribute("XDataParam", reqData.getMap(key));
							}
						}
						
					}			
				}
				
			 	// Same three-part gate before the remote permission call.
			 	if ("Y".equals(ssAdminYn) || "Y".equals(eamAdtYn) == false || "".equals(ssEamToken)) {		 
				} else {
					log.debug("EAM info : " + " ssEmpNo : " + ssEmpNo + ", unitBizCd : " + unitBizCd + ", scnId : " + scnId + ", evId : " + evId + ", eamAdtYn : " + eamAdtYn + ", logWrtYn : " + logWrtYn);
					sso = new SSO("SSO_SERVICE_KEY", 7000);
					
					String eamToken = ssEamToken;
					String srdn = "/hiramenu/"+scnId+evId;				 
					String cip = "127.0.0.1";
					
					log.debug("############################# IMSESSION before getRolePermission ");
					// A null or empty result raises the BizException below.
					String permission = sso.getRolePermission(srdn,eamToken, cip);
					log.debug("############################# IMSESSION after getRolePermission : " + permission);
					if (permission == null || "".equals(permission)) {
						String msg = "화면ID : " + scnId + ", 이벤트ID : " + evId + "\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
						
						throw new BizException(msg);
					}
					
				}
				
			} else if (reqData.containsParam("SAMPLESESSION")) {
				// Writes the whole request object's string form to the debug log.
				log.debug("############################# SAMPLESESSION : " + reqData);
				String ssEmpNo = StringUtil.nullConvert((String) request.getAttribute("empNo"));
				String ssAdminYn = StringUtil.nullConvert((String) request.getAttribute("adminYn"));
				String ssEamToken = StringUtil.nullConvert((String) request.getAttribute("eamToken"));
				String unitBizCd = "";
				String scnId = "";
				String evId = "";
				String eamAdtYn = "";
				String logWrtYn = "";
		
				if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataset("gdsEventTranInfo").getRowCount() > 0){
					Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
					// The event map is captured exactly as in the system-code branches.
					request.setAttribute("XDataSecureLog", dsSecure);
					unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
					scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
					evId = StringUtil.nullConvert(dsSecure.get("evId"));
					eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));	
					logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));	
					String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));	
					
					// Parameter capture still depends on logWrtYn or rsYn being "Y".
					if ("Y".equals(logWrtYn) || "Y".equals(rsYn)) {
						if(reqData.containsDataset("dsParam") && reqData.getDataset("dsParam").getRowCount() > 0){
							request.setAttribute("XDataParam", reqData.getDsParam());	
						} else {
							Iterator it = reqData.getDatasetNameIter();
							String key = "";
							while(it.hasNext() ) {
								key = (String)it.next();
								if(key.indexOf("dsParam") > -1) {
									break;
								}
							}
							// Same guarded store of the first dsParam-like dataset.
							if(key.indexOf("dsParam") > -1 && reqData.containsDataset(key) && reqData.getDataset(key).getRowCount() > 0){
								request.setAttribute("XDataParam", reqData.getMap(key));
							}
						}
						
					}
				}

			}
		}
		
		// The converted object is returned whether or not a branch matched; only a thrown
		// exception stops it.
		return dto;
	}
	abstract public Class getModelName();
	/**
	 * Implemented by subclasses to build the result from the decrypted platform request and the
	 * servlet request. It must return a non-null object, and only an exact XDataRequest gets the
	 * session handling in convert.
	 */
	abstract public Object converte4In(HttpPlatformRequest httpPlatformRequest, HttpServletRequest request);
}
