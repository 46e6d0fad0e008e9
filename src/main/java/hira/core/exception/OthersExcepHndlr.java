/*
 * Exception handler plugged into the eGovFramework handler mechanism; it only writes a fixed debug
 * line and ignores both the exception and the package name.
 */
package hira.core.exception;

import egovframework.rte.fdl.cmmn.exception.handler.ExceptionHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OthersExcepHndlr implements ExceptionHandler {

	protected Log log = LogFactory.getLog(this.getClass());

	public void occur(Exception exception, String packageName) {
		log.debug(" Hira ServiceExceptionHandler run...............");
	}

}
