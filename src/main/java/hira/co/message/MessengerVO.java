package hira.co.message;

/**
 * Messenger message: sender, receivers and text, as the messenger insert reads them.
 */
public class MessengerVO implements MessageVO {
	private static final long serialVersionUID = 2417361128790623175L;

	String sndId;		//발신자사번
	String recpIds;		//수신자사번 (여러 명은 ',' 로 구분)
	String msgContn;	//메세지내용

	public MessengerVO(String sndId, String recpIds, String msgContn) {
		this.sndId = sndId;
		this.recpIds = recpIds;
		this.msgContn = msgContn;
	}

	public String getSndId() {
		return sndId;
	}
	public void setSndId(String sndId) {
		this.sndId = sndId;
	}
	public String getRecpIds() {
		return recpIds;
	}
	public void setRecpIds(String recpIds) {
		this.recpIds = recpIds;
	}
	public String getMsgContn() {
		return msgContn;
	}
	public void setMsgContn(String msgContn) {
		this.msgContn = msgContn;
	}
}
