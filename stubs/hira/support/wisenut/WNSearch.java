/*
 * Stand-in for the search engine's client class WNSearch (the engine server cannot be had here).
 * It searches, in this process, the small document set shipped as data beside it
 * (WNDocuments.xml: one <Collection> per collection with its default search fields, one
 * <Document> per document whose attributes are its fields), and it counts the queries searched
 * for the popular-words feed stand-in (wisenut.PopWordFeed). Only the members SearchController
 * calls.
 *
 * A document is found when every word of the query occurs (ignoring case) in one of the search
 * fields; its rank is the number of occurrences. The settings per collection
 * (setCollectionInfoValue):
 *   2 page        "start,count"            (default 0,10)
 *   4 sort        "field,order"            order 0 ascending, otherwise descending; field RANK:
 *                                          the rank (the default, descending)
 *   5 fields      "f1,f2,..."              the search fields instead of the collection's own
 *   7 date range  "from,to,..."            the Date field between from and to (digits compared)
 *   8 filter      "<F:v>|<F:v> <F:v>"      "|" joins alternatives, a blank joins the groups that
 *                                          must all hold; <F:v> holds when field F equals v
 */
package hira.support.wisenut;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class WNSearch {

	private static final int PAGE_INFO = 2;
	private static final int SORT_FIELD = 4;
	private static final int SEARCH_FIELD = 5;
	private static final int DATE_RANGE = 7;
	private static final int FILTER_OPERATION = 8;

	private static final Pattern FILTER = Pattern.compile("<([^:<>]+):([^<>]*)>");

	/** 컬렉션별 문서 (필드명 -> 값) */
	private static final Map<String, List<Map<String, String>>> DOCUMENTS = new HashMap<String, List<Map<String, String>>>();

	/** 컬렉션별 기본 검색 필드 */
	private static final Map<String, String> SEARCH_FIELDS = new HashMap<String, String>();

	/** 검색어별 검색 횟수 (처음 검색된 순서) */
	private static final Map<String, Integer> QUERY_COUNTS = new LinkedHashMap<String, Integer>();

	static {
		try {
			InputStream in = WNSearch.class.getResourceAsStream("WNDocuments.xml");
			try {
				NodeList collections = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
						.getElementsByTagName("Collection");
				for (int c = 0; c < collections.getLength(); c++) {
					Element collection = (Element) collections.item(c);
					List<Map<String, String>> docs = new ArrayList<Map<String, String>>();
					NodeList list = collection.getElementsByTagName("Document");
					for (int d = 0; d < list.getLength(); d++) {
						NamedNodeMap attributes = list.item(d).getAttributes();
						Map<String, String> doc = new HashMap<String, String>();
						for (int a = 0; a < attributes.getLength(); a++) {
							doc.put(attributes.item(a).getNodeName(), attributes.item(a).getNodeValue());
						}
						docs.add(doc);
					}
					DOCUMENTS.put(collection.getAttribute("name"), docs);
					SEARCH_FIELDS.put(collection.getAttribute("name"), collection.getAttribute("searchFields"));
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the documents WNDocuments.xml", e);
		}
	}

	private final boolean debug;
	private final String[] collections;
	private final String[] searchFields;
	private final Map<String, Map<Integer, String>> settings = new HashMap<String, Map<Integer, String>>();
	/** 컬렉션별 검색 결과 전체 (정렬됨) */
	private final Map<String, List<Map<String, String>>> results = new HashMap<String, List<Map<String, String>>>();
	private String target = "";

	/**
	 * The collections to search and the search fields of all of them (null: each collection's
	 * own). The second flag (the caller passes false) is not used here.
	 */
	public WNSearch(boolean debug, boolean unused, String[] collections, String[] searchFields) {
		this.debug = debug;
		this.collections = collections;
		this.searchFields = searchFields;
	}

	/** The engine's address; the stand-in searches in this process and only shows it in the debug text. */
	public void setTarget(String ip, String port) {
		target = ip + ":" + port;
	}

	public void setCollectionInfoValue(String collection, int type, String value) {
		Map<Integer, String> values = settings.get(collection);
		if (values == null) {
			values = new HashMap<Integer, String>();
			settings.put(collection, values);
		}
		values.put(type, value);
	}

	/** Searches every collection; the query counts for the popular words when log is true. */
	public void search(String query, boolean log, boolean unused) {
		String[] words = query == null ? new String[0] : query.trim().toLowerCase().split("\\s+");
		if (words.length == 1 && words[0].length() == 0) {
			words = new String[0];
		}
		if (log && words.length > 0) {
			synchronized (QUERY_COUNTS) {
				String key = query.trim();
				QUERY_COUNTS.put(key, QUERY_COUNTS.containsKey(key) ? QUERY_COUNTS.get(key) + 1 : 1);
			}
		}
		for (String collection : collections) {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			List<Map<String, String>> docs = DOCUMENTS.get(collection);
			for (int d = 0; docs != null && d < docs.size(); d++) {
				Map<String, String> doc = docs.get(d);
				int rank = rank(doc, words, fields(collection));
				if (rank >= 0 && inDateRange(doc, setting(collection, DATE_RANGE)) && filter(doc, setting(collection, FILTER_OPERATION))) {
					Map<String, String> hit = new HashMap<String, String>(doc);
					hit.put("RANK", String.valueOf(rank));
					found.add(hit);
				}
			}
			sort(found, setting(collection, SORT_FIELD));
			results.put(collection, found);
		}
	}

	/** The settings and counts of each collection when debugging, otherwise null. */
	public String printDebug() {
		if (!debug) {
			return null;
		}
		StringBuilder sb = new StringBuilder("target=" + target + "\n");
		for (String collection : collections) {
			sb.append(collection).append(' ').append(settings.get(collection)).append(" total=")
					.append(getResultTotalCount(collection)).append(" count=").append(getResultCount(collection)).append('\n');
		}
		return sb.toString();
	}

	/** All documents found in the collection. */
	public int getResultTotalCount(String collection) {
		List<Map<String, String>> found = results.get(collection);
		return found == null ? 0 : found.size();
	}

	/** The documents of the page (setting 2) found in the collection. */
	public int getResultCount(String collection) {
		return page(collection).size();
	}

	/** A field of the idx-th document of the page; "" when it has no such field. */
	public String getField(String collection, String field, int idx, boolean unused) {
		List<Map<String, String>> page = page(collection);
		String value = idx >= 0 && idx < page.size() ? page.get(idx).get(field) : null;
		return value == null ? "" : value;
	}

	/** The queries searched most (most first, equal counts in the order first searched), at most max. */
	public static List<String> popularWords(int max) {
		List<Map.Entry<String, Integer>> entries;
		synchronized (QUERY_COUNTS) {
			entries = new ArrayList<Map.Entry<String, Integer>>(new LinkedHashMap<String, Integer>(QUERY_COUNTS).entrySet());
		}
		Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
			public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
				return b.getValue().compareTo(a.getValue());
			}
		});
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < entries.size() && i < max; i++) {
			words.add(entries.get(i).getKey());
		}
		return words;
	}

	private String setting(String collection, int type) {
		Map<Integer, String> values = settings.get(collection);
		String value = values == null ? null : values.get(type);
		return value == null ? "" : value.trim();
	}

	private String[] fields(String collection) {
		String fields = setting(collection, SEARCH_FIELD);
		if (fields.length() > 0) {
			return fields.split("\\s*,\\s*");
		}
		if (searchFields != null) {
			return searchFields;
		}
		String own = SEARCH_FIELDS.get(collection);
		return own == null ? new String[0] : own.split(",");
	}

	/** The occurrences of the words in the fields, -1 when a word occurs in none of them. */
	private static int rank(Map<String, String> doc, String[] words, String[] fields) {
		int rank = 0;
		for (String word : words) {
			int occurrences = 0;
			for (String field : fields) {
				String text = doc.get(field.trim());
				for (int at = text == null ? -1 : text.toLowerCase().indexOf(word); at >= 0; at = text.toLowerCase().indexOf(word, at + word.length())) {
					occurrences++;
				}
			}
			if (occurrences == 0) {
				return -1;
			}
			rank += occurrences;
		}
		return rank;
	}

	private static boolean inDateRange(Map<String, String> doc, String range) {
		if (range.length() == 0) {
			return true;
		}
		String[] parts = range.split(",", -1);
		String date = digits(doc.get("Date"));
		String from = digits(parts[0]);
		String to = parts.length > 1 ? digits(parts[1]) : "";
		return (from.length() == 0 || date.compareTo(from) >= 0) && (to.length() == 0 || date.compareTo(to) <= 0);
	}

	private static String digits(String text) {
		return text == null ? "" : text.replaceAll("[^0-9]", "");
	}

	/** Every blank-separated group must hold; a group holds when one of its <F:v> terms does. */
	private static boolean filter(Map<String, String> doc, String expression) {
		Matcher m = FILTER.matcher(expression);
		int last = 0;
		List<Boolean> group = new ArrayList<Boolean>();
		boolean all = true;
		while (m.find()) {
			String between = expression.substring(last, m.start());
			if (!group.isEmpty() && !between.contains("|")) {
				all &= group.contains(Boolean.TRUE);
				group.clear();
			}
			group.add(m.group(2).equals(doc.get(m.group(1).trim())));
			last = m.end();
		}
		return all && (group.isEmpty() || group.contains(Boolean.TRUE));
	}

	private static void sort(List<Map<String, String>> found, String sort) {
		String[] parts = sort.split(",");
		final String field = parts[0].length() == 0 ? "RANK" : parts[0].trim();
		final boolean ascending = parts.length > 1 && parts[1].trim().equals("0");
		Collections.sort(found, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				int c = field.equals("RANK") ? Integer.valueOf(a.get("RANK")).compareTo(Integer.valueOf(b.get("RANK")))
						: value(a, field).compareTo(value(b, field));
				return ascending ? c : -c;
			}
		});
	}

	private static String value(Map<String, String> doc, String field) {
		return doc.get(field) == null ? "" : doc.get(field);
	}

	private List<Map<String, String>> page(String collection) {
		List<Map<String, String>> found = results.get(collection);
		if (found == null) {
			return Collections.emptyList();
		}
		String[] page = setting(collection, PAGE_INFO).split(",");
		int start = Math.max(0, WNUtils.parseInt(page[0], 0));
		int count = Math.max(0, page.length > 1 ? WNUtils.parseInt(page[1], 10) : 10);
		return found.subList(Math.min(start, found.size()), Math.min(start + count, found.size()));
	}
}
