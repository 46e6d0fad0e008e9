/*
 * Stand-in for the eGovFramework interface egovframework.rte.fdl.cmmn.exception.handler.ExceptionHandler
 * (not served by any registry here).
 */
package egovframework.rte.fdl.cmmn.exception.handler;

public interface ExceptionHandler {

	void occur(Exception exception, String packageName);
}
