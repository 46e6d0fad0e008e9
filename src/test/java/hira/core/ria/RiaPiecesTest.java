/*
 * Exercises the RIA data layer directly, with no web request. XDataFactory and ConvertUtil turn
 * map lists into datasets and into Excel and CSV, while XData and Dataset add and remove rows,
 * columns and parameters. ExtAnnotationHandlerMapping filters handler lookup by a URL list,
 * XPlatformReadTypef and XPlatformReadScn parse typedef and screen files written to a temporary
 * folder, and XPlatformUtil recognises XPlatform callers. Each test builds its own input, so tests
 * share only the temporary-folder rule and need no order between them.
 */
package hira.core.ria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tobesoft.xplatform.data.DataSet;

import hira.core.ria.data.Dataset;
import hira.core.ria.data.DatasetHeader;
import hira.core.ria.data.IDataset;
import hira.core.ria.data.IRow;
import hira.core.ria.data.IXData;
import hira.core.ria.data.Row;
import hira.core.ria.data.XData;
import hira.core.ria.data.util.ConvertUtil;
import hira.core.ria.data.util.XDataFactory;
import hira.core.ria.support.ExtAnnotationHandlerMapping;
import hira.core.session.SessionHelperController;
import hira.support.xplatform.XPlatformReadScn;
import hira.support.xplatform.XPlatformReadTypef;
import hira.support.xplatform.XPlatformUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.support.StaticWebApplicationContext;

/**
 * The RIA framework pieces on their own (C5) and the data rules they rest on.
 */
public class RiaPiecesTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards; only
	 * typedefAndScreenFilesAreRead writes into it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds two rows whose keys come in different orders, with a null and a byte array in the
	 * first row, so header matching, null handling and byte conversion are all reached; each call
	 * returns a new mutable list.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static List<Map> rows() {
		Map<String, Object> first = new LinkedHashMap<String, Object>();
		first.put("code", "A");
		first.put("bytes", "hi".getBytes());
		// The null is put explicitly so that the key still exists in the first map and becomes a
		// header.
		first.put("none", null);
		Map<String, Object> second = new LinkedHashMap<String, Object>();
		second.put("none", "n");
		second.put("code", "B");
		second.put("bytes", "yo".getBytes());
		return new ArrayList<Map>(Arrays.asList(first, second));
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void factoryAndConvertUtilBuildDatasetsFromMaps() {
		// The raw cast is needed because rows() returns raw maps.
		IXData x = XDataFactory.createWithSingleMapList("ds", (List) rows());
		IDataset ds = x.getDataset("ds");
		assertEquals(2, ds.getRowCount());
		// a later map with its keys in another order still lands under the right headers
		assertEquals("B", ds.get(1, "code"));
		assertEquals("n", ds.get(1, "none"));
		// The null from the first map is expected back as an empty string, not as null.
		assertEquals("", ds.get(0, "none"));
		// The byte array is expected as the text shown, not as raw bytes.
		assertEquals("aGk=", ds.get(0, "bytes"));
		// Row 1 holds exactly three values, one per header, so a different key order adds no extra
		// entries.
		assertEquals(3, ds.getRow(1).size());

		IDataset single = XDataFactory.createWithSingleMap("one", Collections.singletonMap("k", "v")).getDataset("one");
		assertEquals("v", single.get(0, "k"));
		assertEquals(1, single.getRowCount());
		// Success and failure replies are told apart by the ErrorCode parameter: "0" for success,
		// "-1" for failure.
		assertEquals("0", XDataFactory.createWithSuccessMessage("ok").getParam("ErrorCode"));
		assertEquals("-1", ((IXData) XDataFactory.createWithFailMessage("no")).getParam("ErrorCode"));
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void excelAndCsvOutAndBack() throws Exception {
		// Three rows of two columns each, in insertion order, so the header is written as code
		// then name.
		List<Map> list = new ArrayList<Map>();
		for (String c : new String[] { "A", "B", "C" }) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("code", c);
			m.put("name", "n" + c);
			list.add(m);
		}
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		ConvertUtil.mapList2Excel(list, xls, "sheet");
		// The round trip through an in-memory workbook must give back maps equal to the input,
		// with the same keys and values per row.
		assertEquals(list, ConvertUtil.excel2MapList(new ByteArrayInputStream(xls.toByteArray())));

		ByteArrayOutputStream csv = new ByteArrayOutputStream();
		ConvertUtil.mapList2Csv(list, csv, "\n");
		// A header line comes from the keys, values are joined by a comma and a space, and every
		// line, including the last, ends with the given separator.
		assertEquals("code, name\nA, nA\nB, nB\nC, nC\n", csv.toString());

		// a null in the last column is written as in any other column
		list.get(1).put("name", null);
		// Clears the buffer so that the second run's output is compared on its own.
		csv.reset();
		ConvertUtil.mapList2Csv(list, csv, "\n");
		assertEquals("code, name\nA, nA\nB, null\nC, nC\n", csv.toString());
	}

	/**
	 * Target bean for populateXPFDataSet, with one setter per numeric or date type; the fields are
	 * package-private so the test can read them without getters.
	 */
	public static class TypedVO {
		long count;
		int small;
		float ratio;
		Date day;

		public void setCount(long count) { this.count = count; }
		public void setSmall(int small) { this.small = small; }
		public void setRatio(float ratio) { this.ratio = ratio; }
		public void setDay(Date day) { this.day = day; }
	}

	@Test
	public void xpfDatasetFillsLongIntFloatAndDateSetters() throws Exception {
		DataSet ds = new DataSet("ds_input");
		// The test depends only on the string values set below being converted to each setter's
		// parameter type.
		ds.addColumn("count", 5);
		ds.addColumn("small", 5);
		ds.addColumn("ratio", 7);
		ds.addColumn("day", 9);
		ds.newRow();
		// 12345678901 is above the int maximum of 2147483647, so the long setter must receive it
		// without truncation.
		ds.set(0, "count", "12345678901");
		ds.set(0, "small", "42");
		ds.set(0, "ratio", "1.5");
		// The date arrives as yyyyMMdd text and is expected as the Date that pattern parses to, in
		// the JVM's default time zone.
		ds.set(0, "day", "20240131");
		TypedVO vo = new TypedVO();
		ConvertUtil.populateXPFDataSet(ds, vo);
		assertEquals(12345678901L, vo.count);
		assertEquals(42, vo.small);
		// An exact comparison works because 1.5 is exactly representable as a float.
		assertEquals(1.5f, vo.ratio, 0f);
		assertEquals(new SimpleDateFormat("yyyyMMdd").parse("20240131"), vo.day);
	}

	@Test
	public void datasetsRowsAndColumnsAreRemoved() {
		XData x = new XData();
		Dataset ds = new Dataset("ds");
		ds.addHeader(new DatasetHeader("a"));
		ds.addHeader(new DatasetHeader("b", 4));
		for (int i = 0; i < 3; i++) {
			IRow row = ds.newRow();
			row.set("a", "a" + i);
			row.set("b", "b" + i);
		}
		// removing a value by its header leaves the other values under their headers
		assertEquals("a1", ((Row) ds.getRow(1)).remove("a"));
		assertEquals("b1", ds.get(1, "b"));
		// Once the key is removed, get returns null rather than an empty string.
		assertNull(ds.get(1, "a"));
		IRow first = ds.getRow(0);
		// The upper-case "A" removes column "a", so column lookup is expected to ignore case. The
		// row fetched earlier also loses the value, which shows that rows are changed in place.
		ds.removeColumnData("A");
		assertEquals(1, first.size());
		assertEquals("b2", ds.get(2, "b"));
		// Row 1 had already lost "a", so only "b" is left after the column is removed.
		assertEquals(Collections.singletonMap("b", "b1"), ds.toMap(1));

		// The dataset is stored under a name that differs from its own id, "ds", and is removed by
		// that name.
		x.putDataset("other", ds);
		assertTrue(x.removeDataset("other"));
		// Removing the dataset detaches its rows, so they no longer point back to it, and leaves
		// it empty.
		assertNull(first.getDataset());
		assertEquals(0, ds.getRowCount());
		assertFalse(x.containsDataset("other"));

		// parameters are found whatever the case, and keep the spelling they were put with
		x.putParam("ErrorCode", "0");
		x.putParam("errorcode", "1");
		assertEquals("1", x.getParam("ERRORCODE"));
		// The second put replaces the first entry instead of adding another one, because the two
		// keys differ only in case.
		assertEquals(Collections.singletonList("errorcode"), new ArrayList<String>(x.getParamMap().keySet()));
		// Removal also ignores case: removing "ErrorCode" drops the "errorcode" entry and leaves
		// no parameters.
		assertTrue(x.removeParam("ErrorCode"));
		assertEquals(0, x.getParamCount());
	}

	@Test
	public void extAnnotationHandlerMappingSelectsOrIgnoresUrls() throws Exception {
		StaticWebApplicationContext ctx = new StaticWebApplicationContext();
		// The context holds only this controller, so any non-null handler below is this
		// controller.
		ctx.registerSingleton("sessionHelperController", SessionHelperController.class);
		// The same two lookups run under both rules: "select" should map only the listed URL, and
		// "ignore" should map everything except it.
		for (String rule : new String[] { "select", "ignore" }) {
			ExtAnnotationHandlerMapping mapping = new ExtAnnotationHandlerMapping();
			mapping.setRule(rule);
			mapping.setUrls(new ArrayList<String>(Arrays.asList("/com/session/saveUserSession.do")));
			mapping.setApplicationContext(ctx);
			boolean select = "select".equals(rule);
			// The listed save URL should resolve only under select, and the unlisted .ndo load URL
			// only under ignore.
			assertEquals(select, mapping.getHandler(new MockHttpServletRequest("POST", "/com/session/saveUserSession.do")) != null);
			assertEquals(!select, mapping.getHandler(new MockHttpServletRequest("POST", "/com/session/loadUserSession.ndo")) != null);
		}
	}

	@Test
	public void typedefAndScreenFilesAreRead() throws Exception {
		File typedef = tmp.newFile("default_typedef.xml");
		// Two Service elements with an XML comment between them.
		Files.write(typedef.toPath(), Arrays.asList("<TypeDefinition>", "<Services>",
				"<Service prefixid=\"Base\" type=\"form\" url=\"/fw/\" ></Service>", "<!-- app -->",
				"<Service prefixid=\"Svc\" type=\"JSP\" url=\"http://localhost/svc/\" ></Service>", "</Services>", "</TypeDefinition>"),
				StandardCharsets.US_ASCII);
		// The reader maps each service's prefixid to its url.
		Map<?, ?> services = new XPlatformReadTypef().readTypef(typedef.getPath());
		assertEquals(3, services.size()); // the comment line gives an empty entry
		assertEquals("/fw/", services.get("Base"));
		assertEquals("http://localhost/svc/", services.get("Svc"));

		File scn = tmp.newFile("SCN0001.xfdl");
		// Three buttons: the first and third have onclick handlers and the second has none.
		Files.write(scn.toPath(), Arrays.asList("<Form id=\"SCN0001\">",
				"<Button id=\"btnS0001\" text=\"Search\" onclick=\"fn_search\" userdata=\"Search\" />",
				"<Button id=\"btnX\" text=\"Close\" />",
				"<Button id=\"btnP0002\" text=\"Print\" onclick=\"fn_other\" userdata=\"COM10001/\" ontabstop=\"false\" />",
				"<Script type=\"xscript4.0\"><![CDATA[", "function fn_search(obj, e)", "{", "if (true) {", "var url = \"/com/test/search.do\";",
				"}", "}", "function fn_other(obj, e)", "{", "var url = \"/com/test/other.do\";", "}", "]]></Script>", "</Form>"),
				StandardCharsets.US_ASCII);
		// Only buttons with an onclick become events, so two of the three are expected.
		List<Map<String, Object>> events = new XPlatformReadScn().readScn("SCN0001", scn.getPath());
		// The reader must have closed the screen file by the time it returns; this check is
		// skipped where /proc is absent.
		assertFalse(isOpen(scn));
		assertEquals(2, events.size());
		Map<String, Object> ev = events.get(0);
		// The event id is the button id without "btn" ("btnS0001" gives "S0001"), and its first
		// letter "S" is expected as the type code.
		assertEquals("S0001", ev.get("evId"));
		assertEquals("S", ev.get("evTpStdCd"));
		assertEquals("fn_search", ev.get("evFnm"));
		// The URL comes from the var url line inside the function named by onclick, even when that
		// line is nested in an if block.
		assertEquals("/com/test/search.do", ev.get("urlDtlAddr"));
		assertEquals("Search", ev.get("evNm"));
		assertEquals("P0002", events.get(1).get("evId"));
		assertEquals("/com/test/other.do", events.get(1).get("urlDtlAddr"));
		// The event name comes from userdata with the trailing slash dropped ("COM10001/" gives
		// "COM10001").
		assertEquals("COM10001", events.get(1).get("evNm"));
	}

	/** Whether this process still holds the file open (Linux /proc). */
	private static boolean isOpen(File file) {
		// Assume marks the test as skipped, not failed, on systems without /proc/self/fd.
		Assume.assumeTrue(new File("/proc/self/fd").isDirectory());
		// Each entry is a symlink from a descriptor number to the opened path, so a matching
		// target means the file is still open.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// readSymbolicLink fails for a descriptor closed between listing and reading; the
				// catch ignores that descriptor.
				if (file.getAbsolutePath().equals(Files.readSymbolicLink(fd.toPath()).toString())) return true;
			} catch (IOException e) {
				// closed meanwhile
			}
		}
		return false;
	}

	@Test
	public void xplatformCallersAreRecognised() {
		MockHttpServletRequest req = new MockHttpServletRequest();
		// A request with neither the XPlatform user agent nor the returntype parameter is not
		// treated as an XPlatform caller.
		assertFalse(XPlatformUtil.isXPresult(req));
		req.addHeader("user-agent", "XPLATFORM 9.2");
		assertTrue(XPlatformUtil.isXPresult(req));
		MockHttpServletRequest byParam = new MockHttpServletRequest();
		// The returntype parameter is enough on its own, without the header.
		byParam.setParameter("returntype", "xplatform");
		assertTrue(XPlatformUtil.isXPresult(byParam));
		// The String overload checks a return-type value directly, and "json" is not XPlatform.
		assertFalse(XPlatformUtil.isXPresult("json"));
	}
}
