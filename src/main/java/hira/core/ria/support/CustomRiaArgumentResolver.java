package hira.core.ria.support;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * Controller에 [Param]으로 넘어오는 XPlatform 데이터에 값을 넣는 클래스 (UiAdaptor 용)
 */
public class CustomRiaArgumentResolver implements HandlerMethodArgumentResolver {
	private UiAdaptor uiA;

	public void setUiAdaptor(UiAdaptor uiA) {
		this.uiA = uiA;
	}

	/**
	 * 어댑터가 없으면 아무 파라미터도 처리하지 않는다. 모델 클래스와 정확히 같은 타입만 처리한다.
	 */
	public boolean supportsParameter(MethodParameter parameter) {
		if (uiA == null)
			return false;
		return parameter.getParameterType().equals(uiA.getModelName());
	}

	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
		return this.uiA.convert(request);
	}
}
