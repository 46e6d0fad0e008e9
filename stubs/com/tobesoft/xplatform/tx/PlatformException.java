/*
 * Stand-in for com.tobesoft.xplatform.tx.PlatformException of the XPlatform server library (not
 * served by any registry here): a failure to read or send platform data.
 */
package com.tobesoft.xplatform.tx;

public class PlatformException extends Exception {

	private static final long serialVersionUID = 1L;

	public PlatformException(String message, Throwable cause) {
		super(message, cause);
	}
}
