/*
 * A BizException subtype that carries only a message, which it passes straight to the parent
 * constructor.
 */
package hira.core.exception;

public class SessionExpiredException extends BizException {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 2933617345316686694L;

	public SessionExpiredException(String msg) {
		super(msg);
	}
}
