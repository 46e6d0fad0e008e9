/*
 * Sends the Map stored under "result" in the model through the WebSquare ResponseAdapter, after
 * first copying the model's "message" string into that map. The result map is changed in place. If
 * "result" is missing, the put throws NullPointerException. A non-String "message" fails the cast.
 */
package hira.core.ria.support;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.view.AbstractView;

import websquare.system.adapter.ResponseAdapter;

public class WqAdapterViewByMap extends AbstractView {
	protected Log log = LogFactory.getLog(this.getClass());

	@SuppressWarnings("unchecked")
	protected void renderMergedOutputModel(Map model, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		String message = (String) model.get("message");
		Map result = (Map) model.get("result");
		
		result.put("message", message);
		
		ResponseAdapter resAdapter = new ResponseAdapter();
		resAdapter.convertAndSend(request, response, result);
	}

}
