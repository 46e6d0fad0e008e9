/*
 * Base service that gives subclasses the inherited eGov logger and the injected message and
 * property beans, and builds exceptions for them. processException returns the exception rather
 * than throwing it, so callers write throw processException(...).
 */
package hira.core.service;

import egovframework.rte.fdl.cmmn.EgovAbstractServiceImpl;

import hira.core.exception.BizException;

import java.util.Locale;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.context.MessageSource;

/**
 * @FileName : HiraAbstractService.java
 * @Description : 개발표준서비스 상속 클래스
 */
public class HiraAbstractService extends EgovAbstractServiceImpl {
	
	protected Logger log = egovLogger;

	/**
	 * 메세지 Source
	 */
	@Resource(name="messageSource")
	protected MessageSource messageSource;
	
	/**
	 * 프로퍼티 서비스
	 */
	@Resource(name="propertiesService")
	protected PropertyService propertiesService;
	
	/**
	 * Exception 생성
	 * @param msgKey
	 * @param msgArgs
	 * @param e
	 * @param locale
	 * @param exceptionCreator
	 * @return
	 */
    protected Exception processException(final String msgKey, final String[] msgArgs, final Exception e, final Locale locale, final ExceptionCreator exceptionCreator){
        ExceptionCreator eC = exceptionCreator;
        if(exceptionCreator == null){
            eC = new ExceptionCreator(){
                public Exception createBizException(MessageSource messageSource) {
                    // With no creator supplied, a BizException is built from the injected
                    // messageSource and the captured key, arguments, locale and cause. The
                    // parameters are final so this anonymous class can capture them.
                    return new BizException(messageSource, msgKey, msgArgs, locale, e);
                }
            };
        }
        
        return eC.createBizException(messageSource);
    }
	
}
