/*
 * Runs key exchange against the ML and KSIGN endpoints using SecureTransferTool and a server
 * certificate loaded once per class. It checks accepted exchanges, refusals and what each leaves
 * in the session. encryptedRoundTrip then exchanges a key and sends an encrypted body through the
 * context's handler adapter to EchoController. It checks that the controller sees plain datasets
 * and decrypts the encrypted reply on the client side. Requests and replies are platform-data XML,
 * parsed with PlatformData.
 */
package hira.support.magicline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.tobesoft.xplatform.data.DataSet;
import com.tobesoft.xplatform.data.PlatformData;

import hira.core.ria.data.IDataset;
import hira.core.ria.data.XDataRequest;
import hira.core.ria.data.XDataResponse;
import hira.test.WebContextTestSupport;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

import securetransfer.SecureTransferTool;

/**
 * Key exchange through SecureTransferController (MagicLine, D2) and SecureTransferKSignController
 * (KSign, D1), then encrypted requests and replies with either key (D3). The client side is the
 * helper SecureTransferTool with the server certificate the build made for this machine.
 */
public class SecureTransferTest extends WebContextTestSupport {

	static final String ML = "/com/sec/exchangeSecureKey.do";
	static final String KSIGN = "/com/sec/exchangeSecureKey_KSIGN.do";

	static X509Certificate serverCert;

	@BeforeClass
	public static void serverCert() throws Exception {
		try (InputStream in = new FileInputStream("target/secure/server.crt")) {
			serverCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}

	/** A handler as a project controller writes one: it keeps the request and answers with its dataset. */
	public static class EchoController {
		/**
		 * Kept so the test can inspect the request after the handler has run.
		 */
		XDataRequest req;

		public String echo(XDataRequest req, XDataResponse res) {
			this.req = req;
			res.putDataset("dsIn", req.getDataset("dsIn"));
			res.setMessageSuccess();
			// The view is looked up later as a bean by this name and rendered by hand.
			return "xplatformViewByXData";
		}
	}

	static String dataset(String id, String col, String value) {
		// One STRING column and one row; the value goes in unescaped, so callers escape XML
		// themselves, as the &amp; in encryptedRoundTrip does.
		return "<Dataset id=\"" + id + "\"><ColumnInfo><Column id=\"" + col + "\" type=\"STRING\" size=\"4000\"/></ColumnInfo>"
				+ "<Rows><Row><Col id=\"" + col + "\">" + value + "</Col></Row></Rows></Dataset>";
	}

	static MockHttpServletRequestBuilder xml(String url, String body) {
		return post(url).contentType("text/xml").content(body.getBytes(StandardCharsets.UTF_8));
	}

	PlatformData reply(MockHttpServletRequestBuilder request) throws Exception {
		PlatformData data = new PlatformData();
		// The whole response body must parse as platform-data XML.
		data.loadXml(mockMvc.perform(request).andReturn().getResponse().getContentAsString());
		return data;
	}

	void assertReply(PlatformData reply, String code, String msgPart) {
		assertEquals(code, reply.getVariable("ErrorCode").getString());
		// ErrorMsg must contain msgPart; an empty msgPart matches any message, so success checks
		// test only the code.
		assertTrue(reply.getVariable("ErrorMsg").getString(), reply.getVariable("ErrorMsg").getString().contains(msgPart));
	}

	/** The exchange by parameter and by the dsKeyExchangeMessage dataset, then its two refusals. */
	SecureTransferTool exchange(String url, String type, MockHttpSession session) throws Exception {
		SecureTransferTool first = SecureTransferTool.exchange(type, serverCert);
		// a form post: the body holds the fields, not platform data
		assertReply(reply(post(url).contentType("application/x-www-form-urlencoded").content("KeyExchangeMessage="
				+ URLEncoder.encode(first.getMessage(), "UTF-8")).param("KeyExchangeMessage", first.getMessage()).session(session)), "0", "");

		// A second exchange, this time by dataset; its client is returned, and its key is what the
		// session must hold after the two refusals below.
		SecureTransferTool client = SecureTransferTool.exchange(type, serverCert);
		assertReply(reply(xml(url, "<Root>" + dataset("dsKeyExchangeMessage", "KeyExchangeMessage", client.getMessage()) + "</Root>")
				.session(session)), "0", "");

		// An empty Root with no parameter carries no message at all.
		assertReply(reply(xml(url, "<Root/>").session(session)), "-1", "키교환을 할 수 없습니다.");
		byte[] garbled = Base64.getDecoder().decode(client.getMessage());
		// XOR with 0x55 flips bits of the middle byte, so the text still decodes as Base64 but the
		// message no longer opens, which gives the initialisation error.
		garbled[garbled.length / 2] ^= 0x55;
		assertReply(reply(xml(url, "<Root/>").param("KeyExchangeMessage", Base64.getEncoder().encodeToString(garbled)).session(session)),
				"-1", "보안 통신 초기화에 실패하였습니다.");
		return client;
	}

	@Test
	public void magicLineKeyExchangeKeepsTheEnvelopedKeyInTheSession() throws Exception {
		MockHttpSession session = new MockHttpSession();
		SecureTransferTool client = exchange(ML, "ML", session);
		// a refused exchange leaves the last key in place
		assertArrayEquals(Base64.getDecoder().decode(client.getKey().getProperty("key")), (byte[]) session.getAttribute("MAGICLINE_SKEY"));
		assertArrayEquals(Base64.getDecoder().decode(client.getKey().getProperty("iv")), (byte[]) session.getAttribute("MAGICLINE_SIV"));
		assertEquals("SEED", session.getAttribute("MAGICLINE_SALG"));
		// An ML exchange sets no KSIGN session key.
		assertNull(session.getAttribute("ksign.pki.sessionkey"));
	}

	@Test
	public void ksignKeyExchangeKeepsTheSessionKey() throws Exception {
		MockHttpSession session = new MockHttpSession();
		SecureTransferTool client = exchange(KSIGN, "KSIGN", session);
		// The KSIGN key is stored as the same string the client holds, not as decoded bytes.
		assertEquals(client.getKey().getProperty("key"), session.getAttribute("ksign.pki.sessionkey"));
	}

	/** An encrypted request reaches the controller as plain datasets; the reply goes back encrypted. */
	void encryptedRoundTrip(String url, String type, String query, String params) throws Exception {
		MockHttpSession session = new MockHttpSession();
		SecureTransferTool client = SecureTransferTool.exchange(type, serverCert);
		// The key goes as a parameter with an empty Root body and is then used for the request
		// below.
		assertReply(reply(xml(url, "<Root/>").param("KeyExchangeMessage", client.getMessage()).session(session)), "0", "");

		// params is empty for ML and holds the encryption flags for KSIGN; the &amp; must reach
		// the controller as '&'.
		String plain = "<Root>" + params + dataset("dsIn", "txt", "심사 &amp; 평가 " + type) + "</Root>";
		String body = client.encryptRequest(plain);
		// The clear column name must not appear, so the dataset is not sent in plain text beside
		// the encrypted one.
		assertTrue(body.contains("HIRA_ENC_XDATA_REQUEST") && !body.contains("txt"));
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/echo.do");
		request.setSession(session);
		request.setQueryString(query);
		// setQueryString alone adds no parameters to the mock request, so each name=value pair is
		// added by hand; the empty KSIGN query has no '=' and adds none.
		for (String p : query.split("&")) {
			if (p.contains("=")) {
				request.addParameter(p.split("=")[0], p.split("=")[1]);
			}
		}
		request.setContent(body.getBytes(StandardCharsets.UTF_8));
		MockHttpServletResponse response = new MockHttpServletResponse();
		// Bound to the thread for the handler call and the render, and reset in finally so no
		// later test sees this request.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		EchoController echo = new EchoController();
		try {
			// Calls echo through the context's RequestMappingHandlerAdapter, so its arguments are
			// built as for a mapped controller, then renders the returned view.
			ModelAndView mav = wac.getBean(RequestMappingHandlerAdapter.class).handle(request, response,
					new HandlerMethod(echo, "echo", XDataRequest.class, XDataResponse.class));
			wac.getBean(mav.getViewName(), View.class).render(mav.getModel(), request, response);
		} finally {
			RequestContextHolder.resetRequestAttributes();
		}
		IDataset in = echo.req.getDataset("dsIn");
		assertEquals("심사 & 평가 " + type, in.get(0, "txt"));
		// The encrypted dataset is consumed and not left beside the plain ones.
		assertTrue(!echo.req.containsDataset("HIRA_ENC_XDATA_REQUEST"));

		PlatformData reply = new PlatformData();
		reply.loadXml(response.getContentAsString());
		// The reply carries only the encrypted envelope, whose DsNm row names the dataset it
		// wraps.
		assertEquals(1, reply.getDataSetCount());
		DataSet enc = reply.getDataSet("HIRA_ENC_XDATA_RESPONSE");
		assertEquals("dsIn", enc.getString(0, "DsNm"));
		PlatformData opened = new PlatformData();
		// The client's key opens the reply back into the echoed dsIn.
		opened.loadXml(client.decryptReply(response.getContentAsString()));
		assertEquals("심사 & 평가 " + type, opened.getDataSet("dsIn").getString(0, "txt"));
	}

	@Test
	public void encryptedRequestAndReplyWithTheMagicLineKey() throws Exception {
		// Here the flags come from the URL query string.
		encryptedRoundTrip(ML, "ML", "reqEncType=Y&resEncType=Y", "");
	}

	@Test
	public void encryptedRequestAndReplyWithTheKSignKey() throws Exception {
		// asked for by the request's own parameters instead of the URL's
		encryptedRoundTrip(KSIGN, "KSIGN", "",
				"<Parameters><Parameter id=\"reqEncType\">Y</Parameter><Parameter id=\"resEncType\">Y</Parameter></Parameters>");
	}

	@Test
	public void encryptedRequestWithoutAnExchangedKeyAsksForANewExchange() throws Exception {
		// The key is made on the client side only and never sent; a fresh session holds none, so
		// the server asks for a new exchange.
		String body = SecureTransferTool.exchange("ML", serverCert).encryptRequest("<Root>" + dataset("dsIn", "txt", "x") + "</Root>");
		assertReply(reply(xml(ML + "?reqEncType=Y", body).session(new MockHttpSession())), "-1",
				"암호화 요청을 복호화 할 수 없습니다. 키교환을 다시 해야 합니다.");
	}
}
