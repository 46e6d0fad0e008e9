/*
 * Calls HiraInterfaceUtil.callInterfaceSvc with interface IDs and checks both the reply maps and
 * the failure messages. Before each test, a TargetService singleton is added to the root context's
 * bean factory and the root context is registered through a ContextLoader. A mock request whose
 * session holds SSOUSERID is also bound to the current thread, and it is unbound after the test.
 * The assertions expect the reply's comMsg.userId to come from that session attribute and resCd to
 * be "00000" on success.
 */
package hira.support.megatier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import hira.core.exception.BizException;
import hira.test.WebContextTestSupport;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * HiraInterfaceUtil through the service bus stand-in to HiraInterfaceBroker in the running root
 * context (registered with ContextLoader as ContextLoaderListener does), inside a web request.
 */
public class HiraInterfaceUtilTest extends WebContextTestSupport {

	/**
	 * These are the methods the interface IDs are expected to reach. echo copies ptntId back into
	 * a new map, refuse throws a BizException with its own text, and fail throws an unchecked
	 * exception.
	 */
	public static class TargetService {
		public HashMap<String, Object> echo(Map<String, Object> in) {
			HashMap<String, Object> out = new HashMap<String, Object>();
			out.put("ptntId", in.get("ptntId"));
			return out;
		}

		public HashMap<String, Object> refuse(Map<String, Object> in) throws BizException {
			throw new BizException("수진자 정보가 없습니다.");
		}

		public HashMap<String, Object> fail(Map<String, Object> in) {
			throw new IllegalStateException("down");
		}
	}

	@Before
	public void joinContext() {
		WebApplicationContext root = (WebApplicationContext) wac.getParent();
		ConfigurableListableBeanFactory factory = ((ConfigurableApplicationContext) root).getBeanFactory();
		// Without this check, a later test in the same context would register the name a second
		// time, and Spring's registerSingleton refuses that with an exception.
		if (!factory.containsBean("interfaceTestService")) {
			factory.registerSingleton("interfaceTestService", new TargetService());
		}
		new ContextLoader(root).initWebApplicationContext(new MockServletContext());
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.getSession().setAttribute("SSOUSERID", "user01");
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
	}

	@After
	public void leaveRequest() {
		RequestContextHolder.resetRequestAttributes();
	}

	private Map<String, Object> in() {
		Map<String, Object> in = new HashMap<String, Object>();
		in.put("ptntId", "0000000000000");
		return in;
	}

	@Test
	public void reachesMappedServiceMethod() throws Exception {
		Map res = HiraInterfaceUtil.callInterfaceSvc("TEST00001", null, in());
		assertEquals("0000000000000", ((Map) res.get("appMsg")).get("ptntId"));
		Map comMsg = (Map) res.get("comMsg");
		assertEquals("00000", comMsg.get("resCd"));
		assertEquals("user01", comMsg.get("userId"));
	}

	@Test
	public void serviceFailuresComeBackAsBizException() throws Exception {
		assertFailure("TEST00002", "수진자 정보가 없습니다.");
		// The three expected outcomes differ: a BizException from the service keeps its message,
		// any other exception becomes the generic text with code E99, and an ID that maps to
		// nothing gets the same text with E01.
		assertFailure("TEST00003", "실시간 연계 작업 중 에러가 발생하였습니다.[E99]");
		assertFailure("NOSUCHID", "실시간 연계 작업 중 에러가 발생하였습니다.[E01]");
	}

	private void assertFailure(String ibId, String message) throws Exception {
		try {
			HiraInterfaceUtil.callInterfaceSvc(ibId, null, in());
			fail(ibId);
		} catch (BizException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
