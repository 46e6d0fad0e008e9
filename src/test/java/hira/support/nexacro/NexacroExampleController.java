/*
 * Two example endpoints. The Nexacro one reads a NexacroMapDTO and writes a NexacroResult straight
 * to the response, so it returns nothing. The WebSquare one builds a map and hands it to a named
 * view.
 */
package hira.support.nexacro;

import hira.support.nexacro.map.NexacroMapDTO;
import hira.web.controller.HiraController;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.MessageSource;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * The README's example: a controller method that takes a NexacroMapDTO and answers with
 * NexacroResult (declared in example-servlet.xml), plus a WebSquare reply through the
 * wqAdapterViewByMap view.
 */
public class NexacroExampleController extends HiraController {

	@Resource(name = "messageSource")
	private MessageSource messageSource;

	@RequestMapping("/example/nexacro/selectUser.do")
	public void selectUser(NexacroMapDTO reqData, HttpServletResponse response) throws Exception {
		NexacroResult result = new NexacroResult();
		result.setMessageSource(messageSource);
		// dsInput must be present in the request. getMap reads only its first row, so a multi-row
		// input is cut to one row in dsOutput.
		result.addDataSet("dsOutput", reqData.getMap("dsInput"));
		result.addVariable("userId", reqData.getInVar("userId"));
		result.addVariable("ipAddr", reqData.getIpAddr());
		result.setUriType(NexacroResult.URI_TYPE_SELECT);
		result.send(response);
	}

	@RequestMapping("/example/websquare/selectUser.do")
	public ModelAndView selectUserWq(@RequestParam("userId") String userId) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("userId", userId);
		ModelAndView mav = new ModelAndView("wqAdapterViewByMap");
		mav.addObject("result", result);
		// The message sits beside result as a separate model entry, and the test reads both userId
		// and message at the top level of the JSON.
		mav.addObject("message", "조회되었습니다.");
		return mav;
	}
}
