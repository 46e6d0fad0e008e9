/*
 * Holds the signed-in user's identity, organization, certificate and login details as one
 * serializable bean, so the data can live in a session and be read back later. Each field has a
 * plain getter and setter, and no method reads or changes any other field. Most organization
 * fields come in pairs: a home value, and a value with the "pstn" prefix. Four getters
 * (ssoServiceType, returnURL, ykihoNm, ssBackDoorYN) turn a null field into "" and store it. Every
 * other getter returns the field as it is, so its value may be null or "" depending on its
 * default.
 */
package hira.core.vo;

import java.io.Serializable;

/**
 * Every field is a String, so each one can be written by Java serialization without any custom
 * writeObject or readObject code.
 */
public class UserSessionVO implements Serializable
{
	/**
	 * With a fixed serialVersionUID, an instance serialized before a rebuild still deserializes,
	 * as long as the fields still match. Changing this value makes Java reject those earlier
	 * serialized objects with InvalidClassException.
	 */
	private static final long serialVersionUID = 4220995889836229077L;
	/**
	 * The fields have no access modifier, so any class in hira.core.vo can read or write them
	 * directly. Such code skips the getters that replace null with "".
	 */
	String userId =null; 			//로그인 사용자Id (요양기관번호-의료인번호 형식 포함)
	String userName =null;			//로그인 사용자 성명
	String pstnUserName =null;		//존재지국 로그인 사용자 성명
	String userPwd =null;			//비밀번호
	String userGroup =null;			//사용자 그룹 
	String empNo =null;				//사번
	String pstnEmpNo =null;			//존재지국 사번
	String ssn =null;               //사업자번호  
	String brchCd =null;			//지국 코드
	String pstnBrchCd =null;		//존재지국 코드
	String brchNm =null;			//지국명
	String pstnBrchNm =null;		//존재지국명
	String silCd =null;				//실 코드
	String pstnSilCd =null;			//존재지국 실 코드
	String silNm =null;				//실명
	String pstnSilNm =null;			//존재지국 실명
	String deptCd =null;			//부 코드
	/**
	 * dpchDeptCd and connDeptCd start as null, but dpchDeptNm, dpchSilCd and dpchSilNm start as
	 * "". Code that tests whether a value is set must allow for both.
	 */
	String dpchDeptCd =null;
	String connDeptCd =null;
	String pstnDeptCd =null;		//존재지국 부 코드
	String deptNm =null;			//부명
	String pstnDeptNm =null;		//존재지국 부명
	String dutyCd =null;			//직위 코드
	String dutyNm =null;			//직위명
	String dtgrdCd =null;			//직급 코드
	String dtgrdNm =null;			//직급명
	String organNo =null;			//요양기관번호
	String otel =null;				//사내전화번호
	String htel =null;				//휴대폰번호
	String src =null;				//퇴직자 column OS정보
	/**
	 * This field starts as "" rather than null, but getAdminYn returns it as it is. The getter
	 * only gives null if setAdminYn(null) was called.
	 */
	String adminYn ="";				//본부용 데이터
	String ssoServiceType ="";		//CSSO와 일반 SSO 구분자
	String rvEmpAuthTp =null;		//사용자 실지국 트랜잭션 체크 종류(Action READ:조회/WRITE:입력)
	String humClfyCd =null;
	/**
	 * getReturnURL replaces null with "", so callers can join this value into a string without
	 * getting the text "null".
	 */
	String returnURL="";			//SSO 로그인-로그아웃 URL
	String certNotAfter=null;		//공인인증서 만료 날짜
	String certYn=null;				//공인인증서 존재 여부
	String lastLoginDthms=null;		//마지막 로그인 시간
	String pwdUpdDthms=null;		//마지막 비밀번호 변경 시간
	String entrDthms=null;			//자료등록일시
	/**
	 * 요양기관인 경우 요양기관별 CODE 
	 */
	String yoyangId=null;			
	String ykihoNm ="";	 			//요양기관명
	String email ="";				//이메일
	String loginSno ="";			//의료인-요양기관번호 ('-' 7자리)  ( 예: 00000-00000 )
	//공인인증서 비밀번호 일치여부 체크
	String ouserLoginYn ="";		//Certificate Login User Yes or No

	String posiTpCd ="";			//직책유형코드
	/**
	 * This is the only String field with no initializer, so it is null until something sets it.
	 * getSsBackDoorYN returns "" in that case.
	 */
	String ssBackDoorYN;			//강제패스여부
	
	String loginType ="";			//로그인구분으로 C0는 SSO C1은 공인인증서 로그인 정보를 저장한다 
	
	String acntUnitCd ="";			//사업장코드
	String acntUnitNm ="";			//사업장명
	String connEno ="";				//소속사번
	
	String userAuths ="";			//감사 권한그룹 정보를 넣어 준다
	
	String dpchDeptNm = ""; 
	String dpchSilCd  = "";
	String dpchSilNm  = "";		

	String deptBizTpCd = "";
	String rdptpCd = "";    

	/**
	 * loginSno starts as "", so this getter returns "" rather than null on a new instance.
	 */
	public String getLoginSno() {
		return loginSno;
	}
	public void setLoginSno(String loginSno) {
		this.loginSno = loginSno;
	}
	public String getOuserLoginYn() {
		return ouserLoginYn;
	}
	public void setOuserLoginYn(String ouserLoginYn) {
		this.ouserLoginYn = ouserLoginYn;
	}
	/**
	 * userId starts as null and the getter adds no default, so a new instance returns null here.
	 */
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPstnUserName() {
		return pstnUserName;
	}
	/**
	 * The parameter is named userName, but only pstnUserName is written; the home userName field
	 * is left as it was. setPstnBrchNm, setPstnSilNm and setPstnDeptNm work the same way.
	 */
	public void setPstnUserName(String userName) {
		this.pstnUserName = userName;
	}
	public String getUserPwd() {
		return userPwd;
	}
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
	public String getUserGroup() {
		return userGroup;
	}
	public void setUserGroup(String userGroup) {
		this.userGroup = userGroup;
	}
	public String getEmpNo() {
		return empNo;
	}
	public void setEmpNo(String empNo) {
		this.empNo = empNo;
	}
	public String getPstnEmpNo() {
		return pstnEmpNo;
	}
	public void setPstnEmpNo(String pstnEmpNo) {
		this.pstnEmpNo = pstnEmpNo;
	}
	public String getSsn() {
		return ssn;
	}
	public void setSsn(String ssn) {
		this.ssn = ssn;
	}
	public String getBrchCd() {
		return brchCd;
	}
	public void setBrchCd(String brchCd) {
		this.brchCd = brchCd;
	}
	public String getPstnBrchCd() {
		return pstnBrchCd;
	}
	public void setPstnBrchCd(String pstnBrchCd) {
		this.pstnBrchCd = pstnBrchCd;
	}
	public String getBrchNm() {
		return brchNm;
	}
	public void setBrchNm(String brchNm) {
		this.brchNm = brchNm;
	}
	public String getPstnBrchNm() {
		return pstnBrchNm;
	}
	public void setPstnBrchNm(String brchNm) {
		this.pstnBrchNm = brchNm;
	}
	public String getSilCd() {
		return silCd;
	}
	public void setSilCd(String silCd) {
		this.silCd = silCd;
	}
	public String getPstnSilCd() {
		return pstnSilCd;
	}
	public void setPstnSilCd(String pstnSilCd) {
		this.pstnSilCd = pstnSilCd;
	}
	public String getSilNm() {
		return silNm;
	}
	public void setSilNm(String silNm) {
		this.silNm = silNm;
	}
	public String getPstnSilNm() {
		return pstnSilNm;
	}
	public void setPstnSilNm(String silNm) {
		this.pstnSilNm = silNm;
	}
	public String getDeptCd() {
		return deptCd;
	}
	public void setDeptCd(String deptCd) {
		this.deptCd = deptCd;
	}
	public String getDpchDeptCd() {
		return dpchDeptCd;
	}
	public void setDpchDeptCd(String dpchDeptCd) {
		this.dpchDeptCd = dpchDeptCd;
	}
	public String getConnDeptCd() {
		return connDeptCd;
	}
	public void setConnDeptCd(String connDeptCd) {
		this.connDeptCd = connDeptCd;
	}
	public String getPstnDeptCd() {
		return pstnDeptCd;
	}
	public void setPstnDeptCd(String pstnDeptCd) {
		this.pstnDeptCd = pstnDeptCd;
	}
	public String getDeptNm() {
		return deptNm;
	}
	public void setDeptNm(String deptNm) {
		this.deptNm = deptNm;
	}
	public String getPstnDeptNm() {
		return pstnDeptNm;
	}
	public void setPstnDeptNm(String deptNm) {
		this.pstnDeptNm = deptNm;
	}
	public String getDutyCd() {
		return dutyCd;
	}
	public void setDutyCd(String dutyCd) {
		this.dutyCd = dutyCd;
	}
	public String getDutyNm() {
		return dutyNm;
	}
	public void setDutyNm(String dutyNm) {
		this.dutyNm = dutyNm;
	}
	/**
	 * setAdminYn stores whatever it is given, including null. Its getter, getAdminYn, comes later
	 * in the class.
	 */
	public void setAdminYn(String adminYn) {
		this.adminYn = adminYn;
	}
	public String getDtgrdCd() {
		return dtgrdCd;
	}
	public void setDtgrdCd(String dtgrdCd) {
		this.dtgrdCd = dtgrdCd;
	}
	public String getDtgrdNm() {
		return dtgrdNm;
	}
	public void setDtgrdNm(String dtgrdNm) {
		this.dtgrdNm = dtgrdNm;
	}
	public String getOrganNo() {
		return organNo;
	}
	public void setOrganNo(String organNo) {
		this.organNo = organNo;
	}
	public String getOtel() {
		return otel;
	}
	public void setOtel(String otel) {
		this.otel = otel;
	}
	public String getHtel() {
		return htel;
	}
	public void setHtel(String htel) {
		this.htel = htel;
	}
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public String getAdminYn() {
		return this.adminYn;
	}
	public String getSsoServiceType() {
		// The getter writes "" back into the field when it finds null, so reading has a side
		// effect. For example, after setSsoServiceType(null), the first call to getSsoServiceType
		// stores "". A later direct read of the field in this package then sees "" rather than
		// null.
		if(null==this.ssoServiceType){ this.ssoServiceType = "";}
		return this.ssoServiceType;
	}
	public void setSsoServiceType(String ssoServiceType) {
		this.ssoServiceType = ssoServiceType;
	}
	public String getReturnURL() {
		// This works the same way as getSsoServiceType: a null returnURL is replaced with "",
		// stored, and returned.
		if(null==this.returnURL){ this.returnURL = "";}
		return this.returnURL;
	}
	public void setReturnURL(String returnURL) {
		this.returnURL = returnURL;
	}
	public String getCertNotAfter() {
		return certNotAfter;
	}
	public void setCertNotAfter(String certNotAfter) {
		this.certNotAfter = certNotAfter;
	}
	public String getCertYn() {
		return certYn;
	}
	public void setCertYn(String certYn) {
		this.certYn = certYn;
	}
	public String getLastLoginDthms() {
		return lastLoginDthms;
	}
	public void setLastLoginDthms(String lastLoginDthms) {
		this.lastLoginDthms = lastLoginDthms;
	}
	/**
	 *@return Returns the pwdUpdDthms.
	 */
	public String getPwdUpdDthms() 
	{
		return pwdUpdDthms;
	}
	/**
	 *@param pwdUpdDthms The pwdUpdDthms to set.
	 */
	public void setPwdUpdDthms(String pwdUpdDthms) 
	{
		this.pwdUpdDthms = pwdUpdDthms;
	}
	/**
	 *@return Returns the entrDthms.
	 */
	public String getEntrDthms() 
	{
		return entrDthms;
	}
	/**
	 *@param entrDthms The entrDthms to set.
	 */
	public void setEntrDthms(String entrDthms) 
	{
		this.entrDthms = entrDthms;
	}
	public String getYoyangId() {
		return yoyangId;
	}
	public void setYoyangId(String yoyangId) {
		this.yoyangId = yoyangId;
	}
	public String getYkihoNm() {
		// ykihoNm starts as "", so this branch only runs after setYkihoNm(null). The getter then
		// stores "" and returns it.
		if(null==this.ykihoNm){ this.ykihoNm = "";}
		return ykihoNm;
	}
	public void setYkihoNm(String ykihoNm) {
		this.ykihoNm = ykihoNm;
	}
	public String getEmail() {
		return email;
	}
	/**
	 * The value passed in is stored in email without any check or change. getEmail returns it as
	 * it is, which can be null.
	 */
	public void setEmail(String usermail) {
		this.email = usermail;
	}
	public String getSsBackDoorYN() {
		// A new instance has ssBackDoorYN null, so the first call to this getter stores "" and
		// returns it. After setSsBackDoorYN("Y"), it returns "Y" unchanged.
		if(null==this.ssBackDoorYN){ this.ssBackDoorYN = "";}
		return ssBackDoorYN;
	}
	public void setSsBackDoorYN(String ssBackDoorYN) {
		this.ssBackDoorYN = ssBackDoorYN;
	}
	public String getLoginType() {
		// loginType starts as "", so before any login code sets it this getter returns "" rather
		// than either of the codes listed on the field.
		return loginType;
	}
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
	public String getAcntUnitCd() {
		return acntUnitCd;
	}
	public void setAcntUnitCd(String acntUnitCd) {
		this.acntUnitCd = acntUnitCd;
	}
	public String getAcntUnitNm() {
		return acntUnitNm;
	}
	public void setAcntUnitNm(String acntUnitNm) {
		this.acntUnitNm = acntUnitNm;
	}
	public String getRvEmpAuthTp() {
		return rvEmpAuthTp;
	}
	public void setRvEmpAuthTp(String rvEmpAuthTp) {
		this.rvEmpAuthTp = rvEmpAuthTp;
	}
	public String getConnEno() {
		return connEno;
	}
	public void setConnEno(String connEno) {
		this.connEno = connEno;
	}
	/**
	 * userAuths is one String that starts as ""; this class neither splits it nor checks its
	 * contents.
	 */
	public String getUserAuths() {
		return userAuths;
	}
	public void setUserAuths(String userAuths) {
		this.userAuths = userAuths;
	}
	public String getPosiTpCd() {
		return posiTpCd;
	}
	public void setPosiTpCd(String posiTpCd) {
		this.posiTpCd = posiTpCd;
	}
	public String getDpchDeptNm() {
		return dpchDeptNm;
	}
	public void setDpchDeptNm(String dpchDeptNm) {
		this.dpchDeptNm = dpchDeptNm;
	}
	public String getDpchSilCd() {
		return dpchSilCd;
	}
	public void setDpchSilCd(String dpchSilCd) {
		this.dpchSilCd = dpchSilCd;
	}
	public String getDpchSilNm() {
		return dpchSilNm;
	}
	public void setDpchSilNm(String dpchSilNm) {
		this.dpchSilNm = dpchSilNm;
	}
	/**
	 * humClfyCd starts as null, but deptBizTpCd and rdptpCd below start as "". Callers reading
	 * these three must handle null and empty alike.
	 */
	public String getHumClfyCd() {
		return humClfyCd;
	}
	public void setHumClfyCd(String humClfyCd) {
		this.humClfyCd = humClfyCd;
	}
	public String getDeptBizTpCd() {
		return deptBizTpCd;
	}
	public void setDeptBizTpCd(String deptBizTpCd) {
		this.deptBizTpCd = deptBizTpCd;
	}
	public String getRdptpCd() {
		return rdptpCd;
	}
	/**
	 * Like the other setters, this stores its argument with no check, so setRdptpCd(null) makes
	 * getRdptpCd return null.
	 */
	public void setRdptpCd(String rdptpCd) {
		this.rdptpCd = rdptpCd;
	}
	
	
}
