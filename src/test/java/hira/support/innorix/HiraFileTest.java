/*
 * Drives the file controller under /com/file/ through MockMvc with hand-built multipart bodies,
 * and calls the hiraFileService bean directly; both share one mock session, so they see the same
 * upload state. An upload runs in order: getFileInfo hands out a server file name and the offset
 * already held, attachFile appends each chunk under that name, and fileSave records the file as
 * added in the session. The save methods then move the temporary file, named after the server name
 * plus '.tmp' in target/hira-files/upload, into a sub directory below it, and downloads are served
 * by a key registered in the session.
 */
package hira.support.innorix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import hira.core.exception.BizException;
import hira.core.file.HiraFile;
import hira.test.WebContextTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class HiraFileTest extends WebContextTestSupport {

	private static final String BASE = "/com/file/";
	private static final String SUB_DIR = "fileStorePath_co_upload";

	@Resource(name = "hiraFileService")
	private HiraFileService hiraFileService;

	/**
	 * JUnit makes a new instance for each test method, so each test starts with a fresh session.
	 */
	private final MockHttpSession session = new MockHttpSession();

	/** A multipart/form-data request as InnoDS sends it: name/value pairs, and a chunk as _file when given. */
	private MvcResult multipart(String url, byte[] chunk, String... fields) throws Exception {
		// The content type's boundary must match the one body() writes.
		return mockMvc.perform(post(BASE + url).session(session).contentType("multipart/form-data; boundary=hiraTestBoundary")
				.content(body(chunk, fields))).andReturn();
	}

	private static byte[] body(byte[] chunk, String... fields) throws IOException {
		String b = "hiraTestBoundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// fields alternate name and value, so an odd count fails on fields[i + 1]; for example,
		// ("_SUB_DIR", SUB_DIR) becomes one part.
		for (int i = 0; i < fields.length; i += 2) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		if (chunk != null) {
			// The chunk goes last, as a file part named _file with the file name 'chunk'.
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"_file\"; filename=\"chunk\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(chunk);
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The closing delimiter carries the extra '--'; without it the body is not a complete
		// multipart message.
		body.write(("--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return body.toByteArray();
	}

	private static String tag(String xml, String name) {
		// The match is non-greedy and not DOTALL, so it takes the text of the first element that
		// opens and closes on one line; a missing element fails the assertion with the whole reply
		// as the message.
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
		assertTrue(xml, m.find());
		return m.group(1);
	}

	private String getFileInfo(String... fields) throws Exception {
		// The action and SUB_DIR pairs come first, then the caller's pairs; two caller strings
		// give an array of six.
		String[] all = new String[fields.length + 4];
		System.arraycopy(new String[] { "_action", "getFileInfo", "_SUB_DIR", SUB_DIR }, 0, all, 0, 4);
		System.arraycopy(fields, 0, all, 4, fields.length);
		return multipart("fileTransfer.do", null, all).getResponse().getContentAsString();
	}

	private void attach(String name, String chunk) throws Exception {
		// _filesize is the string length, which equals the UTF-8 byte count for the ASCII chunks
		// these tests send; any reply other than <code>0000</code> fails.
		String reply = multipart("fileTransfer.do", chunk.getBytes(StandardCharsets.UTF_8), "_action", "attachFile", "_SUB_DIR", SUB_DIR,
				"_filename", name, "_filesize", String.valueOf(chunk.length())).getResponse().getContentAsString();
		assertEquals("<code>0000</code>", reply);
	}

	/** getFileInfo, the chunks, then fileSave: the file is in the session's added files. */
	private String uploadAndSave(String originalName, String... chunks) throws Exception {
		// Chunks must be sent under the name getFileInfo assigned, not under the original name.
		String name = tag(getFileInfo("_filename", originalName), "file_name");
		for (String chunk : chunks) {
			attach(name, chunk);
		}
		// The fileSave reply is not checked; later steps find the file through the session.
		multipart("fileSave.do", null, "_SUB_DIR", SUB_DIR, "_innods_filename", name);
		return name;
	}

	private MockHttpServletRequest request() {
		// A plain request on the shared session lets service calls read what the MockMvc requests
		// stored there.
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		return request;
	}

	@Test
	public void getSessionAnswersThisSessionsId() throws Exception {
		String xml = mockMvc.perform(get(BASE + "getSession.do").session(session)).andReturn().getResponse().getContentAsString();
		assertTrue(xml, xml.contains("<Parameter id=\"ErrorCode\" type=\"STRING\">0</Parameter>"));
		assertTrue(xml, xml.contains("<Dataset id=\"dsSession\">"));
		// The JSESSIONID column must equal the mock session's own id.
		assertTrue(xml, xml.contains("<Col id=\"JSESSIONID\">" + session.getId() + "</Col>"));
	}

	@Test
	public void chunkedUploadResumesAndIsSavedUnderItsUniqueName() throws Exception {
		String info = getFileInfo("_filename", "a.txt");
		assertEquals("0", tag(info, "file_offset"));
		String name = tag(info, "file_name");
		// Six characters and then five: the server holds 11, which is the offset asked back below.
		attach(name, "hello ");
		attach(name, "world");
		// resuming: the offset is what the server already holds
		assertEquals("11", tag(getFileInfo("_filename", "a.txt", "_newname", name), "file_offset"));

		// _innods_exist_file comes back in existFiles as a file named old.txt, beside the one
		// newly added file.
		MvcResult saved = multipart("fileSave.do", null, "_SUB_DIR", SUB_DIR, "_innods_filename", name, "_innods_exist_file", "old.txt");
		assertEquals("/Innorix/InnoDS/index.jsp", saved.getResponse().getForwardedUrl());
		assertEquals("complete", saved.getModelAndView().getModel().get("status"));
		List<?> added = (List<?>) saved.getModelAndView().getModel().get("addedFiles");
		assertEquals(1, added.size());
		assertEquals("a.txt", ((HiraFile) added.get(0)).getOriginalName());
		assertEquals("old.txt", ((HiraFile) ((List<?>) saved.getModelAndView().getModel().get("existFiles")).get(0)).getName());

		// A random sub directory keeps runs and tests from meeting each other's files.
		String sub = "u" + UUID.randomUUID();
		List<HiraFile> files = hiraFileService.saveWithUniqueFileName(request(), sub);
		// The returned path is compared with the canonical path of upload/<sub>/<server name>.
		File moved = new File("target/hira-files/upload/" + sub, name).getCanonicalFile();
		assertEquals(moved.getPath(), files.get(0).getPath());
		assertEquals("hello world", FileUtils.readFileToString(moved, StandardCharsets.UTF_8));
		// The temporary file is gone, so the save moves it rather than copying it.
		assertFalse(new File("target/hira-files/upload", name + ".tmp").exists());

		// The completion call needs no session and forwards to the same page as fileSave.
		assertEquals("/Innorix/InnoDS/index.jsp", mockMvc.perform(post(BASE + "fileTransferComplete.do")).andReturn().getResponse().getForwardedUrl());
	}

	@Test
	public void deleteRemovesTheTemporaryFiles() throws Exception {
		String name = uploadAndSave("b.txt", "abc");
		// uploadAndSave leaves the chunks in '<server name>.tmp' until a save or a delete.
		File tmp = new File("target/hira-files/upload", name + ".tmp");
		assertTrue(tmp.exists());
		hiraFileService.delete(request());
		assertFalse(tmp.exists());
	}

	@Test
	public void fileSaveWithoutSubDirOrMultipartBodyIsRefused() throws Exception {
		// Without _SUB_DIR the request ends in a BizException with this exact message.
		Exception e = multipart("fileSave.do", null, "_innods_filename", "x").getResolvedException();
		assertTrue(String.valueOf(e), e instanceof BizException);
		assertEquals("업무의 ROOT_KEY 로 지정된 정보가 없습니다.", e.getMessage());
		// a body that cannot be read is no completed save
		e = mockMvc.perform(post(BASE + "fileSave.do").session(session).param("_SUB_DIR", SUB_DIR)).andReturn().getResolvedException();
		assertTrue(String.valueOf(e), e instanceof BizException);
	}

	@Test
	public void eachRequestReadsItsOwnMultipartParameters() throws Exception {
		// Both requests share the session, and b is parsed last.
		MockHttpServletRequest a = request(), b = request();
		for (MockHttpServletRequest r : new MockHttpServletRequest[] { a, b }) {
			r.setMethod("POST");
			r.setContentType("multipart/form-data; boundary=hiraTestBoundary");
			r.setContent(body(null, "_SUB_DIR", SUB_DIR, "memo", r == a ? "A" : "B"));
			hiraFileService.parseFileInfo(r, new MockHttpServletResponse());
		}
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(a));
		// With a bound, getParameter answers a's memo, so b's later parse does not replace what
		// a's request reads.
		assertEquals("A", hiraFileService.getParameter("memo"));
	}

	@Test
	public void saveRefusesOriginalNamesOutsideTheSubDirectoryAndFailedMoves() throws Exception {
		String sub = "p" + UUID.randomUUID(), outside = "e" + UUID.randomUUID() + ".txt";
		// The original name starts with '../', pointing out of the sub directory into the upload
		// directory itself.
		uploadAndSave("../" + outside, "abc");
		try {
			hiraFileService.saveWithOriginalFileName(request(), sub);
			fail("the original name leads out of the sub directory");
		} catch (IOException expected) {
		}
		// The refused save leaves nothing at the place the name pointed to.
		assertFalse(new File("target/hira-files/upload", outside).exists());

		String name = uploadAndSave("g.txt", "abc");
		// Deleting the temporary file before saving makes the move fail with an IOException.
		assertTrue(new File("target/hira-files/upload", name + ".tmp").delete());
		try {
			hiraFileService.saveWithUniqueFileName(request(), sub);
			fail("nothing was there to move");
		} catch (IOException expected) {
		}
	}

	@Test
	public void saveByNameLooksForExistingFilesInTheSubDirectory() throws Exception {
		String sub = "o" + UUID.randomUUID();
		File inParent = new File("target/hira-files/upload/c.txt");
		// c.txt sits in the upload directory itself, where the temporary files lie; the finally
		// block removes it.
		FileUtils.writeStringToFile(inParent, "other", StandardCharsets.UTF_8);
		try {
			uploadAndSave("c.txt", "first");
			// a file of that name beside the temporary file is no clash
			hiraFileService.saveWithOriginalFileName(request(), sub);
			assertEquals("first", FileUtils.readFileToString(new File("target/hira-files/upload/" + sub + "/c.txt"), StandardCharsets.UTF_8));

			String name = uploadAndSave("c.txt", "second");
			try {
				// A second upload of c.txt now clashes with the copy saved in the sub directory.
				hiraFileService.saveWithOriginalFileName(request(), sub);
				fail("c.txt is already in the sub directory");
			} catch (IOException expected) {
			}
			// Entry 0 is the second upload, as the content 'second' read below shows; renaming it
			// to c.txt makes the server-name save clash too.
			HiraFile added = hiraFileService.getAddedFiles(request()).get(0);
			added.setServerName("c.txt");
			try {
				hiraFileService.saveWithServerFileName(request(), sub);
				fail("c.txt is already in the sub directory");
			} catch (IOException expected) {
			}
			// the temporary file's own name lies beside it, not in the sub directory
			added.setServerName(name + ".tmp");
			hiraFileService.saveWithServerFileName(request(), sub);
			// The file lands in the sub directory under the server name given, with its content
			// intact.
			assertEquals("second", FileUtils.readFileToString(new File("target/hira-files/upload/" + sub, name + ".tmp"), StandardCharsets.UTF_8));
		} finally {
			inParent.delete();
		}
	}

	@Test
	public void downloadableFileIsServedFromItsKeyAndResumed() throws Exception {
		File file = new File("target/hira-files/upload/d" + UUID.randomUUID() + ".bin");
		FileUtils.writeStringToFile(file, "0123456789", StandardCharsets.UTF_8);
		// The returned key is what fileDownload takes as fileKey; '10' is the size given.
		String key = hiraFileService.addDownloadableFile(request(), file.getPath(), "10");

		MockHttpServletResponse all = mockMvc.perform(get(BASE + "fileDownload.do").session(session).param("fileKey", key)).andReturn().getResponse();
		assertArrayEquals("0123456789".getBytes(StandardCharsets.UTF_8), all.getContentAsByteArray());
		// _filesize=4 resumes after the first four bytes: 10 - 4 = 6 bytes, '456789', with
		// Content-Length 6.
		MockHttpServletResponse rest = mockMvc.perform(get(BASE + "fileDownload.do").session(session).param("fileKey", key).param("_filesize", "4"))
				.andReturn().getResponse();
		assertEquals("456789", rest.getContentAsString());
		assertEquals("6", rest.getHeader("Content-Length"));

		// a path read in the wrong charset is registered as the file it names
		File named = new File("target/hira-files/upload/한글" + UUID.randomUUID() + ".bin");
		FileUtils.writeStringToFile(named, "abc", StandardCharsets.UTF_8);
		key = hiraFileService.addDownloadableFile(request(), new String(named.getPath().getBytes("UTF-8"), "ISO-8859-1"), "3");
		assertEquals("abc", mockMvc.perform(get(BASE + "fileDownload.do").session(session).param("fileKey", key)).andReturn().getResponse()
				.getContentAsString());
		// a file gone since it was registered is not found
		assertTrue(named.delete());
		assertEquals(404, mockMvc.perform(get(BASE + "fileDownload.do").session(session).param("fileKey", key)).andReturn().getResponse()
				.getStatus());
	}

	@Test
	public void fileExtensionsAreCheckedAgainstTheAllowedList() {
		// xlsx is on the allowed list and exe is not.
		assertTrue(hiraFileService.isValidFileExtension("a.xlsx"));
		assertFalse(hiraFileService.isValidFileExtension("a.exe"));
	}
}
