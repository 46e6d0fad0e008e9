/*
 * Exercises the filterService and filterService2 beans against the CHECKTABLE log table. A post
 * with detected personal data returns true, is masked in place and logs one row, while a clean
 * post returns false, stays as given and logs nothing. File checks cover uploads, stored files,
 * single files on disk and lists of them, and a detected file is deleted. rows() is read before
 * and after each call, so the table need not start empty.
 */
package hira.support.coolfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hira.core.file.HiraFile;
import hira.test.WebContextTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Personal-data filter through the engine stand-in that surefire names by -Dsentinel.coolfilter.path
 * (given without a trailing separator).
 */
public class FilterServiceTest extends WebContextTestSupport {

	/**
	 * CONTENT holds one registration-number pattern and one e-mail address; in MASKED each of
	 * their characters becomes '*' while the dash, '@' and '.' stay, so the 13 digits turn into 6
	 * and 7 stars.
	 */
	private static final String CONTENT = "문의 800101-1234560 연락 hong@example.com";
	private static final String MASKED = "문의 ******-******* 연락 ****@*******.***";

	@Resource(name = "filterService")
	private FilterService filterService;

	@Resource(name = "filterService2")
	private FilterService2 filterService2;

	@Resource(name = "dataSource")
	private DataSource dataSource;

	private int rows() {
		return new JdbcTemplate(dataSource).queryForObject("SELECT COUNT(*) FROM CHECKTABLE", Integer.class);
	}

	/**
	 * Reads the row with the highest CK_SEQ, so it must follow the logging call with no other
	 * insert in between.
	 */
	private void assertMaskedAndLogged(FilterFactor factor, String bbsId) throws Exception {
		assertEquals("회원 문의", factor.getSubject());
		assertEquals(MASKED, factor.getContent());
		Map<String, Object> row = new JdbcTemplate(dataSource).queryForMap(
				"SELECT * FROM CHECKTABLE WHERE CK_SEQ = (SELECT MAX(CK_SEQ) FROM CHECKTABLE)");
		assertEquals(bbsId, row.get("BBSID"));
		assertEquals("127.0.0.1", row.get("USERIP"));
		// CRET is 2, the sum of the one CSSN hit and the one CEMAIL hit; CCDN is 0 because CONTENT
		// has no card number.
		assertEquals(2, ((Number) row.get("CRET")).intValue());
		assertEquals(1, ((Number) row.get("CSSN")).intValue());
		assertEquals(1, ((Number) row.get("CEMAIL")).intValue());
		assertEquals(0, ((Number) row.get("CCDN")).intValue());
		// the original content, in the form k2a gives the database
		String stored = new JdbcTemplate(dataSource).queryForObject(
				"SELECT ORICONTENT FROM CHECKTABLE WHERE CK_SEQ = ?", String.class, row.get("CK_SEQ"));
		// Read as ISO-8859-1, each char is one stored byte, so those bytes decoded as EUC-KR give
		// CONTENT back.
		assertEquals(CONTENT, new String(stored.getBytes("ISO-8859-1"), "EUC-KR"));
	}

	@Test
	public void postWithPersonalDataIsMaskedAndLogged() throws Exception {
		int before = rows();
		FilterFactor factor = new FilterFactor("회원 문의", CONTENT, "BBS01", "/bbs/write.do", "127.0.0.1");
		assertTrue(filterService.filterAndMaskAndLogging(factor));
		assertEquals(before + 1, rows());
		assertMaskedAndLogged(factor, "BBS01");

		// Digits and dashes that form no detected pattern give false, unchanged content and no new
		// row, and a null URL is accepted.
		FilterFactor clean = new FilterFactor("회원 문의", "내일 10시에 뵙겠습니다. 2024-01-15", "BBS01", null, "127.0.0.1");
		assertFalse(filterService.filterAndMaskAndLogging(clean));
		assertEquals("내일 10시에 뵙겠습니다. 2024-01-15", clean.getContent());
		assertEquals(before + 1, rows());
	}

	@Test
	public void filterService2LogsThroughItsDataSource() throws Exception {
		int before = rows();
		FilterFactor factor = new FilterFactor("회원 문의", CONTENT, "BBS02", "/bbs/write.do", "127.0.0.1");
		assertTrue(filterService2.filterAndMaskAndLogging(factor));
		assertEquals(before + 1, rows());
		assertMaskedAndLogged(factor, "BBS02");

		assertFalse(filterService2.filterAndMaskAndLogging(
				new FilterFactor("공지", "점검 안내입니다.", "BBS02", null, "127.0.0.1")));
		assertEquals(before + 1, rows());
	}

	@Test
	public void fileWithCardNumberIsCaughtAndDeleted() throws Exception {
		// The two card numbers differ only in the last digit, and only the first is reported.
		assertTrue(filterService.filterFile(new MockMultipartFile("f", "card.txt", "text/plain",
				"card 4111-1111-1111-1111".getBytes("EUC-KR"))));
		assertFalse(filterService2.filterFile(new MockMultipartFile("f", "memo.txt", "text/plain",
				"card 4111-1111-1111-1112".getBytes("EUC-KR"))));

		File file = File.createTempFile("card", ".txt");
		Files.write(file.toPath(), "결제 4111 1111 1111 1111".getBytes("EUC-KR"));
		FilterAction fa = new FilterAction();
		// Arguments are directory, stored name and display name; a hit returns true, deletes the
		// file, counts one in ccdn2 and lists the display name followed by ' 파일'.
		assertTrue(fa.filterCheckFILE(file.getParent(), file.getName(), "결제.txt"));
		assertFalse(file.exists());
		FilterBean fb = fa.getFilterBean();
		assertEquals(1, fb.getCcdn2());
		assertEquals("결제.txt 파일", fb.getCheckFilterFile()[0]);
	}

	@Test
	public void cleanFileChecksLeaveNoCopyInTmp() throws Exception {
		// Random text stripped of digits and dashes has nothing to detect, and its bytes are
		// unique to this run.
		byte[] memo = ("memo " + UUID.randomUUID().toString().replaceAll("[0-9-]", "")).getBytes("EUC-KR");
		MockMultipartFile upload = new MockMultipartFile("f", "memo.txt", "text/plain", memo);
		HiraFile stored = new HiraFile("target/memo.txt");
		Files.write(stored.toPath(), memo);
		stored.setOriginalName("memo.txt");
		assertFalse(filterService.filterFile(upload));
		assertFalse(filterService2.filterFile(upload));
		assertFalse(filterService.filterFile(stored));
		assertFalse(filterService2.filterFile(stored));
		assertTrue(stored.delete());
		// A file in /tmp with exactly these bytes would be a copy left by one of the four checks;
		// the failure message names its path.
		for (File f : new File("/tmp").listFiles()) {
			assertFalse(f.getPath(), f.isFile() && f.length() == memo.length && Arrays.equals(memo, Files.readAllBytes(f.toPath())));
		}
	}

	@Test
	public void fileGroupCheckRemovesEachDetectedFile() throws Exception {
		List<Hashtable<String, String>> list = new ArrayList<Hashtable<String, String>>();
		for (String text : new String[] { "카드 4111-1111-1111-1111", "결제 4111 1111 1111 1111", "메모" }) {
			File file = File.createTempFile("grp", ".txt");
			Files.write(file.toPath(), text.getBytes("EUC-KR"));
			Hashtable<String, String> row = new Hashtable<String, String>();
			row.put("path", file.getPath());
			row.put("name", "첨부.txt");
			list.add(row);
		}
		FilterAction fa = new FilterAction();
		fa.filterCheckFILEGrp(list, "rec", "path", "name");
		// Both card files count in cret2 and are removed from the list, so only the clean file's
		// row is left for the test to delete.
		assertEquals(2, fa.getFilterBean().getCret2());
		assertEquals(1, list.size());
		assertTrue(new File(list.get(0).get("path")).delete());
	}
}
