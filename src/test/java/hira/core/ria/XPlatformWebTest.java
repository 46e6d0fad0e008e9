/*
 * Drives XPlatform XML requests through the Spring web context from WebContextTestSupport (wac and
 * mockMvc) and parses each reply back with PlatformData. Requests are built from one fixed body
 * with two parameters and the datasets dsList and ds_input, optionally followed by an event-info
 * dataset before the closing Root tag. Tests cover argument resolution into XDataRequest,
 * XDataResponse and a VO, the xplatform views, session save and load under the BIZINTRASESSION
 * cookie, the EAM check driven by sysCode, concurrent saves and an unreadable body. sysCode is
 * JVM-wide, so the test that sets it clears it, and the class clears it again at the end.
 */
package hira.core.ria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.tobesoft.xplatform.data.DataSet;
import com.tobesoft.xplatform.data.PlatformData;

import hira.core.exception.BizException;
import hira.core.ria.data.IDataset;
import hira.core.ria.data.RowType;
import hira.core.ria.data.XDataRequest;
import hira.core.ria.data.XDataResponse;
import hira.core.session.SessionHelperService;
import hira.core.util.HiraXpfDataVOClassBinder;
import hira.test.WebContextTestSupport;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;

import javax.servlet.http.Cookie;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.MethodParameter;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

/**
 * XPlatform requests and replies through the program's own dispatcher wiring (C1-C6).
 */
public class XPlatformWebTest extends WebContextTestSupport {

	/**
	 * userId holds an escaped ampersand to check XML unescaping, and the EAM test renames
	 * PMSESSION per system. dsList has one update row with its original values, one insert and one
	 * delete. The single ds_input row pads the name with spaces.
	 */
	static final String REQUEST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root><Parameters>"
			+ "<Parameter id=\"userId\" type=\"STRING\">홍길동 &amp; co</Parameter><Parameter id=\"PMSESSION\">Y</Parameter></Parameters>"
			+ "<Dataset id=\"dsList\"><ColumnInfo><Column id=\"code\" type=\"STRING\" size=\"10\"/><Column id=\"qty\" type=\"INT\" size=\"4\"/></ColumnInfo>"
			+ "<Rows><Row type=\"update\"><Col id=\"code\">B</Col><Col id=\"qty\">2</Col><OrgRow><Col id=\"code\">B0</Col><Col id=\"qty\">20</Col></OrgRow></Row>"
			+ "<Row type=\"insert\"><Col id=\"code\">A</Col><Col id=\"qty\">1</Col></Row>"
			+ "<Row type=\"delete\"><Col id=\"code\">C</Col><Col id=\"qty\">3</Col></Row></Rows></Dataset>"
			+ "<Dataset id=\"ds_input\"><ColumnInfo><Column id=\"name\" type=\"STRING\"/><Column id=\"age\" type=\"INT\"/></ColumnInfo>"
			+ "<Rows><Row><Col id=\"name\">  Kim  </Col><Col id=\"age\">41</Col></Row></Rows></Dataset>";

	/**
	 * The extra text goes just before the closing Root tag, so it must be a complete element such
	 * as another dataset.
	 */
	static String request(String extra) {
		return REQUEST + extra + "</Root>";
	}

	/**
	 * A one-row gdsEventTranInfo dataset naming screen SCN0001, the given event id and eamAdtYn Y,
	 * which the EAM test appends to the request.
	 */
	static String eventInfo(String evId) {
		return "<Dataset id=\"gdsEventTranInfo\"><ColumnInfo><Column id=\"scnId\"/><Column id=\"evId\"/><Column id=\"eamAdtYn\"/></ColumnInfo>"
				+ "<Rows><Row><Col id=\"scnId\">SCN0001</Col><Col id=\"evId\">" + evId + "</Col><Col id=\"eamAdtYn\">Y</Col></Row></Rows></Dataset>";
	}

	/**
	 * Filled from ds_input; its properties match that dataset's name and age columns.
	 */
	public static class SampleVO {
		private String name;
		private int age;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
	}

	/** A handler as a project controller writes one: it copies the request's datasets into the reply. */
	public static class EchoController {
		/**
		 * The resolved arguments are kept so the test can inspect them after the adapter returns.
		 */
		XDataRequest req;
		SampleVO vo;

		public String echo(XDataRequest req, XDataResponse res, SampleVO vo) {
			this.req = req;
			this.vo = vo;
			// The dataset goes back unchanged and also as a list of maps, whose ROW_TYPE column
			// the test reads.
			res.putDataset("dsList", req.getDataset("dsList"));
			res.putList("dsMaps", req.getList("dsList"));
			res.setMessageSuccess();
			// The test looks up this view name as a View bean and renders it itself.
			return "xplatformViewByXData";
		}
	}

	@BeforeClass
	public static void jndi() throws Exception {
		// Activates an empty in-memory JNDI naming context for the whole class, for code in these
		// tests that looks up JNDI names.
		SimpleNamingContextBuilder.emptyActivatedContextBuilder();
	}

	@AfterClass
	public static void clear() {
		// Clears sysCode even when the EAM test stopped at a failed assertion before its own
		// clear.
		System.clearProperty("sysCode");
	}

	static PlatformData parse(MockHttpServletResponse res) throws Exception {
		PlatformData data = new PlatformData();
		// The reply body is XPlatform XML; loadXml reads its variables and datasets.
		data.loadXml(res.getContentAsString());
		return data;
	}

	static MockHttpServletRequestBuilder xml(String url, String body) {
		// The body is encoded as UTF-8 to match the encoding declared in the XML prologue, so the
		// non-ASCII text survives.
		return post(url).contentType("text/xml").content(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	@Test
	public void datasetsArriveInXDataRequestAndGoBackInTheSameFormat() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/echo.do");
		request.setContent(request("").getBytes("UTF-8"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		// Binds the request to the thread for code that reads it through RequestContextHolder; the
		// finally block resets it so it does not leak into other tests on this thread.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		EchoController echo = new EchoController();
		try {
			// Calls the adapter directly with a HandlerMethod for echo, so no URL mapping is
			// needed, while the context's argument resolvers still build all three arguments.
			ModelAndView mav = wac.getBean(RequestMappingHandlerAdapter.class).handle(request, response, new HandlerMethod(echo, "echo",
					XDataRequest.class, XDataResponse.class, SampleVO.class));
			wac.getBean(mav.getViewName(), View.class).render(mav.getModel(), request, response);
		} finally {
			RequestContextHolder.resetRequestAttributes();
		}
		// Parameter lookup ignores case, and the escaped ampersand arrives as a plain one.
		assertEquals("홍길동 & co", echo.req.getParam("USERID"));
		IDataset ds = echo.req.getDataset("dsList");
		assertEquals(3, ds.getRowCount());
		// Row order and row types follow the Row elements of the request.
		assertEquals(Arrays.asList(RowType.UPDATE, RowType.INSERT, RowType.DELETE),
				Arrays.asList(ds.getRow(0).getRowType(), ds.getRow(1).getRowType(), ds.getRow(2).getRowType()));
		assertEquals("B0", ds.getRow(0).getOriginalRow().get("code"));
		assertEquals("C", ds.get(2, "code"));
		// a deleted row does not take the original values of the current row with its index
		assertNull(ds.getRow(2).getOriginalRow());
		assertEquals(4, ds.getHeader("qty").getType());
		// ds_input filled the VO through XplatformDSInput2VO
		assertEquals("  Kim  ", echo.vo.getName());
		assertEquals(41, echo.vo.getAge());

		PlatformData reply = parse(response);
		assertEquals("0", reply.getVariable("ErrorCode").getString());
		assertEquals("요청이 정상적으로 처리되었습니다.", reply.getVariable("ErrorMsg").getString());
		DataSet list = reply.getDataSet("dsList");
		assertEquals(3, list.getRowCount());
		assertEquals("B", list.getString(0, "code"));
		// The deleted row is still written back, with its values, as the third row.
		assertEquals("3", list.getString(2, "qty"));
		// In the list form, each map carries its row type under ROW_TYPE.
		assertEquals("DELETE", reply.getDataSet("dsMaps").getString(2, "ROW_TYPE"));
	}

	@Test
	public void sessionIsSavedUnderTheSsoCookieAndLoadedIntoANewSession() throws Exception {
		// The same flow runs for both URL extensions.
		for (String ext : new String[] { ".do", ".ndo" }) {
			MockHttpSession old = new MockHttpSession();
			old.setAttribute("userName", "홍길동" + ext);
			old.setAttribute("count", 3);
			Cookie cookie = new Cookie("BIZINTRASESSION", "sso-" + ext);
			// The cookie value differs per extension, so the two iterations save under different
			// keys.
			MockHttpServletResponse saved = mockMvc.perform(xml("/com/session/saveUserSession" + ext, request("")).session(old).cookie(cookie))
					.andReturn().getResponse();
			assertEquals("0", parse(saved).getVariable("ErrorCode").getString());
			assertEquals("정상적으로 조회되었습니다.", parse(saved).getVariable("ErrorMsg").getString());

			MockHttpSession fresh = new MockHttpSession();
			// The fresh session shares nothing with the old one, and only the cookie links this
			// load to the saved data. The cookie is sent both as a Cookie object and as a raw
			// header.
			MockHttpServletResponse loaded = mockMvc.perform(xml("/com/session/loadUserSession" + ext, "").session(fresh).cookie(cookie)
					.header("Cookie", "BIZINTRASESSION=sso-" + ext)).andReturn().getResponse();
			assertEquals("0", parse(loaded).getVariable("ErrorCode").getString());
			assertEquals("[msg.common.select] 정상적으로 조회되었습니다.", parse(loaded).getVariable("ErrorMsg").getString());
			// Loading stores the cookie name in the new session under SSOSESSIONKEY.
			assertEquals("BIZINTRASESSION", fresh.getAttribute("SSOSESSIONKEY"));
			assertEquals("홍길동" + ext, fresh.getAttribute("userName"));
			// The String attribute is restored but the Integer one is not.
			assertNull(fresh.getAttribute("count"));
		}
	}

	@Test
	public void eamPermissionIsCheckedForThePmAndRvSessions() throws Exception {
		// Each case is event id, cookie value (empty means no cookie is sent) and expected
		// ErrorCode. With SIGNIN01, EV001 passes and EV002 is refused; without a cookie, EV002
		// passes.
		String[][] cases = { { "EV001", "SIGNIN01", "0" }, { "EV002", "SIGNIN01", "-1" }, { "EV002", "", "0" } };
		for (String sys : new String[] { "PM", "RV" }) {
			System.setProperty("sysCode", sys);
			for (String[] c : cases) {
				MockHttpServletRequestBuilder post = xml("/com/session/saveUserSession.do",
						request(eventInfo(c[0])).replace("PMSESSION", sys + "SESSION"));
				if (!c[1].isEmpty()) {
					post.cookie(new Cookie("BIZINTRASESSION", c[1]));
				}
				PlatformData reply = parse(mockMvc.perform(post).andReturn().getResponse());
				// The message joins system, event and cookie so a failing case can be identified.
				assertEquals(sys + c[0] + c[1], c[2], reply.getVariable("ErrorCode").getString());
				if ("-1".equals(c[2])) {
					// The refusal message is expected to name screen SCN0001 and event EV002.
					assertTrue(reply.getVariable("ErrorMsg").getString().contains("SCN0001, 이벤트ID : EV002\n의 EAM권한이 없습니다."));
				}
			}
		}
		// Cleared here so the tests that follow run without a system code.
		System.clearProperty("sysCode");
	}

	/** Sessions saved at the same time, each under its own SSO cookie, are all kept for loading. */
	@Test
	public void sessionsSavedTogetherAreAllKept() throws Exception {
		final SessionHelperService service = wac.getBean(SessionHelperService.class);
		// Fifty rounds give the concurrent saves many chances to overlap.
		for (int round = 0; round < 50; round++) {
			// Removes the map bound under sessionDuplicateMap so that each round starts with no
			// saved sessions.
			SessionHelperService.ctx.unbind("sessionDuplicateMap");
			// The barrier holds all eight threads until every one is ready, so their saves start
			// together.
			final CyclicBarrier start = new CyclicBarrier(8);
			final MockHttpServletRequest[] saves = new MockHttpServletRequest[8];
			Thread[] threads = new Thread[8];
			for (int n = 0; n < 8; n++) {
				saves[n] = new MockHttpServletRequest();
				// The cookie value is unique per round and thread, so every save has its own key.
				saves[n].setCookies(new Cookie("BIZINTRASESSION", "together-" + round + "-" + n));
				saves[n].getSession().setAttribute("userName", "u" + n);
				final MockHttpServletRequest save = saves[n];
				threads[n] = new Thread(new Runnable() {
					public void run() {
						try {
							start.await();
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
						service.saveUserSession(save);
					}
				});
				threads[n].start();
			}
			// Waits for all saves to finish before any load runs.
			for (Thread thread : threads) {
				thread.join();
			}
			for (int n = 0; n < 8; n++) {
				MockHttpServletRequest load = new MockHttpServletRequest();
				load.setCookies(saves[n].getCookies());
				// Each of the eight cookies must load, and each load must restore its own user
				// name; a save lost to a concurrent one fails here.
				assertTrue("round " + round + " session " + n, service.loadUserSession(load));
				assertEquals("u" + n, load.getSession().getAttribute("userName"));
			}
		}
	}

	@Test
	public void unreadableRequestEndsInErrorCodeMinusOne() throws Exception {
		// The body stops inside a Dataset element, so it cannot be parsed as XML.
		PlatformData reply = parse(mockMvc.perform(xml("/com/session/loadUserSession.do", "<Root><Dataset")).andReturn().getResponse());
		assertEquals("-1", reply.getVariable("ErrorCode").getString());
		assertEquals("요청을 처리할 수 없습니다.", reply.getVariable("ErrorMsg").getString());
	}

	@Test
	public void viewsWriteTheirModels() throws Exception {
		SampleVO vo = new SampleVO();
		vo.setName("Lee");
		vo.setAge(7);
		Map<String, Object> model = new HashMap<String, Object>();
		model.put("title", "T");
		model.put("outputData", vo);
		// The model's plain entry becomes a variable, and the VO is written as ds_output and also
		// as a dataset named after its simple class name.
		PlatformData byVO = render("xplatformViewByVO", model);
		assertEquals("T", byVO.getVariable("title").getString());
		assertEquals("Lee", byVO.getDataSet("ds_output").getString(0, "name"));
		// Column 1 of that dataset holds age.
		assertEquals(7, byVO.getDataSet("SampleVO").getInt(0, 1));

		// The null element produces no row, so three elements give two rows.
		model.put("outputData", Arrays.asList(vo, null, vo));
		model.put("ErrorCode", "0");
		PlatformData byVOList = render("xplatformViewByVOList", model);
		assertEquals("0", byVOList.getVariable("ErrorCode").getString());
		assertEquals(2, byVOList.getDataSet("ds_output").getRowCount());
		// The int age is written as the text "7".
		assertEquals("7", byVOList.getDataSet("ds_output").getString(1, "age"));

		Map<String, Object> row = new HashMap<String, Object>();
		row.put("code", "X");
		model.put("outputData", Arrays.asList(row, row));
		assertEquals("X", render("xplatformViewByMapList", model).getDataSet("ds_output").getString(1, "code"));

		// The error view takes the exception from the model and reports its message with ErrorCode
		// -1.
		PlatformData error = render("xplatformViewError", java.util.Collections.<String, Object> singletonMap("exception", new BizException("no")));
		assertEquals("-1", error.getVariable("ErrorCode").getString());
		assertEquals("no", error.getVariable("ErrorMsg").getString());
	}

	/**
	 * Renders a view bean straight into a fresh response and parses the XML it wrote.
	 */
	private PlatformData render(String view, Map<String, Object> model) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		wac.getBean(view, View.class).render(model, new MockHttpServletRequest(), response);
		return parse(response);
	}

	/**
	 * Exists only for its signature: the resolver reads the parameter names, and only the one
	 * named commandMap is resolved.
	 */
	public void target(Map<String, Object> commandMap, Map<String, Object> otherMap) {
	}

	@Test
	public void dsInputBecomesCommandMapAndBinderTarget() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/x.do");
		request.setContent(request("").getBytes("UTF-8"));
		ServletWebRequest web = new ServletWebRequest(request);
		java.lang.reflect.Method target = getClass().getMethod("target", Map.class, Map.class);
		hira.core.ria.support.XplatformDSInput2VO resolver = new hira.core.ria.support.XplatformDSInput2VO();
		MethodParameter commandMap = new MethodParameter(target, 0);
		// Name discovery must be set up, or the resolver cannot tell commandMap apart from
		// otherMap.
		commandMap.initParameterNameDiscovery(new DefaultParameterNameDiscoverer());
		// ds_input's values become the command map, with age as the string "41".
		assertEquals("41", ((Map<?, ?>) resolver.resolveArgument(commandMap, web)).get("age"));
		MethodParameter otherMap = new MethodParameter(target, 1);
		otherMap.initParameterNameDiscovery(new DefaultParameterNameDiscoverer());
		// Any other map parameter is left UNRESOLVED for other resolvers.
		assertEquals(org.springframework.web.bind.support.WebArgumentResolver.UNRESOLVED, resolver.resolveArgument(otherMap, web));

		SampleVO vo = new SampleVO();
		WebDataBinder binder = new WebDataBinder(vo);
		// initBinder fills the target VO from ds_input. The conversion check below shows that the
		// binder also trims strings.
		new HiraXpfDataVOClassBinder().initBinder(binder, web);
		assertEquals(41, vo.getAge());
		assertEquals("x", binder.convertIfNecessary("  x ", String.class));
	}
}
