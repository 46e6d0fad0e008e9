/*
 * An empty BizException subtype, so callers can catch this case on its own.
 */
package hira.core.exception;

public class PasswordMismatchException extends BizException {
}
