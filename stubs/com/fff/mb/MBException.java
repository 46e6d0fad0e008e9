/*
 * Stand-in for the message broker's exception (com.fff.mb.MBException): plain. Its message starts
 * with the error code in brackets, then the text of the failure.
 */
package com.fff.mb;

public class MBException extends Exception {

	private static final long serialVersionUID = 1L;

	public MBException(String message) {
		super(message);
	}
}
