package hira.core.ria.support;

/**
 * Tobesoft에서 사용되는 Exception
 */
public class XDataException extends Exception {

	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 859216665116284015L;

    /**
     * 주어진 메시지로 exception을 생성한다.
     *
     * @param message
     */
	public XDataException(String message){
		super(message);
	}

}
