package org.springframework.context;

import org.springframework.beans.BeansException;

/**
 * org.springframework.context 패키지에서 스프링에 등록한 ApplicationContext 를 얻기 위한 Wrapper 클래스
 */
public class ApplicationContextProvider implements ApplicationContextAware {

    /**
     * Spring calls this at startup; AppContext's static setter keeps the context.
     */
    public void setApplicationContext(ApplicationContext ctx)
            throws BeansException {
        AppContext.setApplicationContext(ctx);
    }

}
