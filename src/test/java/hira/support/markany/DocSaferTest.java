package hira.support.markany;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hira.core.file.HiraFile;
import hira.core.ria.support.XpfAdaptor;
import hira.core.vo.UserSessionVO;
import hira.support.innorix.HiraFileService;
import hira.test.WebContextTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class DocSaferTest extends WebContextTestSupport {

	private static final byte[] XLSX = "PK\u0003\u0004 sheet bytes".getBytes(StandardCharsets.ISO_8859_1);

	@Resource(name = "hiraFileService")
	private HiraFileService hiraFileService;

	@Resource(name = "docSafer")
	private DocSafer docSafer;

	private final MockHttpServletRequest request = new MockHttpServletRequest();
	private final MockHttpSession session = new MockHttpSession();
	private final UserSessionVO user = new UserSessionVO();
	private File dir;

	/** The session as login and the XPlatform adaptor leave it: the user, the client address and the session holder. */
	@Before
	public void signIn() throws Exception {
		user.setUserId("U001");
		user.setDeptCd("D01");
		user.setDeptNm("Dept");
		user.setUserName("Kim");
		session.setAttribute("userSession", user);
		session.setAttribute("clientIp", "127.0.0.1");
		request.setSession(session);
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		RequestContextHolder.getRequestAttributes().setAttribute(XpfAdaptor.LOCAL_SESSION, session, RequestAttributes.SCOPE_SESSION);
		dir = new File("target/hira-files/upload/drm" + UUID.randomUUID());
		FileUtils.writeByteArrayToFile(new File(dir, "report.xlsx"), XLSX);
	}

	@After
	public void signOut() {
		RequestContextHolder.resetRequestAttributes();
	}

	@Test
	public void downloadableXlsxIsProtectedAndDecryptsToTheOriginal() throws Exception {
		String key = hiraFileService.addDownloadableFile(request, dir.getPath() + "/report.xlsx", String.valueOf(XLSX.length), "report.xlsx");
		HiraFile registered = (HiraFile) session.getAttribute(HiraFile.PREFIX_HIRAFILE + key);
		assertEquals(new File(dir, "enc/report.xlsx").getPath(), registered.getPath());
		assertFalse(docSafer.isEnc(dir.getPath(), "report.xlsx"));
		assertTrue(docSafer.isEnc(dir.getPath() + "/enc", "report.xlsx"));

		String dec = docSafer.decFile(dir.getPath() + "/enc", "report.xlsx");
		assertEquals(new File(dir, "enc/dec/report.xlsx").getPath(), new File(dec).getPath());
		assertArrayEquals(XLSX, Files.readAllBytes(new File(dec).toPath()));

		// a protected file is not protected twice, and an open file is not "decrypted"
		assertEquals(dir.getPath() + "/enc/report.xlsx", docSafer.encFile(dir.getPath() + "/enc", "report.xlsx", ""));
		assertEquals(dir.getPath() + "/report.xlsx", docSafer.decFile(dir.getPath(), "report.xlsx"));
	}

	@Test
	public void protectingNeedsTheUsersIdentity() throws Exception {
		user.setUserId(null);
		try {
			docSafer.encFile(dir.getPath(), "report.xlsx", "4");
			fail("no user id nor employee number");
		} catch (Exception expected) {
		}
		user.setEmpNo("E001");
		assertTrue(docSafer.isEnc(dir.getPath() + "/enc", new File(docSafer.encFile(dir.getPath(), "report.xlsx", "4")).getName()));
	}

	@Test
	public void drmTestMainRunsAgainstItsPathUnderTheWorkingDirectory() throws Exception {
		FileUtils.writeByteArrayToFile(new File(dir, "C:/Users/sample/Desktop/bigExcel.xlsx"), XLSX);
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				DrmTest.class.getName()).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.log")).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(FileUtils.readFileToString(new File(dir, "out.log"), StandardCharsets.UTF_8), 0, p.exitValue());
	}
}
