package hira.core.ria.support;

import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.data.VariableList;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Controller에서 처리하다 에러가 발생한 경우 포워드되는 View
 *
 */
public class XPlatformViewError extends XPlatformView {

    /**
     * 에러 발생시 에러 메시지를 웹으로 출력한다.
     *
     * @param model
     * @param request
     * @param response
     * @throws Exception
     */
	@SuppressWarnings("unchecked")
	@Override
    protected void renderModel(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// The model must hold an Exception under "exception". ErrorCode is always "-1", ErrorMsg
    	// is its message (possibly null), and no datasets are sent.
    	Exception exception = (Exception) model.get("exception");
    	VariableList list = new VariableList();
    	list.add("ErrorCode", "-1");
    	list.add("ErrorMsg", exception.getMessage());
        PlatformData xData = new PlatformData();
        xData.setVariableList(list);
		this.sendXData(request, response, xData);
	}
}
