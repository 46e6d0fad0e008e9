/*
 * Stand-in for com.nexacro.xapi.tx.PlatformException of the Nexacro server library (not served by
 * any registry here): a failure to read or send platform data.
 */
package com.nexacro.xapi.tx;

public class PlatformException extends Exception {

	private static final long serialVersionUID = 1L;

	public PlatformException(String message, Throwable cause) {
		super(message, cause);
	}
}
