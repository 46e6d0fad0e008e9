/*
 * Serializable input for MessageService.sendSMS, made from the sender number, recipient number and
 * text. The other fields are set with setters, or directly by classes in the same package, since
 * they have no access modifier.
 */
package hira.co.message;

public class SMSVO implements MessageVO {
	private static final long serialVersionUID = -5308893608475733798L;
	
	/**
	 * trNum starts at 0 and the String fields start as null until set.
	 */
	int trNum;
	String sndHtel;
	String recpHtel;
	String msgContn;
	String orgId;
	
	String silCd;		//지역코드
	String deptCd;		//부문코드
	String sndId;		//발신자사번
	String sndNm;		//발신자
	String busiCd;		//업무코드
	String sndDivType;	//유형	
	String sndDivNm;	//유형명
	String ykiho;		//요양기관번호
	String cvaplpNm;	//요양기관명
	
	/**
	 * The only constructor, so every instance has these three values set.
	 */
	public SMSVO(String sndHtel, String recpHtel, String msgContn) {
		this.sndHtel = sndHtel;
		this.recpHtel = recpHtel;
		this.msgContn = msgContn;
	}
	
	public String getSndId() {
		return sndId;
	}
	/**
	 * Several setter parameters are named differently from the fields they write, as empNo here
	 * writes sndId, but each getter and setter pair reads and writes the same field.
	 */
	public void setSndId(String empNo) {
		this.sndId = empNo;
	}
	public String getRecpHtel() {
		return recpHtel;
	}
	public void setRecpHtel(String recpNo) {
		this.recpHtel = recpNo;
	}
	public String getSndHtel() {
		return sndHtel;
	}
	public void setSndHtel(String sndNo) {
		this.sndHtel = sndNo;
	}
	public String getMsgContn() {
		return msgContn;
	}
	public void setMsgContn(String msg) {
		this.msgContn = msg;
	}
	public String getSilCd() {
		return silCd;
	}
	public void setSilCd(String rlCd) {
		this.silCd = rlCd;
	}
	public String getDeptCd() {
		return deptCd;
	}
	public void setDeptCd(String sbCd) {
		this.deptCd = sbCd;
	}
	public String getBusiCd() {
		return busiCd;
	}
	public void setBusiCd(String bizCd) {
		this.busiCd = bizCd;
	}
	public String getSndNm() {
		return sndNm;
	}
	public void setSndNm(String chargpNm) {
		this.sndNm = chargpNm;
	}
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public String getSndDivType() {
		return sndDivType;
	}
	public void setSndDivType(String sndDivType) {
		this.sndDivType = sndDivType;
	}
	public String getSndDivNm() {
		return sndDivNm;
	}
	public void setSndDivNm(String sndDivNm) {
		this.sndDivNm = sndDivNm;
	}
	public String getYkiho() {
		return ykiho;
	}
	public void setYkiho(String ykiho) {
		this.ykiho = ykiho;
	}
	public String getCvaplpNm() {
		return cvaplpNm;
	}
	public void setCvaplpNm(String cvaplpNm) {
		this.cvaplpNm = cvaplpNm;
	}
	public int getTrNum() {
		return trNum;
	}
	public void setTrNum(int trNum) {
		this.trNum = trNum;
	}
}
