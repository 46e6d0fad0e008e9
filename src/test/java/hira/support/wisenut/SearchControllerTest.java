/*
 * Posts an XPlatform dsParam dataset to the search and popular-word endpoints through MockMvc and
 * parses the XML reply into PlatformData. The search tests check per-collection counts, paging,
 * sorting, date ranges, and category, writer and search-field filters against the document set the
 * assertions expect. The popular-word test starts a PopWordFeed, points the shared hiraProperties
 * bean at its port for the duration, and restores the configured port in a finally block.
 */
package hira.support.wisenut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import hira.test.WebContextTestSupport;

import java.util.Properties;

import javax.annotation.Resource;

import org.junit.Test;

import wisenut.PopWordFeed;

import com.tobesoft.xplatform.data.DataSet;
import com.tobesoft.xplatform.data.PlatformData;

/**
 * F1 search.do over the search stand-in's documents, F2 popQuery.do from the feed stand-in.
 */
public class SearchControllerTest extends WebContextTestSupport {

	/**
	 * This is the popular-word list expected before ten distinct words have been searched, in
	 * reply order.
	 */
	private static final String[] DEFAULT_WORDS = { "고시", "심사", "의료급여", "요양", "안내" };

	@Resource(name = "hiraProperties")
	private Properties hiraProperties;

	/** Posts dsParam (name, value, ...) to the URL and reads the XPlatform reply. */
	private PlatformData call(String url, String... param) throws Exception {
		// Each name becomes a column of the single row of dsParam. So call(url) with no pairs
		// sends a dataset with one row and no columns.
		DataSet ds = new DataSet("dsParam");
		ds.newRow();
		for (int i = 0; i < param.length; i += 2) {
			ds.addColumn(param[i], 2, 255);
			ds.set(0, param[i], param[i + 1]);
		}
		PlatformData req = new PlatformData();
		req.addDataSet(ds);
		byte[] reply = mockMvc.perform(post(url).contentType("text/xml").content(req.saveXml("UTF-8").getBytes("UTF-8")))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
		PlatformData data = new PlatformData();
		data.loadXml(new String(reply, "UTF-8").trim());
		return data;
	}

	private PlatformData search(String... param) throws Exception {
		return call("/com/wisenut/search.do", param);
	}

	/**
	 * Reads one column of every row into an array in row order. An empty dataset gives an empty
	 * array.
	 */
	private static String[] column(DataSet ds, String column) {
		String[] values = new String[ds.getRowCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = ds.getString(i, column);
		}
		return values;
	}

	@Test
	public void searchAllGivesCountsAndUpToThreeRowsOfEachCollectionWithHits() throws Exception {
		PlatformData data = search("query", "심사", "collection", "ALL");
		DataSet summary = data.getDataSet("dsSearch");
		// 11 is the sum of the per-collection counts listed below: 1+1+2+4+1+0+1+0+1 = 11.
		assertEquals("11", summary.getString(0, "viewTotalCount"));
		String[] counts = { "yoyang_menu", "1", "yoyang_info_cms", "1", "yoyang_cms", "2", "yoyang_notice", "4", "yoyang_data", "1",
				"yoyang_info", "0", "minwon", "1", "medicine", "0", "dictionary", "1" };
		for (int i = 0; i < counts.length; i += 2) {
			assertEquals(counts[i], counts[i + 1], summary.getString(0, "totalcount_" + counts[i]));
			DataSet rows = data.getDataSet("ds_" + counts[i]);
			// A collection with no hits gets no ds_ dataset at all. One with hits gets at most
			// three rows, so yoyang_notice with 4 hits returns 3, matching count_yoyang_notice.
			if ("0".equals(counts[i + 1])) {
				assertNull(counts[i], rows);
			} else {
				assertEquals(counts[i], Math.min(3, Integer.parseInt(counts[i + 1])), rows.getRowCount());
			}
		}
		assertEquals("3", summary.getString(0, "count_yoyang_notice"));
		// 컬렉션별 URL 조립
		assertEquals("/upload/cms/review_guide.pdf", data.getDataSet("ds_yoyang_info_cms").getString(0, "URL"));
		assertEquals("/reg_faq_civilfaq.do?method=getCivilFaqBoard&pgmid=HIRAA070100000000&div_rng_seq=11",
				data.getDataSet("ds_minwon").getString(0, "URL"));
		assertEquals("/ref_terms.do?method=getTermForSrchEngn&data_no=7", data.getDataSet("ds_dictionary").getString(0, "URL"));

		PlatformData none = search("query", "존재하지않는검색어");
		assertEquals("0", none.getDataSet("dsSearch").getString(0, "viewTotalCount"));
		assertEquals("0", none.getDataSet("dsSearch").getString(0, "totalcount_yoyang_notice"));
		// With no hits, only dsSearch comes back, so the reply holds a single dataset.
		assertEquals(1, none.getDataSetCount());
	}

	@Test
	public void oneCollectionPagesSortsAndNarrowsByDate() throws Exception {
		PlatformData data = search("query", "급여", "collection", "dictionary");
		// Searching dictionary alone finds 12 hits, but the default page gives 10 rows.
		// count_yoyang_notice is 0 because that collection was not searched.
		assertEquals("12", data.getDataSet("dsSearch").getString(0, "viewTotalCount"));
		assertEquals("0", data.getDataSet("dsSearch").getString(0, "count_yoyang_notice"));
		assertEquals(10, data.getDataSet("ds_dictionary").getRowCount());
		assertEquals(2, data.getDataSetCount());
		// only 10, 15 and 20 are honoured
		assertEquals(12, search("query", "급여", "collection", "dictionary", "resultcount", "20").getDataSet("ds_dictionary").getRowCount());
		assertEquals(10, search("query", "급여", "collection", "dictionary", "resultcount", "12").getDataSet("ds_dictionary").getRowCount());
		assertEquals(3, search("query", "급여", "collection", "dictionary", "startCount", "9").getDataSet("ds_dictionary").getRowCount());

		DataSet byDate = search("query", "급여", "collection", "dictionary", "sort", "Date").getDataSet("ds_dictionary");
		assertEquals("2023/10/16", byDate.getString(0, "DATE"));
		assertEquals("/ref_terms.do?method=getTermForSrchEngn&data_no=12", byDate.getString(0, "URL"));
		assertEquals("/ref_words.do?method=getWordForSrchEngn&item_id=11", byDate.getString(1, "URL"));
		// The Date sort is descending, so each DATE must be strictly greater than the next. The
		// yyyy/MM/dd form makes string order match date order.
		String[] dates = column(byDate, "DATE");
		for (int i = 1; i < dates.length; i++) {
			assertTrue(dates[i - 1].compareTo(dates[i]) > 0);
		}

		// sdate and edate are sent as yyyy-MM-dd, but the returned DATE values are yyyy/MM/dd.
		// Five of the 12 dictionary hits fall in 2023.
		PlatformData in2023 = search("query", "급여", "collection", "dictionary", "range", "1", "sdate", "2023-01-01", "edate", "2023-12-31");
		assertEquals("5", in2023.getDataSet("dsSearch").getString(0, "viewTotalCount"));
		for (String date : column(in2023.getDataSet("ds_dictionary"), "DATE")) {
			assertTrue(date, date.startsWith("2023/"));
		}
		// medicine is never narrowed by date
		assertEquals("1", search("query", "급여", "collection", "medicine", "sdate", "2020-01-01", "edate", "2020-12-31")
				.getDataSet("dsSearch").getString(0, "viewTotalCount"));
	}

	@Test
	public void filtersByCategoryWriterAndSearchField() throws Exception {
		// yoyang_cms keeps only its categories (C003 is outside them); the writer narrows further
		assertArrayEquals(new String[] { "C001", "C002" },
				column(search("query", "심사", "collection", "yoyang_cms", "sort", "subject").getDataSet("ds_yoyang_cms"), "DOCID"));
		assertArrayEquals(new String[] { "C001" },
				column(search("query", "심사", "collection", "yoyang_cms", "writer", "김민수").getDataSet("ds_yoyang_cms"), "DOCID"));
		// Writer 박지훈 with the Date sort gives N003 before N001, newest first as in the dictionary
		// date test.
		assertArrayEquals(new String[] { "N003", "N001" },
				column(search("query", "심사", "collection", "yoyang_notice", "writer", "박지훈", "sort", "Date").getDataSet("ds_yoyang_notice"), "nttId"));
		assertEquals("1", search("query", "심사", "collection", "minwon", "writer", "홍길동").getDataSet("dsSearch").getString(0, "viewTotalCount"));

		// "attach" searches the attachment contents of yoyang_cms and yoyang_info_cms
		PlatformData attach = search("query", "이의신청", "sfield", "attach");
		assertEquals("1", attach.getDataSet("dsSearch").getString(0, "totalcount_yoyang_cms"));
		assertEquals("1", attach.getDataSet("dsSearch").getString(0, "totalcount_yoyang_info_cms"));
		assertEquals("0", search("query", "이의신청", "sfield", "subject,content").getDataSet("dsSearch").getString(0, "viewTotalCount"));
		assertEquals("2", search("query", "심사", "collection", "yoyang_notice", "sfield", "content").getDataSet("dsSearch")
				.getString(0, "viewTotalCount"));
		// an empty search field searches every field
		assertEquals("4", search("query", "심사", "collection", "yoyang_notice", "sfield", "").getDataSet("dsSearch")
				.getString(0, "viewTotalCount"));
	}

	@Test
	public void popQueryGivesTheDefaultsUntilTenWordsThenTheWordsSearchedMost() throws Exception {
		// The configured port is kept so that the finally block can put it back even when an
		// assertion fails, since hiraProperties is a shared bean.
		String port = hiraProperties.getProperty("hira.support.wisenut.pop.port");
		PopWordFeed feed = new PopWordFeed();
		try {
			// start(0) returns the port the feed actually listens on, and the assertions expect
			// popQuery.do to contact that port.
			hiraProperties.setProperty("hira.support.wisenut.pop.port", String.valueOf(feed.start(0)));
			// the other tests search fewer than ten different words
			assertArrayEquals(DEFAULT_WORDS, column(call("/com/wisenut/popQuery.do").getDataSet("dsPopQuery"), "query"));
			// Ten distinct words reach the threshold. 인기9 is then searched 20 more times, 21 in
			// all, so it is expected first among the ten words returned.
			for (int i = 0; i < 10; i++) {
				search("query", "인기" + i, "collection", "minwon");
			}
			for (int i = 0; i < 20; i++) {
				search("query", "인기9", "collection", "minwon");
			}
			String[] words = column(call("/com/wisenut/popQuery.do").getDataSet("dsPopQuery"), "query");
			assertEquals(10, words.length);
			assertEquals("인기9", words[0]);
		} finally {
			feed.stop();
			hiraProperties.setProperty("hira.support.wisenut.pop.port", port);
		}
	}
}
