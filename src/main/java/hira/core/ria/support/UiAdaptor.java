package hira.core.ria.support;

import javax.servlet.http.HttpServletRequest;

/**
 * UI 데이터를 내부적으로 사용하는 객체로 변환해주는 클래스
 */
public interface UiAdaptor {
    /**
     * convert 실행
     * @param request
     * @return
     */
    Object convert(HttpServletRequest request) throws Exception;

    /**
     * 대상 클레스를 리턴한다.
     * @return Class
     */
    Class getModelName();
}
