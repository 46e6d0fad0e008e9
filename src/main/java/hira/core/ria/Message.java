package hira.core.ria;

public interface Message {

	// 메세지 처리 코드
	public static final String XP_RMSG = "ErrorMsg";
	public static final String XP_RCODE = "ErrorCode";

	/**
	 * Codes are strings, "0" for success and "-1" for failure, not numbers.
	 */
	public static final String CODE_SUCCESS = "0";
	public static final String CODE_FAIL = "-1";

	// Message properties Key
	public static final String MESSAGE_FAIL_KEY = "error.common.error";
	public static final String MESSAGE_SUCCESS_KEY = "msg.common.request";
	// 필요에 따라 Properties의 Key를 정의하여 사용
}
