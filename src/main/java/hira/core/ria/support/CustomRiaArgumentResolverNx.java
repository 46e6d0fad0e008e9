/*
 * Resolves controller method parameters whose declared type is exactly the class reported by the
 * injected NxUiAdaptor, and builds each such argument through that adaptor. Spring asks
 * supportsParameter first and calls resolveArgument only for parameters it accepted. setUiAdaptor
 * must run before either call, or no parameter is ever supported. A NexacroMapDTO parameter goes
 * through the one-argument convert; any other supported type also passes the request's servlet
 * path.
 */
package hira.core.ria.support;

import hira.support.nexacro.map.NexacroMapDTO;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * Controller에 [Param]으로 넘어오는 데이터에 값을 넣는 클래스
 */

public class CustomRiaArgumentResolverNx implements HandlerMethodArgumentResolver {
    private NxUiAdaptor uiA;

    public void setUiAdaptor(NxUiAdaptor uiA) {
        this.uiA = uiA;
    }

    public boolean supportsParameter(MethodParameter parameter) {
        // With no adaptor set, every parameter is declined, so Spring never reaches
        // resolveArgument with a null uiA.
        if (uiA == null)
            return false;
        Class<?> type = parameter.getParameterType();
        // This uses exact class equality, so a subclass or an interface of the model class does
        // not match.
        if (type.equals(uiA.getModelName()))
            return true;
        return false;
    }

    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        Object uiObject = null;

        Class<?> type = parameter.getParameterType();

        if (type == NexacroMapDTO.class) {
            HttpServletRequest request = (HttpServletRequest) webRequest.getNativeRequest();
            uiObject = this.uiA.convert(request);
        } else {
            // This cast assumes a servlet-backed request; any other NativeWebRequest throws
            // ClassCastException here.
            HttpServletRequest request = ((ServletWebRequest) webRequest).getRequest();

            uiObject = this.uiA.convert(request, request.getServletPath());
        }
        return uiObject;
    }
}
