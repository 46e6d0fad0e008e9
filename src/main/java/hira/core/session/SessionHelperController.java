/*
 * Maps the .do and .ndo URLs for session backup and restore onto SessionHelperService, and answers
 * both through the xplatformViewByXData view.
 */
package hira.core.session;

import hira.core.ria.data.XDataRequest;
import hira.core.ria.data.XDataResponse;
import hira.web.controller.HiraController;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestMapping;

public class SessionHelperController extends HiraController {

	@Resource(name = "sessionHelperService")
	private SessionHelperService sessionHelperService;

	@RequestMapping(value = { "/com/session/saveUserSession.do",
			"/com/session/saveUserSession.ndo" })
	public String saveUserSession(HttpServletRequest req,
			HttpServletResponse res, XDataRequest reqData, XDataResponse resData) {

		// Copies String session attributes into the shared pool, keyed by the first cookie whose
		// name ends in SESSION.
		sessionHelperService.saveUserSession(req);

		resData.setMessageSuccess("msg.common.select");
		return "xplatformViewByXData";
	}

	@RequestMapping(value = { "/com/session/loadUserSession.do",
			"/com/session/loadUserSession.ndo" })
	public String loadUserSession(HttpServletRequest req,
			HttpServletResponse res, XDataRequest reqData, XDataResponse resData) {

		// The boolean result is dropped, so the success message is set whether or not a backup was
		// restored.
		sessionHelperService.loadUserSession(req);

		resData.setMessageSuccess("msg.common.select");
		return "xplatformViewByXData";
	}
}
