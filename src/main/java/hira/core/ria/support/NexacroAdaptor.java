/*
 * Turns an incoming Nexacro platform request into a data object. For map-based payloads it also
 * records the caller's address and runs per-request screen and event permission checks before
 * returning the object. convert(HttpServletRequest) reads the body into an HttpPlatformRequest,
 * decrypts it with NexacroEncrypt, and asks the subclass's converte4In to build the object; the
 * uri overload delegates straight to the subclass. When the result is exactly a NexacroMapDTO, the
 * client IP is resolved and saved on the DTO and in the HTTP session. If the session holds
 * userSession, marker parameters pick one branch: it copies security and query-parameter datasets
 * into request attributes, may ask the SSO client for a role permission, and throws BizException
 * when none comes back.
 */
package hira.core.ria.support;

import SafeSignOn.SSO;

import com.nexacro.xapi.tx.HttpPlatformRequest;

import hira.core.exception.BizException;
import hira.core.exception.SessionExpiredException;
import hira.core.ria.support.util.NexacroEncrypt;
import hira.core.util.CommonUtil;
import hira.core.util.StringUtil;
import hira.support.nexacro.map.NexacroMapDTO;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * Base for Nexacro request adaptors: subclasses supply the two converte4In builders and
 * getModelName, and this class adds decryption, client-IP capture and the permission checks around
 * the first builder.
 */
public abstract class NexacroAdaptor implements NxUiAdaptor{
	/**
	 * Created with this.getClass(), so log output carries the concrete subclass name, not
	 * NexacroAdaptor.
	 */
	protected Log log = LogFactory.getLog(this.getClass());

	@Override
	public Object convert(HttpServletRequest request, String uri) throws Exception {
		// Skips decryption, IP capture and every permission check; the subclass sees the raw
		// servlet request and the uri.
		return converte4In(request,uri);
	}

	@Override
	public Object convert(HttpServletRequest request) throws Exception {
		InputStream inputStream;
		HttpPlatformRequest httpPlatformRequest = null;

		// Any failure while opening the stream or parsing the platform payload is rethrown as a
		// plain Exception that keeps the original as its cause.
		try{
			inputStream = request.getInputStream();
			httpPlatformRequest = new HttpPlatformRequest(inputStream);
			httpPlatformRequest.receiveData();
		}catch (Exception ex){
			ex.getStackTrace();
			throw new Exception("HttpPlatformRequest error", ex);
		}
		
		// Decryption runs on the already received platform request, so receiveData() must have
		// completed first.
		NexacroEncrypt nxcrEncrypt = new NexacroEncrypt();
		SafeSignOn.SSO sso = null;
		
		//복호화
		try{
			// Any decryption failure becomes SessionExpiredException, whose message says the
			// encrypted request cannot be decrypted and the key exchange must be done again; the
			// original cause is not attached.
			httpPlatformRequest = nxcrEncrypt.decrypt(request,httpPlatformRequest);	
		}catch (Exception e) {
			final String msg = "암호화 요청을 복호화 할 수 없습니다. 키교환을 다시 해야 합니다.";
			throw new SessionExpiredException(msg);
		}
		
		// The subclass builds the result from the decrypted platform data; whatever it returns is
		// what this method returns, after the checks below.
		Object dto = converte4In(httpPlatformRequest,request);
		
		// Uses an exact class comparison, so a null result or an instance of a NexacroMapDTO
		// subclass skips IP capture, session publishing and all permission checks.
		if(dto != null && dto.getClass().equals(NexacroMapDTO.class)){
			final NexacroMapDTO reqData = (NexacroMapDTO)dto;
			// Headers are tried in a fixed order and each later lookup runs only while clientIp is
			// still empty.
			String clientIp = StringUtil.isNullToString(request.getHeader("Proxy-Client-IP"));
			if(clientIp.equals("")){ 
				clientIp = StringUtil.isNullToString(request.getHeader("HTTP_CLIENT_IP"));
	        }  
			if(clientIp.equals("")){ 
				clientIp = StringUtil.isNullToString(request.getHeader("WL-Proxy-Client-IP"));
	        }  
			if(clientIp.equals("")){ 
				clientIp = StringUtil.isNullToString(request.getHeader("X_FORWARDED_FOR"));
	        }  
			if(clientIp.equals("")){   
				clientIp = StringUtil.isNullToString(request.getHeader("REMOTE_ADDR"));
	        }  
			if(clientIp.equals("")){
				// The socket's remote address is the last resort when none of the headers above
				// yielded a value.
				clientIp = StringUtil.isNullToString(request.getRemoteAddr());
			}  
			// The resolved address goes onto the DTO so later layers can read it without
			// consulting the servlet request.
			reqData.setIpAddr(clientIp);
			
			// getSession(true) creates a session when none exists, so every map request leaves one
			// behind with clientIp set.
			final HttpSession session = request.getSession(true);
			session.setAttribute("clientIp", clientIp);
			// Publishes the session through Spring's thread-bound request attributes; this needs a
			// request bound by Spring, because getRequestAttributes() returns null when none is
			// bound.
			RequestContextHolder.getRequestAttributes().setAttribute("HIRA_FRAMEWORK_REQUESTHOLDER_SESSION_ATTRIBUTE", session, RequestAttributes.SCOPE_SESSION);
			
			// Only logged-in requests, whose session holds userSession, go through the branch
			// selection and permission checks; for all others the DTO is returned as is.
			if(session.getAttribute("userSession") != null){
				/** 사용자 요청에 대한 보안 체크 시작**/				
				//client-server-session 포함 request 정보에 파라미터명이 BIZINTERSESSION, BIZINTRASESSION 등이 존재하지 않을 경우 체크 SKIP한다.
				if(reqData.containsParam("BIZINTERSESSION")){
					
				}else if(reqData.containsParam("BIZINTRASESSION")){
					//xplatform제어값 소식을 위해 파라미터 request에 적재 
					request.setAttribute("XDataRequest", reqData);
					// These user values come from request attributes, not the session, and unlike
					// the later branches they are used without nullConvert.
					final String ssEmpNo = (String)request.getAttribute("empNo");
					final String ssAdminYn = (String)request.getAttribute("adminYn");
					final String ssEamToken = (String)request.getAttribute("eamToken");
					// In this branch the screen, event and audit flags come from the DTO's input
					// variables rather than from a gdsEventTranInfo dataset.
					final String unitBizCd = (String)reqData.getInVar("eamUnitBizCd");
					final String scnId = (String)reqData.getInVar("eamScnId");
					final String evId = (String)reqData.getInVar("eamEvId");
					final String eamAdtYn = (String)reqData.getInVar("eamAdtYn");
					final String logWrtYn = (String)reqData.getInVar("logWrtYn");
		
					// The SSO lookup happens only when the user is not an admin, eamAdtYn is
					// exactly "Y" and the token is not an empty string; any other combination lets
					// the request through.
					if("Y".equals(ssAdminYn)){
					}else{
						if(!"Y".equals(eamAdtYn)) {
						}else{
							if("".equals(ssEamToken)){
							}else{
								log.debug("EAM info :  ssEmpNo : "+ssEmpNo+", unitBizCd : "+unitBizCd+", scnId : "+scnId+", evId : "+evId+", eamAdtYn : "+eamAdtYn+", logWrtYn : "+logWrtYn);
		
								// This branch builds its SSO client with 9000 as the second
								// argument, whereas the other branches below pass 7000.
								sso = new SafeSignOn.SSO("YOUR_SSO_KEY", 9000);
								
								final String eamToken = ssEamToken;
								// The resource path joins screen ID and event ID with no
								// separator, e.g. scnId "S01" and evId "E02" give
								// "/hiramenu/S01E02".
								final String srdn = "/hiramenu/"+scnId+evId;
								final String cip = "127.0.0.1";
								// A null or empty permission string means the user lacks the right
								// for this screen and event.
								final String permission = sso.getRolePermission(srdn, eamToken, cip);
								/** 사용자 요청에 대한 보안 체크 끝**/
								if(permission==null||"".equals(permission)){
									// The message names the screen ID and event ID and says the
									// EAM permission is missing and must be requested.
									final String msg = "화면ID : "+scnId+", 이벤트ID : "+ evId+"\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
									throw new BizException(msg);
								}
							}
						}
					}
					//EAM 접근제어 관련 XPlatform 제어값 설정 끝.
				}else{
					/** 사용자 요청에 대한 보안 체크 시작**/	
					if(CommonUtil.isSysCode("PM") && reqData.containsParam("PMSESSION")){				
						// This branch runs only when the system code is PM and the payload carries
						// PMSESSION; the branches after it are tested in order, so only the first
						// match runs.
						log.debug("############################# PMSESSION ");
						// Values pass through StringUtil.nullConvert before the string comparisons
						// in the access check below.
						String ssEmpNo = StringUtil.nullConvert((String)request.getAttribute("empNo"));
						String ssAdminYn = StringUtil.nullConvert((String)request.getAttribute("adminYn"));
						String ssEamToken = StringUtil.nullConvert((String)request.getAttribute("eamToken"));
						String unitBizCd = "";
						String scnId = "";
						String evId = "";
						String eamAdtYn = "";
						String logWrtYn = "";
						// The row-count guard means an empty gdsEventTranInfo leaves eamAdtYn as
						// "", so the SSO check further down cannot run for that request.
						if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataSet("gdsEventTranInfo").getRowCount()>0){
							//spClient에서 보낸 보안정보 설정데이터셋
							final Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
							//xdata 제어값 소스 전달을 위해 파라미터 request에 적재
							request.setAttribute("XDataSecureLog", dsSecure);
		
							// All five settings are read from the dataset map and normalised the
							// same way; rsYn is used only to decide whether query parameters are
							// exported.
							unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
							scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
							evId = StringUtil.nullConvert(dsSecure.get("evId"));
							eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));
							logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));
							final String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));
							
							//AOP에서 사용할 리스펀스데이터셋 쿼리로그 뺌
							if("Y".equals(logWrtYn) || "Y".equals(rsYn)){
								 //spClient에서 보낸 쿼리실행 파라미터 데이터셋
								 if(reqData.containsDataset("dsParam") && reqData.getDataSet("dsParam").getRowCount()>0){
									// An exactly named dsParam with rows wins; the name search
									// below runs only when it is absent or empty.
									request.setAttribute("XDataParam", reqData.getDsParam());
								 }else{
									 // Walks dataset names in the DTO's iteration order and stops
									 // at the first one containing "dsParam"; if none matches, key
									 // ends up as the last name, or "" when there are no datasets.
									 Iterator it = reqData.getDatasetNameIter();
									 String key = "";
									 while(it.hasNext()){
										 key = (String)it.next();
										 if(key.indexOf("dsParam") > -1) {
											 break;
										 }
									 }
									 // Re-tests the key because the loop may end without a match;
									 // for example datasets gdsEventTranInfo and dsParamSub leave
									 // key "dsParamSub", which passes and is exported if it has
									 // rows.
									 if(key.indexOf("dsParam") < 0 || !reqData.containsDataset(key)) {
										 
									 } else {
								 		 // If the name found is the exact dsParam that failed the
								 		 // earlier row check, this test fails too and no
								 		 // XDataParam is set.
								 		 if(reqData.containsDataset(key) && reqData.getDataSet(key).getRowCount()>0) {
											 Map<String, String> dsParam = reqData.getMap(key);
											 request.setAttribute("XDataParam", dsParam);
								 		 }
									 }
								 }
							}
						}
						//EAM 접근제어
						if("Y".equals(ssAdminYn)){
						}else{
							// eamAdtYn stays "" unless gdsEventTranInfo supplied it, so the lookup
							// below needs both that dataset and an explicit "Y".
							if(!"Y".equals(eamAdtYn)) {
							}else{
								if("".equals(ssEamToken)){
								}else{
									log.debug("EAM info :  ssEmpNo : "+ssEmpNo+", unitBizCd : "+unitBizCd+", scnId : "+scnId+", evId : "+evId+", eamAdtYn : "+eamAdtYn+", logWrtYn : "+logWrtYn);
									sso = new SafeSignOn.SSO("YOUR_SSO_KEY", 7000);
									final String eamToken = ssEamToken;
									final String srdn = "/hiramenu/"+scnId+evId;
									final String cip = "127.0.0.1";
									
									log.debug("############################# PMSESSION before getRolePermission ");
									// The client IP passed to the SSO call is the fixed loopback
									// literal above, not the clientIp resolved earlier in this
									// method.
									final String permission = sso.getRolePermission(srdn, eamToken, cip);
									log.debug("############################# PMSESSION after getRolePermission : "+permission);
									/** 사용자 요청에 대한 보안 체크 끝**/
									if(permission==null||"".equals(permission)){
										final String msg = "화면ID : "+scnId+", 이벤트ID : "+ evId+"\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
										log.info(msg);
										throw new BizException(msg);
									}
								}
							}
						}
					}else if(CommonUtil.isSysCode("RV") && reqData.containsParam("RVSESSION")){
						// Requires system code RV and the RVSESSION parameter; since it is tested
						// before the CHCSESSION branch, an RV request carrying both markers is
						// handled here.
						log.debug("############################# RVSESSION ");
						String ssEmpNo = StringUtil.nullConvert((String)request.getAttribute("empNo"));
						String ssAdminYn = StringUtil.nullConvert((String)request.getAttribute("adminYn"));
						String ssEamToken = StringUtil.nullConvert((String)request.getAttribute("eamToken"));
						String unitBizCd = "";
						String scnId = "";
						String evId = "";
						String eamAdtYn = "";
						String logWrtYn = "";
						// Same dataset handling as the PM branch: when gdsEventTranInfo has rows,
						// its map is exposed as XDataSecureLog and its flags drive logging and
						// access control.
						if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataSet("gdsEventTranInfo").getRowCount()>0){
							//spClient에서 보낸 보안정보 설정데이터셋
							Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
							//xdata 제어값 소스 전달을 위해 파라미터 request에 적재
							request.setAttribute("XDataSecureLog", dsSecure);
							unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
							scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
							evId = StringUtil.nullConvert(dsSecure.get("evId"));
							eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));
							logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));
							final String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));
		
							//AOP에서 사용할 리스펀스데이터셋 쿼리로그 뺌
							if("Y".equals(logWrtYn) || "Y".equals(rsYn)){
								 //spClient에서 보낸 쿼리실행 파라미터 데이터셋
								 if(reqData.containsDataset("dsParam") && reqData.getDataSet("dsParam").getRowCount()>0){
									 request.setAttribute("XDataParam", reqData.getDsParam());
								 }else{
									 // Fallback search for any dataset whose name contains
									 // dsParam, used when the exact dsParam is missing or has no
									 // rows.
									 Iterator it = reqData.getDatasetNameIter();
									 String key = "";
									 while(it.hasNext()){
										 key = (String)it.next();
										 if(key.indexOf("dsParam") > -1) {
											 break;
										 }
									 }
									 if(key.indexOf("dsParam") < 0 || !reqData.containsDataset(key)) {
										 
									 } else {
								 		 if(reqData.containsDataset(key) && reqData.getDataSet(key).getRowCount()>0) {
											 Map<String, String> dsParam = reqData.getMap(key);
											 request.setAttribute("XDataParam", dsParam);
								 		 }
									 }
								 }
							}
						}
						//EAM 접근제어
						if("Y".equals(ssAdminYn)){
						}else{
							// Admins skip the SSO call entirely regardless of the audit flag.
							if(!"Y".equals(eamAdtYn)) {
							}else{
								if("".equals(ssEamToken)){
								}else{
									log.debug("EAM info :  ssEmpNo : "+ssEmpNo+", unitBizCd : "+unitBizCd+", scnId : "+scnId+", evId : "+evId+", eamAdtYn : "+eamAdtYn+", logWrtYn : "+logWrtYn);
									
									sso = new SafeSignOn.SSO("YOUR_SSO_KEY", 7000);
									final String eamToken = ssEamToken;
									final String srdn = "/hiramenu/"+scnId+evId;
									final String cip = "127.0.0.1";
									
									log.debug("############################# RVSESSION before getRolePermission ");
									// A BizException thrown after this call ends conversion, so
									// the caller never receives the DTO.
									final String permission = sso.getRolePermission(srdn, eamToken, cip);
									log.debug("############################# RVSESSION after getRolePermission : "+permission);
		
									/** 사용자 요청에 대한 보안 체크 끝**/
									// 권한이 없으면 로그를 남기고 요청을 거부한다
									if(permission==null||"".equals(permission)){
										final String msg = "화면ID : "+scnId+", 이벤트ID : "+ evId+"\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
										log.info(msg);
										throw new BizException(msg);
									}
								}
							}
						}
					}else if(CommonUtil.isSysCode("RV") && "2".equals(CommonUtil.getRvSystemCode()) && reqData.containsParam("CHCSESSION")){
						// Needs system code RV, CommonUtil.getRvSystemCode() equal to "2" and a
						// CHCSESSION parameter, and is reached only when no RVSESSION parameter
						// was present.
						log.debug("############################# CHCSESSION ");
						String ssEmpNo = StringUtil.nullConvert((String)request.getAttribute("empNo"));
						String ssAdminYn = StringUtil.nullConvert((String)request.getAttribute("adminYn"));
						String ssEamToken = StringUtil.nullConvert((String)request.getAttribute("eamToken"));
						String unitBizCd = "";
						String scnId = "";
						String evId = "";
						String eamAdtYn = "";
						String logWrtYn = "";
						// Missing or empty gdsEventTranInfo leaves every EAM field empty, so this
						// branch then only applies the user attributes read above.
						if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataSet("gdsEventTranInfo").getRowCount()>0){
							//spClient에서 보낸 보안정보 설정데이터셋
							Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
							//xdata 제어값 소스 전달을 위해 파라미터 request에 적재
							request.setAttribute("XDataSecureLog", dsSecure);
							unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
							scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
							evId = StringUtil.nullConvert(dsSecure.get("evId"));
							eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));
							logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));
							final String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));
		
							//AOP에서 사용할 리스펀스데이터셋 쿼리로그 뺌
							if("Y".equals(logWrtYn) || "Y".equals(rsYn)){
								 //spClient에서 보낸 쿼리실행 파라미터 데이터셋
								 if(reqData.containsDataset("dsParam") && reqData.getDataSet("dsParam").getRowCount()>0){
									 request.setAttribute("XDataParam", reqData.getDsParam());
								 }else{
									 // The parameter lookup is identical across branches: an exact
									 // dsParam with rows first, else the first name containing
									 // dsParam.
									 Iterator it = reqData.getDatasetNameIter();
									 String key = "";
									 while(it.hasNext()){
										 key = (String)it.next();
										 if(key.indexOf("dsParam") > -1) {
											 break;
										 }
									 }
									 if(key.indexOf("dsParam") < 0 || !reqData.containsDataset(key)) {
										 
									 } else {
								 		 if(reqData.containsDataset(key) && reqData.getDataSet(key).getRowCount()>0) {
											 Map<String, String> dsParam = reqData.getMap(key);
											 request.setAttribute("XDataParam", dsParam);
								 		 }
									 }
								 }
							}
						}
						//EAM 접근제어
						if("Y".equals(ssAdminYn)){
						}else{
							if(!"Y".equals(eamAdtYn)) {
							}else{
								// An empty token skips the lookup, so a user with auditing on but
								// no token is not checked here.
								if("".equals(ssEamToken)){
								}else{
									log.debug("EAM info :  ssEmpNo : "+ssEmpNo+", unitBizCd : "+unitBizCd+", scnId : "+scnId+", evId : "+evId+", eamAdtYn : "+eamAdtYn+", logWrtYn : "+logWrtYn);
									
									sso = new SafeSignOn.SSO("YOUR_SSO_KEY", 7000);
									final String eamToken = ssEamToken;
									final String srdn = "/hiramenu/"+scnId+evId;
									final String cip = "127.0.0.1";
									
									log.debug("############################# RVSESSION before getRolePermission ");
									final String permission = sso.getRolePermission(srdn, eamToken, cip);
									log.debug("############################# RVSESSION after getRolePermission : "+permission);
		
									/** 사용자 요청에 대한 보안 체크 끝**/
									if(permission==null||"".equals(permission)){
										final String msg = "화면ID : "+scnId+", 이벤트ID : "+ evId+"\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
										throw new BizException(msg);
									}
								}
							}
						}
					}else if(CommonUtil.isSysCode("RV") && "3".equals(CommonUtil.getRvSystemCode()) && reqData.containsParam("SWCERTSESSION")){
						// Reached for system code RV with getRvSystemCode() equal to "3" and a
						// SWCERTSESSION parameter, after the RVSESSION and CHCSESSION tests fail.
						log.debug("############################# SWCERTSESSION ");
						String ssEmpNo = StringUtil.nullConvert((String)request.getAttribute("empNo"));
						String ssAdminYn = StringUtil.nullConvert((String)request.getAttribute("adminYn"));
						String ssEamToken = StringUtil.nullConvert((String)request.getAttribute("eamToken"));
						String unitBizCd = "";
						String scnId = "";
						String evId = "";
						String eamAdtYn = "";
						String logWrtYn = "";
						// The exported XDataSecureLog map is the same object whose values feed the
						// access check below.
						if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataSet("gdsEventTranInfo").getRowCount()>0){
							//spClient에서 보낸 보안정보 설정데이터셋
							Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
							//xdata 제어값 소스 전달을 위해 파라미터 request에 적재
							request.setAttribute("XDataSecureLog", dsSecure);
							unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
							scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
							evId = StringUtil.nullConvert(dsSecure.get("evId"));
							eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));
							logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));
							final String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));
		
							//AOP에서 사용할 리스펀스데이터셋 쿼리로그 뺌
							if("Y".equals(logWrtYn) || "Y".equals(rsYn)){
								 //spClient에서 보낸 쿼리실행 파라미터 데이터셋
								 if(reqData.containsDataset("dsParam") && reqData.getDataSet("dsParam").getRowCount()>0){
									 request.setAttribute("XDataParam", reqData.getDsParam());
								 }else{
									 Iterator it = reqData.getDatasetNameIter();
									 String key = "";
									 while(it.hasNext()){
										 key = (String)it.next();
										 if(key.indexOf("dsParam") > -1) {
											 break;
										 }
									 }
									 // A key that does not contain dsParam, or names a dataset the
									 // DTO does not hold, leaves XDataParam unset.
									 if(key.indexOf("dsParam") < 0 || !reqData.containsDataset(key)) {
										 
									 } else {
								 		 if(reqData.containsDataset(key) && reqData.getDataSet(key).getRowCount()>0) {
											 Map<String, String> dsParam = reqData.getMap(key);
											 request.setAttribute("XDataParam", dsParam);
								 		 }
									 }
								 }
							}
						}
						//EAM 접근제어
						if("Y".equals(ssAdminYn)){
						}else{
							if(!"Y".equals(eamAdtYn)) {
							}else{
								// Only a non-empty token triggers the remote permission lookup.
								if("".equals(ssEamToken)){
								}else{
									log.debug("EAM info :  ssEmpNo : "+ssEmpNo+", unitBizCd : "+unitBizCd+", scnId : "+scnId+", evId : "+evId+", eamAdtYn : "+eamAdtYn+", logWrtYn : "+logWrtYn);
									
									sso = new SafeSignOn.SSO("YOUR_SSO_KEY", 7000);
									final String eamToken = ssEamToken;
									final String srdn = "/hiramenu/"+scnId+evId;
									final String cip = "127.0.0.1";
									
									log.debug("############################# RVSESSION before getRolePermission ");
									final String permission = sso.getRolePermission(srdn, eamToken, cip);
									log.debug("############################# RVSESSION after getRolePermission : "+permission);
		
									/** 사용자 요청에 대한 보안 체크 끝**/
									if(permission==null||"".equals(permission)){
										final String msg = "화면ID : "+scnId+", 이벤트ID : "+ evId+"\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
										throw new BizException(msg);
									}
								}
							}
						}
			}else if(CommonUtil.isSysCode("AM") && reqData.containsParam("AMSESSION")){
				// Continues the same chain: system code AM with an AMSESSION parameter.
				log.debug("############################# AMSESSION  ");
				String ssEmpNo = StringUtil.nullConvert((String)request.getAttribute("empNo"));
				String ssAdminYn = StringUtil.nullConvert((String)request.getAttribute("adminYn"));
				String ssEamToken = StringUtil.nullConvert((String)request.getAttribute("eamToken"));
				String unitBizCd = "";
				String scnId = "";
				String evId = "";
				String eamAdtYn = "";
				String logWrtYn = "";
				// XDataSecureLog and XDataParam are request attributes, so they live only for this
				// request.
				if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataSet("gdsEventTranInfo").getRowCount()>0){
					//spClient에서 보낸 보안정보 설정데이터셋
					Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
					//xdata 제어값 소스 전달을 위해 파라미터 request에 적재
					request.setAttribute("XDataSecureLog", dsSecure);
					unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
					scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
					evId = StringUtil.nullConvert(dsSecure.get("evId"));
					eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));
					logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));
					final String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));

					//AOP에서 사용할 리스펀스데이터셋 쿼리로그 뺌
					if("Y".equals(logWrtYn) || "Y".equals(rsYn)){
						 //spClient에서 보낸 쿼리실행 파라미터 데이터셋
						 if(reqData.containsDataset("dsParam") && reqData.getDataSet("dsParam").getRowCount()>0){
							 request.setAttribute("XDataParam", reqData.getDsParam());
						 }else{
							 Iterator it = reqData.getDatasetNameIter();
							 String key = "";
							 while(it.hasNext()){
								 key = (String)it.next();
								 if(key.indexOf("dsParam") > -1) {
									 break;
								 }
							 }
							 // Reached only after the exact dsParam test failed, so any match here
							 // comes from the name search.
							 if(key.indexOf("dsParam") < 0 || !reqData.containsDataset(key)) {
								 
							 } else {
						 		 if(reqData.containsDataset(key) && reqData.getDataSet(key).getRowCount()>0) {
									 Map<String, String> dsParam = reqData.getMap(key);
									 request.setAttribute("XDataParam", dsParam);
						 		 }
							 }
						 }
					}
				}
				//EAM 접근제어
				if("Y".equals(ssAdminYn)){
				}else{
					if(!"Y".equals(eamAdtYn)) {
					}else{
						// The empty-string test works on the nullConvert result, so a missing
						// token attribute ends here only if nullConvert yields "".
						if("".equals(ssEamToken)){
						}else{
							log.debug("EAM info :  ssEmpNo : "+ssEmpNo+", unitBizCd : "+unitBizCd+", scnId : "+scnId+", evId : "+evId+", eamAdtYn : "+eamAdtYn+", logWrtYn : "+logWrtYn);
							
							sso = new SafeSignOn.SSO("YOUR_SSO_KEY", 7000);
							final String eamToken = ssEamToken;
							final String srdn = "/hiramenu/"+scnId+evId;
							final String cip = "127.0.0.1";
							
							log.debug("############################# AMSESSION before getRolePermission ");
							final String permission = sso.getRolePermission(srdn, eamToken, cip);
							log.debug("############################# AMSESSION after getRolePermission : "+permission);

							/** 사용자 요청에 대한 보안 체크 끝**/
							if(permission==null||"".equals(permission)){
								final String msg = "화면ID : "+scnId+", 이벤트ID : "+ evId+"\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
								throw new BizException(msg);
							}
						}
					}
				}
			}else if(CommonUtil.isSysCode("IM") && reqData.containsParam("IMSESSION")){
				// Handles system code IM with an IMSESSION parameter, using the same dataset and
				// access rules as the branches before it.
				log.debug("############################# IMSESSION  ");
				String ssEmpNo = StringUtil.nullConvert((String)request.getAttribute("empNo"));
				String ssAdminYn = StringUtil.nullConvert((String)request.getAttribute("adminYn"));
				String ssEamToken = StringUtil.nullConvert((String)request.getAttribute("eamToken"));
				String unitBizCd = "";
				String scnId = "";
				String evId = "";
				String eamAdtYn = "";
				String logWrtYn = "";
				// Without gdsEventTranInfo rows, neither XDataSecureLog nor XDataParam is set for
				// this request.
				if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataSet("gdsEventTranInfo").getRowCount()>0){
					//spClient에서 보낸 보안정보 설정데이터셋
					Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
					//xdata 제어값 소스 전달을 위해 파라미터 request에 적재
					request.setAttribute("XDataSecureLog", dsSecure);
					unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
					scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
					evId = StringUtil.nullConvert(dsSecure.get("evId"));
					eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));
					logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));
					final String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));

					//AOP에서 사용할 리스펀스데이터셋 쿼리로그 뺌
					if("Y".equals(logWrtYn) || "Y".equals(rsYn)){
						 //spClient에서 보낸 쿼리실행 파라미터 데이터셋
						 if(reqData.containsDataset("dsParam") && reqData.getDataSet("dsParam").getRowCount()>0){
							 request.setAttribute("XDataParam", reqData.getDsParam());
						 }else{
							 Iterator it = reqData.getDatasetNameIter();
							 String key = "";
							 while(it.hasNext()){
								 key = (String)it.next();
								 if(key.indexOf("dsParam") > -1) {
									 break;
								 }
							 }
							 // Same post-loop guard as the other branches; with no dataset names
							 // at all, key stays "" and nothing is exported.
							 if(key.indexOf("dsParam") < 0 || !reqData.containsDataset(key)) {
								 
							 } else {
						 		 if(reqData.containsDataset(key) && reqData.getDataSet(key).getRowCount()>0) {
									 Map<String, String> dsParam = reqData.getMap(key);
									 request.setAttribute("XDataParam", dsParam);
						 		 }
							 }
						 }
					}
				}
				//EAM 접근제어
				if("Y".equals(ssAdminYn)){
				}else{
					if(!"Y".equals(eamAdtYn)) {
					}else{
						if("".equals(ssEamToken)){
						}else{
							// The debug line prints employee number, unit code, screen, event and
							// both flags before the SSO call.
							log.debug("EAM info :  ssEmpNo : "+ssEmpNo+", unitBizCd : "+unitBizCd+", scnId : "+scnId+", evId : "+evId+", eamAdtYn : "+eamAdtYn+", logWrtYn : "+logWrtYn);
							
							sso = new SafeSignOn.SSO("YOUR_SSO_KEY", 7000);
							final String eamToken = ssEamToken;
							final String srdn = "/hiramenu/"+scnId+evId;
							final String cip = "127.0.0.1";
							
							log.debug("############################# IMSESSION before getRolePermission ");
							final String permission = sso.getRolePermission(srdn, eamToken, cip);
							log.debug("############################# IMSESSION after getRolePermission : "+permission);

							/** 사용자 요청에 대한 보안 체크 끝**/
							if(permission==null||"".equals(permission)){
								final String msg = "화면ID : "+scnId+", 이벤트ID : "+ evId+"\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
								throw new BizException(msg);
							}
						}
					}
				}
			}else if(CommonUtil.isSysCode("CO") && reqData.containsParam("COSESSION")){
				// Handles system code CO with a COSESSION parameter; its debug lines reuse the
				// IMSESSION label.
				log.debug("############################# COSESSION  ");
				String ssEmpNo = StringUtil.nullConvert((String)request.getAttribute("empNo"));
				String ssAdminYn = StringUtil.nullConvert((String)request.getAttribute("adminYn"));
				String ssEamToken = StringUtil.nullConvert((String)request.getAttribute("eamToken"));
				String unitBizCd = "";
				String scnId = "";
				String evId = "";
				String eamAdtYn = "";
				String logWrtYn = "";
				// Dataset extraction mirrors the IM branch, so both depend on the same
				// gdsEventTranInfo keys.
				if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataSet("gdsEventTranInfo").getRowCount()>0){
					//spClient에서 보낸 보안정보 설정데이터셋
					Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
					//xdata 제어값 소스 전달을 위해 파라미터 request에 적재
					request.setAttribute("XDataSecureLog", dsSecure);
					unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
					scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
					evId = StringUtil.nullConvert(dsSecure.get("evId"));
					eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));
					logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));
					final String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));

					//AOP에서 사용할 리스펀스데이터셋 쿼리로그 뺌
					if("Y".equals(logWrtYn) || "Y".equals(rsYn)){
						 //spClient에서 보낸 쿼리실행 파라미터 데이터셋
						 if(reqData.containsDataset("dsParam") && reqData.getDataSet("dsParam").getRowCount()>0){
							 request.setAttribute("XDataParam", reqData.getDsParam());
						 }else{
							 Iterator it = reqData.getDatasetNameIter();
							 String key = "";
							 while(it.hasNext()){
								 key = (String)it.next();
								 if(key.indexOf("dsParam") > -1) {
									 break;
								 }
							 }
							 if(key.indexOf("dsParam") < 0 || !reqData.containsDataset(key)) {
								 
							 } else {
						 		 if(reqData.containsDataset(key) && reqData.getDataSet(key).getRowCount()>0) {
									 Map<String, String> dsParam = reqData.getMap(key);
									 request.setAttribute("XDataParam", dsParam);
						 		 }
							 }
						 }
					}
				}
				//EAM 접근제어
				if("Y".equals(ssAdminYn)){
				}else{
					if(!"Y".equals(eamAdtYn)) {
					}else{
						// With auditing on, a non-admin user and a non-empty token, the lookup
						// below decides whether the request proceeds.
						if("".equals(ssEamToken)){
						}else{
							log.debug("EAM info :  ssEmpNo : "+ssEmpNo+", unitBizCd : "+unitBizCd+", scnId : "+scnId+", evId : "+evId+", eamAdtYn : "+eamAdtYn+", logWrtYn : "+logWrtYn);
							
							sso = new SafeSignOn.SSO("YOUR_SSO_KEY", 7000);
							final String eamToken = ssEamToken;
							final String srdn = "/hiramenu/"+scnId+evId;
							final String cip = "127.0.0.1";
							
							log.debug("############################# IMSESSION before getRolePermission ");
							final String permission = sso.getRolePermission(srdn, eamToken, cip);
							log.debug("############################# IMSESSION after getRolePermission : "+permission);

							/** 사용자 요청에 대한 보안 체크 끝**/
							if(permission==null||"".equals(permission)){
								final String msg = "화면ID : "+scnId+", 이벤트ID : "+ evId+"\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
								throw new BizException(msg);
							}
						}
					}
				}
			}else if(CommonUtil.isSysCode("BZ") && reqData.containsParam("BZSESSION")){
				// Handles system code BZ with a BZSESSION parameter.
				log.debug("############################# BZSESSION  ");
				String ssEmpNo = StringUtil.nullConvert((String)request.getAttribute("empNo"));
				String ssAdminYn = StringUtil.nullConvert((String)request.getAttribute("adminYn"));
				String ssEamToken = StringUtil.nullConvert((String)request.getAttribute("eamToken"));
				String unitBizCd = "";
				String scnId = "";
				String evId = "";
				String eamAdtYn = "";
				String logWrtYn = "";
				// The flags logWrtYn and rsYn, either being "Y", decide whether query parameters
				// are exported for later logging.
				if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataSet("gdsEventTranInfo").getRowCount()>0){
					//spClient에서 보낸 보안정보 설정데이터셋
					Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
					//xdata 제어값 소스 전달을 위해 파라미터 request에 적재
					request.setAttribute("XDataSecureLog", dsSecure);
					unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
					scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
					evId = StringUtil.nullConvert(dsSecure.get("evId"));
					eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));
					logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));
					final String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));

					//AOP에서 사용할 리스펀스데이터셋 쿼리로그 뺌
					if("Y".equals(logWrtYn) || "Y".equals(rsYn)){
						 //spClient에서 보낸 쿼리실행 파라미터 데이터셋
						 if(reqData.containsDataset("dsParam") && reqData.getDataSet("dsParam").getRowCount()>0){
							 request.setAttribute("XDataParam", reqData.getDsParam());
						 }else{
							 Iterator it = reqData.getDatasetNameIter();
							 String key = "";
							 while(it.hasNext()){
								 key = (String)it.next();
								 if(key.indexOf("dsParam") > -1) {
									 break;
								 }
							 }
							 if(key.indexOf("dsParam") < 0 || !reqData.containsDataset(key)) {
								 
							 } else {
						 		 if(reqData.containsDataset(key) && reqData.getDataSet(key).getRowCount()>0) {
									 Map<String, String> dsParam = reqData.getMap(key);
									 request.setAttribute("XDataParam", dsParam);
						 		 }
							 }
						 }
					}
				}
				//EAM 접근제어
				if("Y".equals(ssAdminYn)){
				}else{
					if(!"Y".equals(eamAdtYn)) {
					}else{
						if("".equals(ssEamToken)){
						}else{
							log.debug("EAM info :  ssEmpNo : "+ssEmpNo+", unitBizCd : "+unitBizCd+", scnId : "+scnId+", evId : "+evId+", eamAdtYn : "+eamAdtYn+", logWrtYn : "+logWrtYn);
							
							// A new SSO client is built for each checked request; nothing is kept
							// between calls.
							sso = new SafeSignOn.SSO("YOUR_SSO_KEY", 7000);
							final String eamToken = ssEamToken;
							final String srdn = "/hiramenu/"+scnId+evId;
							final String cip = "127.0.0.1";
							
							log.debug("############################# IMSESSION before getRolePermission ");
							final String permission = sso.getRolePermission(srdn, eamToken, cip);
							log.debug("############################# IMSESSION after getRolePermission : "+permission);

							/** 사용자 요청에 대한 보안 체크 끝**/
							if(permission==null||"".equals(permission)){
								final String msg = "화면ID : "+scnId+", 이벤트ID : "+ evId+"\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
								throw new BizException(msg);
							}
						}
					}
				}
			}else if(CommonUtil.isSysCode("AQ") && reqData.containsParam("AQSESSION")){
				// Handles system code AQ with an AQSESSION parameter, the last system-specific
				// branch.
				log.debug("############################# AQSESSION  ");
				String ssEmpNo = StringUtil.nullConvert((String)request.getAttribute("empNo"));
				String ssAdminYn = StringUtil.nullConvert((String)request.getAttribute("adminYn"));
				String ssEamToken = StringUtil.nullConvert((String)request.getAttribute("eamToken"));
				String unitBizCd = "";
				String scnId = "";
				String evId = "";
				String eamAdtYn = "";
				String logWrtYn = "";
				// Key names read from the map must match exactly; an absent key yields whatever
				// nullConvert returns for null.
				if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataSet("gdsEventTranInfo").getRowCount()>0){
					//spClient에서 보낸 보안정보 설정데이터셋
					Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
					//xdata 제어값 소스 전달을 위해 파라미터 request에 적재
					request.setAttribute("XDataSecureLog", dsSecure);
					unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
					scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
					evId = StringUtil.nullConvert(dsSecure.get("evId"));
					eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));
					logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));
					final String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));

					//AOP에서 사용할 리스펀스데이터셋 쿼리로그 뺌
					if("Y".equals(logWrtYn) || "Y".equals(rsYn)){
						 //spClient에서 보낸 쿼리실행 파라미터 데이터셋
						 if(reqData.containsDataset("dsParam") && reqData.getDataSet("dsParam").getRowCount()>0){
							 request.setAttribute("XDataParam", reqData.getDsParam());
						 }else{
							 Iterator it = reqData.getDatasetNameIter();
							 String key = "";
							 while(it.hasNext()){
								 key = (String)it.next();
								 if(key.indexOf("dsParam") > -1) {
									 break;
								 }
							 }
							 if(key.indexOf("dsParam") < 0 || !reqData.containsDataset(key)) {
								 
							 } else {
						 		 if(reqData.containsDataset(key) && reqData.getDataSet(key).getRowCount()>0) {
									 Map<String, String> dsParam = reqData.getMap(key);
									 request.setAttribute("XDataParam", dsParam);
						 		 }
							 }
						 }
					}
				}
				//EAM 접근제어
				if("Y".equals(ssAdminYn)){
				}else{
					if(!"Y".equals(eamAdtYn)) {
					}else{
						if("".equals(ssEamToken)){
						}else{
							log.debug("EAM info :  ssEmpNo : "+ssEmpNo+", unitBizCd : "+unitBizCd+", scnId : "+scnId+", evId : "+evId+", eamAdtYn : "+eamAdtYn+", logWrtYn : "+logWrtYn);
							
							// The permission path again combines scnId and evId directly after the
							// fixed prefix.
							sso = new SafeSignOn.SSO("YOUR_SSO_KEY", 7000);
							final String eamToken = ssEamToken;
							final String srdn = "/hiramenu/"+scnId+evId;
							final String cip = "127.0.0.1";
							
							log.debug("############################# IMSESSION before getRolePermission ");
							final String permission = sso.getRolePermission(srdn, eamToken, cip);
							log.debug("############################# IMSESSION after getRolePermission : "+permission);

							/** 사용자 요청에 대한 보안 체크 끝**/
							if(permission==null||"".equals(permission)){
								final String msg = "화면ID : "+scnId+", 이벤트ID : "+ evId+"\n의 EAM권한이 없습니다. 해당 권한을 요청하십시오.";
								throw new BizException(msg);
							}
						}
					}
				}
			}else if(reqData.containsParam("SAMPLESESSION")){
				// SAMPLESESSION is not tied to a system code and logs the whole DTO; it only
				// exports datasets and performs no SSO permission check.
				log.debug("############################# SAMPLESESSION : "+reqData);
				String ssEmpNo = StringUtil.nullConvert((String)request.getAttribute("empNo"));
				String ssAdminYn = StringUtil.nullConvert((String)request.getAttribute("adminYn"));
				String ssEamToken = StringUtil.nullConvert((String)request.getAttribute("eamToken"));
				String unitBizCd = "";
				String scnId = "";
				String evId = "";
				String eamAdtYn = "";
				String logWrtYn = "";
				// The user attributes read above are not used later in this branch, since it has
				// no access-control step.
				if(reqData.containsDataset("gdsEventTranInfo") && reqData.getDataSet("gdsEventTranInfo").getRowCount()>0){
					//spClient에서 보낸 보안정보 설정데이터셋
					Map<String, String> dsSecure = reqData.getMap("gdsEventTranInfo");
					//xdata 제어값 소스 전달을 위해 파라미터 request에 적재
					request.setAttribute("XDataSecureLog", dsSecure);
					unitBizCd = StringUtil.nullConvert(dsSecure.get("unitBizCd"));
					scnId = StringUtil.nullConvert(dsSecure.get("scnId"));
					evId = StringUtil.nullConvert(dsSecure.get("evId"));
					eamAdtYn = StringUtil.nullConvert(dsSecure.get("eamAdtYn"));
					logWrtYn = StringUtil.nullConvert(dsSecure.get("logWrtYn"));
					final String rsYn = StringUtil.nullConvert(dsSecure.get("rsYn"));
					//AOP에서 사용할 리스펀스데이터셋 쿼리로그 뺌
					if("Y".equals(logWrtYn) || "Y".equals(rsYn)){
						 //spClient에서 보낸 쿼리실행 파라미터 데이터셋
						 if(reqData.containsDataset("dsParam") && reqData.getDataSet("dsParam").getRowCount()>0){
							 request.setAttribute("XDataParam", reqData.getDsParam());
						 }else{
							 // Same fallback search as the other branches, exporting the first
							 // dsParam-like dataset that has rows.
							 Iterator it = reqData.getDatasetNameIter();
							 String key = "";
							 while(it.hasNext()){
								 key = (String)it.next();
								 if(key.indexOf("dsParam") > -1) {
									 break;
								 }
							 }
							 // Empty then-branch: a key without dsParam, or one the DTO lacks,
							 // leaves XDataParam unset.
							 if(key.indexOf("dsParam") < 0 || !reqData.containsDataset(key)) {
							 } else {
			                     if(reqData.containsDataset(key) && reqData.getDataSet(key).getRowCount()>0) {
									 Map<String, String> dsParam = reqData.getMap(key);
									 request.setAttribute("XDataParam", dsParam);
				                 }
							 }
						 }
					}
				}
			}
				}
			}
		}
		// Returns the subclass-built object unchanged; the steps above only add request and
		// session attributes, set the DTO's IP address, or throw.
		return dto;
	}

	/**
	 * Builds the result from the decrypted platform request, with the servlet request available
	 * for context; a NexacroMapDTO result enables the IP and permission steps.
	 */
	public abstract Object converte4In(HttpPlatformRequest request, HttpServletRequest httpServletRequest);
	/**
	 * Target of the uri overload of convert; its result gets no decryption, IP capture or
	 * permission checks from this class.
	 */
	public abstract Object converte4In(HttpServletRequest request, String uri);
	
	/**
	 * Declared again as abstract so every concrete adaptor must report its own model class.
	 */
	@Override 
	public abstract Class getModelName();
}
