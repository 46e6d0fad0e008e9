/*
 * Stand-in for the eGovFramework class egovframework.rte.fdl.cmmn.EgovAbstractServiceImpl (not
 * served by any registry here): a service base with its slf4j logger; only the members the
 * project uses.
 */
package egovframework.rte.fdl.cmmn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;

public abstract class EgovAbstractServiceImpl {

	/** Set before the field initialisers and constructors of subclasses run. */
	protected Logger egovLogger = LoggerFactory.getLogger(getClass());

	public interface ExceptionCreator {
		Exception createBizException(MessageSource messageSource);
	}
}
