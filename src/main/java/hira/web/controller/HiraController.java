package hira.web.controller;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Controller;

/**
 * 모든 컨트롤러의 상위 클래스. 하위 클래스는 빈으로 선언되면 핸들러가 된다.
 */
@Controller
public class HiraController {

	protected Log log = LogFactory.getLog(this.getClass());
}
