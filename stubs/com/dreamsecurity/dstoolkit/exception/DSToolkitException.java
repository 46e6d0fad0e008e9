/*
 * Stand-in for com.dreamsecurity.dstoolkit.exception.DSToolkitException of the MagicLine crypto
 * toolkit: a failure of the toolkit.
 */
package com.dreamsecurity.dstoolkit.exception;

public class DSToolkitException extends Exception {

	private static final long serialVersionUID = 1L;

	public DSToolkitException(String message) {
		super(message);
	}
}
