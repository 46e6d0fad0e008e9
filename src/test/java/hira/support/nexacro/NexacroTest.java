/*
 * Drives the example controller through MockMvc with hand-built Nexacro XML bodies and parses each
 * reply back with the Nexacro library. It covers plain, encrypted and SSO-checked requests, the
 * value-object conversion in NexacroResult, and the WebSquare JSON view. The encrypted test reads
 * a server certificate from target/secure, so that file must exist before it runs.
 */
package hira.support.nexacro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.google.gson.Gson;
import com.nexacro.xapi.data.DataSet;
import com.nexacro.xapi.data.PlatformData;
import com.nexacro.xapi.tx.HttpPlatformRequest;

import hira.test.WebContextTestSupport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import securetransfer.SecureTransferTool;

/**
 * Nexacro requests through CustomRiaArgumentResolverNx and NexacroAdaptor into the README's example
 * controller, its NexacroResult reply, and the WebSquare view.
 */
@ContextHierarchy(@ContextConfiguration(name = "web", locations = "classpath:/hira/support/nexacro/example-servlet.xml"))
public class NexacroTest extends WebContextTestSupport {

	private static final String URL = "/example/nexacro/selectUser.do";

	/** A Nexacro XML request: the variables, then the datasets (id, then column=value pairs of one row). */
	static String request(String[] vars, String[]... datasets) {
		// vars and each dataset after its id are name/value pairs, so an odd count throws at index
		// i + 1. Values are appended without escaping, so they must not contain XML markup
		// characters. For example, request({"userId","U001"}, {"dsInput","userNm","홍길동"}) gives
		// one Parameter userId=U001 and a dsInput Dataset with one STRING column, userNm, and a
		// single row.
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<Root xmlns=\"http://www.nexacroplatform.com/platform/dataset\"><Parameters>");
		for (int i = 0; i < vars.length; i += 2) {
			sb.append("<Parameter id=\"").append(vars[i]).append("\">").append(vars[i + 1]).append("</Parameter>");
		}
		sb.append("</Parameters>");
		for (String[] ds : datasets) {
			sb.append("<Dataset id=\"").append(ds[0]).append("\"><ColumnInfo>");
			for (int i = 1; i < ds.length; i += 2) {
				sb.append("<Column id=\"").append(ds[i]).append("\" type=\"STRING\" size=\"256\"/>");
			}
			sb.append("</ColumnInfo><Rows><Row>");
			for (int i = 1; i < ds.length; i += 2) {
				sb.append("<Col id=\"").append(ds[i]).append("\">").append(ds[i + 1]).append("</Col>");
			}
			sb.append("</Row></Rows></Dataset>");
		}
		return sb.append("</Root>").toString();
	}

	static PlatformData parse(MockHttpServletResponse response) throws Exception {
		// The reply bytes are read with the request-side parser. receiveData must run before
		// getData returns the parsed variables and datasets.
		HttpPlatformRequest reply = new HttpPlatformRequest(new ByteArrayInputStream(response.getContentAsByteArray()));
		reply.receiveData();
		return reply.getData();
	}

	private PlatformData send(MockHttpServletRequestBuilder builder) throws Exception {
		return parse(mockMvc.perform(builder).andReturn().getResponse());
	}

	@Test
	public void requestReachesTheControllerAndTheReplyParsesBack() throws Exception {
		String body = request(new String[] { "userId", "U001" }, new String[] { "dsInput", "userNm", "홍길동", "deptCd", "D10" });
		// The ipAddr assertion expects this header, not the mock's default remote address, to
		// become the address carried by NexacroMapDTO.
		PlatformData reply = send(post(URL).header("Proxy-Client-IP", "10.1.2.3").content(body.getBytes("UTF-8")));

		// The controller never sets ErrorCode or ErrorMsg, so these assertions expect
		// NexacroResult to add them for a select reply.
		assertEquals("0", reply.getVariable("ErrorCode").getString());
		assertEquals("정상적으로 조회되었습니다.", reply.getVariable("ErrorMsg").getString());
		assertEquals("U001", reply.getVariable("userId").getString());
		assertEquals("10.1.2.3", reply.getVariable("ipAddr").getString());
		DataSet out = reply.getDataSet("dsOutput");
		assertEquals(1, out.getRowCount());
		assertEquals("홍길동", out.getString(0, "userNm"));
		assertEquals("D10", out.getString(0, "deptCd"));
	}

	/**
	 * After a MagicLine key exchange, a request asking reqEncType=Y and resEncType=Y (as variables)
	 * sends its dataset encrypted in HIRA_ENC_XDATA_REQUEST; NexacroEncrypt opens it for the
	 * controller and NexacroResult answers with the datasets encrypted in HIRA_ENC_XDATA_RESPONSE.
	 */
	@Test
	public void encryptedRequestAfterKeyExchangeIsDecryptedAndAnsweredEncrypted() throws Exception {
		X509Certificate cert;
		InputStream in = new FileInputStream("target/secure/server.crt");
		try {
			cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		} finally {
			in.close();
		}
		SecureTransferTool client = SecureTransferTool.exchange("ML", cert);
		MockHttpSession session = new MockHttpSession();
		// The same MockHttpSession is passed to the encrypted request below so that the key agreed
		// here is available to it.
		mockMvc.perform(post("/com/sec/exchangeSecureKey.do").param("KeyExchangeMessage", client.getMessage()).session(session));

		String plain = request(new String[0], new String[] { "dsInput", "userNm", "이순신" });
		// Cuts the Dataset element out of a full request and adds the namespace to it, so the
		// encrypted payload is standalone Dataset XML. From "…</Parameters><Dataset
		// id=\"dsInput\">…</Dataset></Root>" it keeps "<Dataset xmlns=…
		// id=\"dsInput\">…</Dataset>".
		String dsXml = plain.substring(plain.indexOf("<Dataset"), plain.indexOf("</Root>"))
				.replace("<Dataset", "<Dataset xmlns=\"http://www.nexacroplatform.com/platform/dataset\"");
		// The wrapper dataset has one row: DsNm names the inner dataset (dsInput) and EncDs holds
		// its ciphertext.
		String body = request(new String[] { "reqEncType", "Y", "resEncType", "Y", "userId", "U004" },
				new String[] { "HIRA_ENC_XDATA_REQUEST", "DsNm", "dsInput", "EncDs", client.encrypt(dsXml) });
		PlatformData reply = send(post(URL).content(body.getBytes("UTF-8")).session(session));

		assertEquals("0", reply.getVariable("ErrorCode").getString());
		assertEquals("U004", reply.getVariable("userId").getString());
		// Only one dataset comes back because dsOutput travels only inside
		// HIRA_ENC_XDATA_RESPONSE, named by its DsNm column.
		assertEquals(1, reply.getDataSetCount());
		DataSet enc = reply.getDataSet("HIRA_ENC_XDATA_RESPONSE");
		assertEquals("dsOutput", enc.getString(0, "DsNm"));
		DataSet out = new DataSet();
		out.loadXml(client.decrypt(enc.getString(0, "EncDs")));
		assertEquals("이순신", out.getString(0, "userNm"));
	}

	/**
	 * With sysCode AM and a signed-in user, an AMSESSION request is checked against SSO (EAM) like a
	 * PMSESSION one: refused as ErrorCode -1 without the permission, passed with it.
	 */
	@Test
	public void amSessionOfSignedInUserIsCheckedAgainstSso() throws Exception {
		String body = request(new String[] { "AMSESSION", "Y", "userId", "U002" },
				new String[] { "gdsEventTranInfo", "scnId", "SCN01", "evId", "EV01", "eamAdtYn", "Y" },
				new String[] { "dsInput", "userNm", "kim" });
		// sysCode and sso.permission.file are JVM-wide system properties. The finally block
		// therefore restores the previous sysCode, or clears it, and clears the permission file so
		// later tests are not affected.
		String oldSysCode = System.getProperty("sysCode");
		File permissions = File.createTempFile("sso-permission", ".properties");
		try {
			System.setProperty("sysCode", "AM");
			PlatformData refused = send(post(URL).content(body.getBytes("UTF-8")).sessionAttr("userSession", "U002")
					.requestAttr("eamToken", "TOKEN2"));
			assertEquals("-1", refused.getVariable("ErrorCode").getString());
			assertTrue(refused.getVariable("ErrorMsg").getString().contains("EAM권한이 없습니다"));

			FileOutputStream out = new FileOutputStream(permissions);
			// The entry joins the eamToken request attribute (TOKEN2), a menu path, and the scnId
			// and evId of gdsEventTranInfo (SCN01 + EV01). With this file in place, the same
			// request that was refused above is passed.
			out.write("TOKEN2@/hiramenu/SCN01EV01=RW\n".getBytes("UTF-8"));
			out.close();
			System.setProperty("sso.permission.file", permissions.getPath());
			PlatformData passed = send(post(URL).content(body.getBytes("UTF-8")).sessionAttr("userSession", "U002")
					.requestAttr("eamToken", "TOKEN2"));
			assertEquals("0", passed.getVariable("ErrorCode").getString());
			assertEquals("U002", passed.getVariable("userId").getString());
		} finally {
			System.clearProperty("sso.permission.file");
			permissions.delete();
			if (oldSysCode == null) {
				System.clearProperty("sysCode");
			} else {
				System.setProperty("sysCode", oldSysCode);
			}
		}
	}

	/**
	 * UserVO inherits deptCd from BaseVO. The test below expects both instance fields as columns
	 * and neither static serialVersionUID, which gives 2 columns.
	 */
	static class BaseVO implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		String deptCd = "D10";
	}

	static class UserVO extends BaseVO {
		private static final long serialVersionUID = 2L;
		String userNm = "홍길동";
	}

	@Test
	public void aValueObjectGivesItsOwnAndInheritedFieldsAsColumns() throws Exception {
		DataSet ds = new NexacroResult().convertObject2DataSet("dsUser", new UserVO());
		assertEquals(2, ds.getColumnCount());
		assertEquals("홍길동", ds.getString(0, "userNm"));
		assertEquals("D10", ds.getString(0, "deptCd"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void webSquareViewWritesTheResultMapWithItsMessage() throws Exception {
		MockHttpServletResponse response = mockMvc.perform(post("/example/websquare/selectUser.do").param("userId", "U003")
				.header("Accept", "application/json")).andReturn().getResponse();
		Map<String, Object> json = new Gson().fromJson(response.getContentAsString(), Map.class);
		assertEquals("U003", json.get("userId"));
		assertEquals("조회되었습니다.", json.get("message"));
	}
}
