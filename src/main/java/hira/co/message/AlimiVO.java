/*
 * Mutable, serializable input for MessageService.sendAlimi: twenty-two String fields, each with a
 * plain getter and setter and no validation or logic between fields.
 */
package hira.co.message;

public class AlimiVO implements MessageVO {
	/**
	 * A fixed ID lets serialized instances still be read after recompiling; changing it makes
	 * objects serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -5001305738712195497L;
	
	/**
	 * Every field starts non-null, so getters on a fresh object return "" and never null.
	 */
	private String seperId = ""; // 구분자식별자 (Not Null)
	private String seperNm = ""; // 구분자명 (Not Null)
	private String sndDeptCd = ""; // 발신부서코드 (Not Null)
	/**
	 * msgTpCd, recpCfrYn and mbTpCd start at "1"; every other field starts at "".
	 */
	private String msgTpCd = "1"; // 메세지유형코드 (Not Null) default:'1'
	private String recpMsgCd = ""; // 수신메세지코드 (Not Null)
	private String recpCfrYn = "1"; // 수신확인여부 (Not Null) default:'1'
	private String msgTtl = ""; // 메세지제목 (Not Null)
	private String msgTxt = ""; // 메세지내용 (Not Null)
	private String prsYn = ""; // 처리여부
	/**
	 * Date-times are kept as plain strings, and no format is checked here.
	 */
	private String tickStaDt = ""; // 수신시작일시
	private String tickEndDt = ""; // 수신종료일시
	/**
	 * This field starts at "" like its neighbours, and no code here reads or sets it except its
	 * getter and setter.
	 */
	private String apndFileInfm = "";
	private String relUrlInfm = ""; // 관련링크정보
	private String fileSno = ""; // 파일순번
	private String apndFilePth = ""; // 첨부파일경로
	/**
	 * The size is a string as well, so "1024" stays text and nothing here converts it to a number.
	 */
	private String fileSz = ""; // 파일크기
	private String olFileNm = ""; // 원파일명
	private String recppId = ""; // 수신자식별자
	private String keyTpCd = ""; // 키유형코드 (Not Null)
	private String mbTpCd = "1"; // 의료기구구분코드 (Not Null) default:1
	private String dtlTpCd = ""; // 상세유형코드 
	private String recppNm = ""; // 수신자명

	public String getSeperId() {
		return seperId;
	}
	/**
	 * Setters store any value, null included, so the Not Null notes on the fields are not enforced
	 * by this class.
	 */
	public void setSeperId(String seperId) {
		this.seperId = seperId;
	}
	public String getSeperNm() {
		return seperNm;
	}
	public void setSeperNm(String seperNm) {
		this.seperNm = seperNm;
	}
	public String getSndDeptCd() {
		return sndDeptCd;
	}
	public void setSndDeptCd(String sndDeptCd) {
		this.sndDeptCd = sndDeptCd;
	}
	public String getMsgTpCd() {
		return msgTpCd;
	}
	public void setMsgTpCd(String msgTpCd) {
		this.msgTpCd = msgTpCd;
	}
	public String getRecpMsgCd() {
		return recpMsgCd;
	}
	public void setRecpMsgCd(String recpMsgCd) {
		this.recpMsgCd = recpMsgCd;
	}
	public String getRecpCfrYn() {
		return recpCfrYn;
	}
	public void setRecpCfrYn(String recpCfrYn) {
		this.recpCfrYn = recpCfrYn;
	}
	public String getMsgTtl() {
		return msgTtl;
	}
	public void setMsgTtl(String msgTtl) {
		this.msgTtl = msgTtl;
	}
	public String getMsgTxt() {
		return msgTxt;
	}
	public void setMsgTxt(String msgTxt) {
		this.msgTxt = msgTxt;
	}
	public String getPrsYn() {
		return prsYn;
	}
	public void setPrsYn(String prsYn) {
		this.prsYn = prsYn;
	}
	public String getTickStaDt() {
		return tickStaDt;
	}
	public void setTickStaDt(String tickStaDt) {
		this.tickStaDt = tickStaDt;
	}
	public String getTickEndDt() {
		return tickEndDt;
	}
	public void setTickEndDt(String tickEndDt) {
		this.tickEndDt = tickEndDt;
	}
	public String getApndFileInfm() {
		return apndFileInfm;
	}
	public void setApndFileInfm(String apndFileInfm) {
		this.apndFileInfm = apndFileInfm;
	}
	public String getRelUrlInfm() {
		return relUrlInfm;
	}
	public void setRelUrlInfm(String relUrlInfm) {
		this.relUrlInfm = relUrlInfm;
	}
	public String getFileSno() {
		return fileSno;
	}
	public void setFileSno(String fileSno) {
		this.fileSno = fileSno;
	}
	public String getApndFilePth() {
		return apndFilePth;
	}
	public void setApndFilePth(String apndFilePth) {
		this.apndFilePth = apndFilePth;
	}
	public String getFileSz() {
		return fileSz;
	}
	public void setFileSz(String fileSz) {
		this.fileSz = fileSz;
	}
	public String getOlFileNm() {
		return olFileNm;
	}
	public void setOlFileNm(String olFileNm) {
		this.olFileNm = olFileNm;
	}
	public String getRecppId() {
		return recppId;
	}
	public void setRecppId(String recppId) {
		this.recppId = recppId;
	}
	public String getKeyTpCd() {
		return keyTpCd;
	}
	public void setKeyTpCd(String keyTpCd) {
		this.keyTpCd = keyTpCd;
	}
	public String getMbTpCd() {
		return mbTpCd;
	}
	public void setMbTpCd(String mbTpCd) {
		this.mbTpCd = mbTpCd;
	}
	public String getDtlTpCd() {
		return dtlTpCd;
	}
	public void setDtlTpCd(String dtlTpCd) {
		this.dtlTpCd = dtlTpCd;
	}
	public String getRecppNm() {
		return recppNm;
	}
	public void setRecppNm(String recppNm) {
		this.recppNm = recppNm;
	}
	
}
