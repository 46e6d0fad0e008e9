/*
 * Integration tests of the SqlMapClient admin pages under BASE. They disable and enable named
 * clients on one server or on every configured server, read the status and list pages, check the
 * deny-URL interceptor and the remote-address restriction, and run the scheduled branch sync. The
 * tests share client status and the hiraProperties bean, so tearDown re-enables
 * HiraIntSqlMapClient and, when a local HTTP server was started, stops it and sets server.1 back.
 */
package hira.co.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import hira.co.admin.dao.AdminAPIDAO;
import hira.test.WebContextTestSupport;
import hira.web.interceptor.AdminAPIInterceptor;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Resource;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.lookup.DataSourceLookupFailureException;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

public class AdminAPITest extends WebContextTestSupport {

	/**
	 * Every admin request path is built on this prefix. The status page answers with a small
	 * fragment giving the client name and either enabled or disabled.
	 */
	private static final String BASE = "/com/admin/db/SqlMapClient/";

	@Resource(name = "adminAPIService")
	private AdminAPIService adminAPIService;

	@Resource(name = "adminAPIDAO")
	private AdminAPIDAO adminAPIDAO;

	@Resource(name = "sqlMapClientManager")
	private SqlMapClientManager sqlMapClientManager;

	@Resource(name = "hiraProperties")
	private Properties hiraProperties;

	@Resource(name = "dataSource")
	private javax.sql.DataSource dataSource;

	private HttpServer server;

	@After
	public void tearDown() throws Exception {
		// This runs after every test, even one that failed midway, so a client left disabled
		// cannot break later tests.
		mockMvc.perform(post(BASE + "enable.ndo").param("target", "localhost").param("name", "HiraIntSqlMapClient"));
		if (server != null) {
			server.stop(0);
			// startConfiguredServer replaced this property with a free local port. Putting back
			// localhost:8080 matches the target the first test posts to.
			hiraProperties.setProperty("hira.com.admin.server.1", "localhost:8080");
		}
	}

	/**
	 * Returns the raw body of the status page for one client name.
	 */
	private String status(String name) throws Exception {
		return mockMvc.perform(get(BASE + "status.ndo").param("name", name)).andReturn().getResponse().getContentAsString();
	}

	@Test
	public void disableThenEnableOneServerChangesStatusAndBlocksTheDAO() throws Exception {
		// The status of a name that was never disabled reads enabled.
		assertEquals("<SqlMapClient>NeverDisabled</SqlMapClient><status>enabled</status>", status("NeverDisabled"));

		String page = mockMvc.perform(post(BASE + "disable.ndo").param("target", "localhost:8080").param("name", "HiraIntSqlMapClient"))
				.andReturn().getResponse().getContentAsString();
		// The disable answer is a page that redirects to the list, and it is checked only by its
		// url= text.
		assertTrue(page.contains("url=" + BASE + "list.ndo"));
		assertEquals("<SqlMapClient>HiraIntSqlMapClient</SqlMapClient><status>disabled</status>", status("HiraIntSqlMapClient"));
		// While the client is disabled, a DAO bound to it throws DataSourceLookupFailureException
		// instead of running the query.
		try {
			adminAPIDAO.selectActiveBrch();
			fail("a DAO bound to a disabled client must refuse the query");
		} catch (DataSourceLookupFailureException expected) {
		}

		mockMvc.perform(post(BASE + "enable.ndo").param("target", "localhost:8080").param("name", "HiraIntSqlMapClient"));
		assertTrue(status("HiraIntSqlMapClient").endsWith("<status>enabled</status>"));
		// After re-enabling, the same DAO query runs again and returns two rows from the test
		// data.
		assertEquals(2, adminAPIDAO.selectActiveBrch().size());
	}

	/** A configured server that hands each call on to this program, as a second node would. */
	private void startConfiguredServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below through getAddress.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				try {
					String body = IOUtils.toString(exchange.getRequestBody(), "UTF-8");
					// A regex pulls the name parameter out of the form body, and it is then
					// decoded. Only that name and the request path are forwarded, as a fresh
					// MockMvc post into this program.
					String name = URLDecoder.decode(body.replaceFirst(".*name=([^&]*).*", "$1"), "UTF-8");
					byte[] reply = mockMvc.perform(post(exchange.getRequestURI().getPath()).param("name", name))
							.andReturn().getResponse().getContentAsByteArray();
					exchange.sendResponseHeaders(200, reply.length);
					OutputStream out = exchange.getResponseBody();
					out.write(reply);
					out.close();
				} catch (Exception e) {
					// handle here declares no checked exceptions, so any failure is rethrown
					// unchecked.
					throw new IllegalStateException(e);
				}
			}
		});
		server.start();
		// Points the first configured admin server at this local server, so an ALL target reaches
		// it.
		hiraProperties.setProperty("hira.com.admin.server.1", "localhost:" + server.getAddress().getPort());
	}

	@Test
	public void allTargetGoesThroughEveryConfiguredServerAndTheListShowsIt() throws Exception {
		startConfiguredServer();
		String target = hiraProperties.getProperty("hira.com.admin.server.1");

		// ALL sends the disable through every configured server. Here that is the local relay, and
		// the status check confirms the change arrived.
		mockMvc.perform(post(BASE + "disable.ndo").param("target", "ALL").param("name", "HiraIntSqlMapClient"));
		assertTrue(status("HiraIntSqlMapClient").endsWith("<status>disabled</status>"));

		String list = mockMvc.perform(get(BASE + "list.ndo")).andReturn().getResponse().getContentAsString();
		for (String name : adminAPIService.getSqlMapClientNames()) {
			assertTrue(name, list.contains("<td>" + name + "</td>"));
		}
		assertTrue(list.contains("value='" + target + "' onclick=\"enable('" + target + "', this)\""));
		assertTrue(list.contains("value='" + target + "' onclick=\"disable('" + target + "', this)\""));
		// Both an enable button and a disable button for the target appear, yet the number of
		// value attributes equals the number of client names, so each row carries one of the two.
		// Splitting on that text gives N+1 pieces for N occurrences.
		assertEquals(adminAPIService.getSqlMapClientNames().length, list.split("value='" + target + "'").length - 1);

		mockMvc.perform(post(BASE + "enable.ndo").param("target", "ALL").param("name", "HiraIntSqlMapClient"));
		assertTrue(status("HiraIntSqlMapClient").endsWith("<status>enabled</status>"));
	}

	@Test
	public void interceptorRefusesAdminRequestsMatchingTheDenyURL() throws Exception {
		// A new interceptor with no deny URL set lets the admin list through.
		AdminAPIInterceptor interceptor = new AdminAPIInterceptor();
		MockHttpServletRequest request = new MockHttpServletRequest("GET", BASE + "list.ndo");
		assertTrue(interceptor.preHandle(request, new MockHttpServletResponse(), null));

		interceptor.setDenyRequestURL("/com/admin/db");
		// Once the deny URL is set, a request under /com/admin/db is refused, while one under
		// /com/other/db still passes.
		assertFalse(interceptor.preHandle(request, new MockHttpServletResponse(), null));
		assertTrue(interceptor.preHandle(new MockHttpServletRequest("GET", "/com/other/db/list.ndo"), new MockHttpServletResponse(), null));
	}

	private String listFrom(final String remoteAddr) throws Exception {
		// The post-processor sets the remote address of each request, so each call can present a
		// different client address.
		return mockMvc.perform(get(BASE + "list.ndo").with(new RequestPostProcessor() {
			public MockHttpServletRequest postProcessRequest(MockHttpServletRequest request) {
				request.setRemoteAddr(remoteAddr);
				return request;
			}
		})).andReturn().getResponse().getContentAsString();
	}

	@Test
	public void adminRequestsAreAnsweredOnlyForTheAllowedAddresses() throws Exception {
		assertTrue(listFrom("127.0.0.1").contains("HiraIntSqlMapClient"));
		assertTrue(listFrom("[0:0:0:0:0:0:0:1]").contains("HiraIntSqlMapClient"));
		// The IPv4 and bracketed IPv6 loopback addresses get the page, and any other address gets
		// an empty body.
		assertEquals("", listFrom("10.1.2.3"));
	}

	@Test
	public void connectionStatusRunsOnTheBranchClient() throws Exception {
		// The query runs through the client named after branch BR100 and gives a single row whose
		// connStat is OK.
		List<Map<String, Object>> rows = adminAPIService.selectConnectionStatus("BR100SqlMapClient");
		assertEquals(1, rows.size());
		assertEquals("OK", rows.get(0).get("connStat"));
	}

	/** Runs the sync as the scheduler does: on its own thread, with no request bound. */
	private void syncOnSchedulerThread() throws Exception {
		// A separate thread has no request bound to it. join waits for it, so the assertions see
		// the finished sync.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					sqlMapClientManager.syncSqlMapclientWithJobSchedule();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		thread.start();
		thread.join();
	}

	@Test
	public void scheduledSyncFollowsTheBranchStatus() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		try {
			// With BR200 at the status code C, as restored in finally, the sync disables BR200's
			// client and leaves BR100's client enabled.
			syncOnSchedulerThread();
			assertTrue(status("BR200SqlMapClient").endsWith("<status>disabled</status>"));
			assertTrue(status("BR100SqlMapClient").endsWith("<status>enabled</status>"));

			// Changing BR200 to A and syncing again enables its client, so each run follows the
			// table rather than earlier state.
			jdbc.update("UPDATE TB_BRCH SET BRCH_STAT_CD = 'A' WHERE BRCH_CD = ?", "BR200");
			syncOnSchedulerThread();
			assertTrue(status("BR200SqlMapClient").endsWith("<status>enabled</status>"));
		} finally {
			// Restores BR200 to C even when an assertion failed, because the database is shared
			// beyond this test.
			jdbc.update("UPDATE TB_BRCH SET BRCH_STAT_CD = 'C' WHERE BRCH_CD = ?", "BR200");
		}
	}
}
