/*
 * Stand-in for the collection list of the search engine's client (WNCollection; the engine cannot
 * be had here): the collections an "ALL" search covers. Their documents are those of the search
 * stand-in's data (WNDocuments.xml). Only the members SearchController calls.
 */
package hira.support.wisenut;

public class WNCollection {

	/** 통합검색 대상 컬렉션 */
	public static final String[] COLLECTIONS = { "yoyang_menu", "yoyang_info_cms", "yoyang_cms", "yoyang_notice",
			"yoyang_data", "yoyang_info", "minwon", "medicine", "dictionary" };
}
