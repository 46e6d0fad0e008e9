/*
 * Serializable input for MessageService.sendMail. It is built from sender, recipient and two type
 * codes, and the other fields are set later. addParam grows emailParaTxt as key=value pairs joined
 * by "&". The fields have no access modifier, so any class in hira.co.message can read or write
 * them directly.
 */
package hira.co.message;

import org.apache.commons.lang.StringUtils;

public class MailVO implements MessageVO {
	private static final long serialVersionUID = -3952197884200325242L;
	
	/**
	 * The two long fields start at 0, and each String without an initializer starts as null.
	 */
	long emailSndSeq = 0;		//이메일발송일련번호  
	String cvaplTyCd;	//수급자유형코드 (Not Null)
	String emailTyCd;	//이메일유형코드 (Not Null)
	String uniRcvNo;	//통합접수번호
	String ccnsRcvNo;	//요양접수번호
	String recpEmail;	//수신이메일 (Not Null)
	String sndEmail;	//발신이메일 (Not Null)
	String emailTtl;	//이메일제목  
	String emailDtlTxt;	//이메일상세내용 
	String emailParaTxt;//이메일변수텍스트 
	String sndStatCd;	//발송상태코드 
	long errCnt = 0;  	//오류건수  
	String sndYmdHms;	//발송일시 
	String prcpEno;		//수급자사번   
	String enfcDocNo;	//공문서번호
	String enfcDd;		//집행일자 
	String regYmdHms;	//등록일시
	
	/**
	 * The only constructor, so every instance starts with these four values set.
	 */
	public MailVO(String sndEmail, String recpEmail, String cvaplTyCd, String emailTyCd) {
		this.sndEmail = sndEmail;
		this.recpEmail = recpEmail;
		this.cvaplTyCd = cvaplTyCd;
		this.emailTyCd = emailTyCd;
	}
	public long getEmailSndSeq() {
		return emailSndSeq;
	}
	public void setEmailSndSeq(long emailSndSeq) {
		this.emailSndSeq = emailSndSeq;
	}
	public String getCvaplTyCd() {
		return cvaplTyCd;
	}
	public void setCvaplTyCd(String cvaplTyCd) {
		this.cvaplTyCd = cvaplTyCd;
	}
	public String getEmailTyCd() {
		return emailTyCd;
	}
	public void setEmailTyCd(String emailTyCd) {
		this.emailTyCd = emailTyCd;
	}
	public String getUniRcvNo() {
		return uniRcvNo;
	}
	public void setUniRcvNo(String uniRcvNo) {
		this.uniRcvNo = uniRcvNo;
	}
	public String getCcnsRcvNo() {
		return ccnsRcvNo;
	}
	public void setCcnsRcvNo(String ccnsRcvNo) {
		this.ccnsRcvNo = ccnsRcvNo;
	}
	public String getRecpEmail() {
		return recpEmail;
	}
	public void setRecpEmail(String recpEmail) {
		this.recpEmail = recpEmail;
	}
	public String getSndEmail() {
		return sndEmail;
	}
	public void setSndEmail(String sndEmai) {
		this.sndEmail = sndEmai;
	}
	public String getEmailTtl() {
		return emailTtl;
	}
	public void setEmailTtl(String emailTtl) {
		this.emailTtl = emailTtl;
	}
	public String getEmailDtlTxt() {
		return emailDtlTxt;
	}
	public void setEmailDtlTxt(String emailDtlTxt) {
		this.emailDtlTxt = emailDtlTxt;
	}
	public String getEmailParaTxt() {
		return emailParaTxt;
	}
	public void setEmailParaTxt(String emailParaTxt) {
		this.emailParaTxt = emailParaTxt;
	}
	public String getSndStatCd() {
		return sndStatCd;
	}
	public void setSndStatCd(String sndStatCd) {
		this.sndStatCd = sndStatCd;
	}
	public long getErrCnt() {
		return errCnt;
	}
	public void setErrCnt(long errCnt) {
		this.errCnt = errCnt;
	}
	public String getSndYmdHms() {
		return sndYmdHms;
	}
	public void setSndYmdHms(String sndYmdHms) {
		this.sndYmdHms = sndYmdHms;
	}
	public String getPrcpEno() {
		return prcpEno;
	}
	public void setPrcpEno(String prcpEno) {
		this.prcpEno = prcpEno;
	}
	public String getEnfcDocNo() {
		return enfcDocNo;
	}
	public void setEnfcDocNo(String enfcDocNo) {
		this.enfcDocNo = enfcDocNo;
	}
	public String getEnfcDd() {
		return enfcDd;
	}
	public void setEnfcDd(String enfcDd) {
		this.enfcDd = enfcDd;
	}
	public String getRegYmdHms() {
		return regYmdHms;
	}
	public void setRegYmdHms(String regYmdHms) {
		this.regYmdHms = regYmdHms;
	}

	/**
	 * Starting from null, addParam("a","1") gives "a=1", then addParam("b","2") gives "a=1&b=2". A
	 * blank value such as "  " is reset to "" before appending. Keys and values go in as given
	 * without encoding, and a null value becomes the text "null". The full string is returned.
	 */
	public String addParam(String key, String value) {
		StringBuffer sb = new StringBuffer();
		
		if (StringUtils.isNotBlank(emailParaTxt)) {
			sb.append("&");
		} else {
			emailParaTxt = "";
		}
		sb.append(key);
		sb.append("=");
		sb.append(value);
		
		emailParaTxt = emailParaTxt + sb.toString();
		return emailParaTxt;
	}
}
