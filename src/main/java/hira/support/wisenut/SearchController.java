/*
 * Serves two search endpoints backed by an external search engine. search reads one parameter row
 * from dsParam and configures a WNSearch instance for each collection: result range, search
 * fields, sort, filter query and date range. It runs a single query, then walks a fixed sequence
 * of collections. Each hit becomes a map with collection-specific link fields, and the method
 * publishes one dataset per collection that has hits, plus a dsSearch summary row of counts and
 * echoed parameters. popsearch fetches the popular-query list as XML over HTTP through
 * getPopResult, and falls back to a built-in word list when that call throws.
 */
package hira.support.wisenut;

import hira.core.exception.BizException;
import hira.core.ria.data.IDataset;
import hira.core.ria.data.XDataRequest;
import hira.core.ria.data.XDataResponse;
import hira.core.ria.data.util.ConvertUtil;
import hira.core.service.PropertyService;
import hira.core.util.StringUtil;
import hira.web.controller.HiraController;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Extends HiraController, which supplies the log used throughout; apart from the injected property
 * service, the class keeps no fields, so each request works only on locals.
 */
public class SearchController extends HiraController {

	/**
	 * Supplies the engine host and port for both endpoints and the debug switch; every value is
	 * looked up on each request rather than cached here.
	 */
	@Resource(name = "propertiesService")
	protected PropertyService propertiesService;
	
	/**
	 * Handles both the .do and the .ndo path with the same code.
	 */
	@RequestMapping(value={"/com/wisenut/search.do","/com/wisenut/search.ndo"})
	public String search(XDataRequest reqData, XDataResponse resData, HttpServletRequest request) throws BizException {
		
		//디버깅 설정
		boolean isDebug = false;
		// Engine debug output is on only when the property is exactly the lowercase string true; a
		// missing property or any other spelling leaves it off.
		String debug = propertiesService.getString("hira.support.wisenut.debug");
		if("true".equals(debug)) {
			isDebug = true;
		}
		//반환받을 검색결과 숫자
		int TOTALVIEWCOUNT = 3;
		// Default page sizes: three hits per collection when all collections are searched, ten
		// when a single collection is chosen.
		int COLLECTIONVIEWCOUNT = 10;
		
		
		Calendar nowDate = Calendar.getInstance();
		int nowYear = nowDate.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so one is added to give months 1 to 12 for the nowMonth
		// value returned in dsSearch.
		int nowMonth = nowDate.get(Calendar.MONTH)+1;
		int nowDay = nowDate.get(Calendar.DATE);
		
		// Only the first row of dsParam is read; every search parameter below comes from row 0,
		// with the nvl default used when a value is absent.
		IDataset ds = reqData.getDataset("dsParam");
		
		//검색 조건
		int startCount = WNUtils.parseInt(StringUtil.nvl(ds.get(0,"startCount"),"0"),0);
		String query = StringUtil.nvl(ds.get(0, "query"),"");//검색어
		String collection = StringUtil.nvl(ds.get(0,"collection"),"ALL");//컬렉션
		String requery = StringUtil.nvl(ds.get(0,"requery"),"");//재검색어
		String sort = StringUtil.nvl(ds.get(0,"sort"),"");//정렬	
		String range = StringUtil.nvl(ds.get(0,"range"),"0");//범위 설정
		String startDate = StringUtil.nvl(ds.get(0,"sdate"),"");//기간 시작 날짜
		String endDate = StringUtil.nvl(ds.get(0,"edate"),"");//기간 종료 날짜
		String writer = StringUtil.nvl(ds.get(0,"writer"),"");//작성자
		
		// Only the values 10, 15 and 20 change the page size below; anything else, empty included,
		// keeps the size chosen from the collection.
		String resultcount = StringUtil.nvl(ds.get(0, "resultcount"),"");
		String sfield = "";
		// An absent or empty sfield is read as "ALL".
		String[] field = StringUtils.split(StringUtil.nvl(ds.get(0,"sfield"),"ALL"), ",");//검색 필드

		log.debug("//startCount:"+startCount+"//query:"+query+"//collection:"+collection+"//sort:"+sort+"//range:"+range+"//startDate:"+startDate+"//endDate:"+endDate+"//writer:"+writer+"//resultcount:"+resultcount+"//field:"+(field != null ? field[0] : null));
		// Builds the field list sent to the engine. A single named field is sent as is, for
		// example subject. Several fields each get a trailing comma, so subject and content become
		// subject,content, with the comma at the end. When the first entry is ALL, the whole list
		// counts as ALL and the loop skips the field setting.
		if(field != null && field.length == 1 && !field[0].equals("ALL")) {
			for(int x = 0;x<field.length;x++) {
				sfield += field[x];
			}
		} else if(field != null && !field[0].equals("ALL")) {
			for(int x = 0;x<field.length;x++) {
				sfield += field[x] + ",";
			}
		}else {
			sfield = "ALL";
		}
		if(range.equals("0") && startDate.equals("") && endDate.equals("")) {
			startDate = "";
			endDate = "";
		}
		String[] collections = null;

		// ALL searches every name in WNCollection.COLLECTIONS in one request; any other value is
		// searched as a one-element list, whether or not it matches one of the result blocks
		// below.
		if(collection.equals("ALL")) {
			collections = WNCollection.COLLECTIONS;
		} else {
			collections = new String[1];
			collections[0] = collection;
		}
		
		// The query is sent unchanged and is later echoed into dsSearch under both query and
		// requery.
		String search = query;
		String strOperation = "";
		
		String exquery = "";
		
		int totalCount = 0;
		String[] searchFields = null;
		
		String ip = propertiesService.getString("hira.support.wisenut.ip");
		String port = propertiesService.getString("hira.support.wisenut.port");
		// One WNSearch instance carries the settings for every collection; all per-collection
		// settings are made in the loop before the single search call that follows it.
		WNSearch wnsearch = new WNSearch(isDebug,false,collections,searchFields);
		wnsearch.setTarget(ip,port);
		// Examples: collection ALL with no resultcount gives 3 hits per collection; collection
		// minwon with resultcount 20 gives 20; collection ALL with resultcount 15 gives 15.
		int viewResultCount = COLLECTIONVIEWCOUNT;
		if(collection.equals("ALL") || collection.equals("")){
			viewResultCount = TOTALVIEWCOUNT;
		}
        if(resultcount.equals("10")) {
			viewResultCount = 10;
		} else if(resultcount.equals("15")){
			viewResultCount = 15;
		} else if(resultcount.equals("20")){
			viewResultCount = 20;
		}
        
		// exquery is reset on each pass, so a writer condition or category list built for one
		// collection is not carried into the next.
		for(int i=0;i<collections.length;i++) {
			exquery = "";
			//결과 범위
			wnsearch.setCollectionInfoValue(collections[i],2,startCount + "," + (viewResultCount));
			if(!sfield.equals("ALL")) {
				//첨부파일 검색 필드 처리
				String searchField = "";
				// Only these two collections expand attach into the ten file content fields. For
				// example, subject,attach, becomes subject,FILE_01_CON,...,FILE_10_CON,. Other
				// collections receive the field list unchanged, attach included.
				if(collections[i].equals("yoyang_cms") || collections[i].equals("yoyang_info_cms")){
					if(WNUtils.findArrayValue("attach", field)>-1){
						searchField = sfield.replaceAll("attach","FILE_01_CON,FILE_02_CON,FILE_03_CON,FILE_04_CON,FILE_05_CON,FILE_06_CON,FILE_07_CON,FILE_08_CON,FILE_09_CON,FILE_10_CON");
					}else{
						searchField = sfield;
					}
				}else{
					searchField = sfield;
				}
				//검색필드 설정
				wnsearch.setCollectionInfoValue(collections[i],5,searchField);
			}
			
			// Order flag sent after the sort field: subject gets 0, and every other sort value,
			// Date included, gets 1. So Date is sent as Date,1 and subject as subject,0. With no
			// sort value, the collection's sort setting is not touched.
			String order = "1";
			if(!sort.equals("")) {
				order = "1";
				if(sort.equals("Date")) {
					order = "1";
				} else if(sort.equals("subject")) {
					order = "0";
				}
				//정렬
				wnsearch.setCollectionInfoValue(collections[i],4,sort + "," + order);
			}
			if(!strOperation.equals("")) {
				//검색조건 and/or 처리
				wnsearch.setCollectionInfoValue(collections[i],10, strOperation);
			}
			
			// For yoyang_cms the filter always starts with this fixed set of category alternatives
			// joined by |, so its hits are limited to those categories even when no writer is
			// given.
			if(collections[i].equals("yoyang_cms")){
				exquery = "<CATID:hyo_182>|<CATID:hyo_184>|<CATID:hyo_186>|<CATID:hyo_18a>|<CATID:hyo_18c>|<CATID:hyo_18g>|<CATID:hyo_18i>|<CATID:hyo_18k>|<CATID:hyo_18n>|<CATID:hyo_18o>|<CATID:hyo_18p>|<CATID:hyo_183>|<CATID:hyo_185>|<CATID:hyo_188>|<CATID:hyo_18j>|<CATID:hyo_18l>|<CATID:hyo_187>|<CATID:hyo_18q>|<CATID:hyo_189>|<CATID:hyo_18d>|<CATID:hyo_18h>|<CATID:hyo_18b>|<CATID:hyo_18e>|<CATID:hyo_18f>|<CATID:hyo_18m>";
			}
			//작성자로 검색 (쿼리 필터)
			if(!writer.equals("")) {
				// The writer is appended after a space, under the author field name of each
				// collection; collections not listed here get no writer condition, and their
				// filter stays empty.
				if(collections[i].equals("yoyang_cms")) {
					exquery += " <USERNM:"+writer+">";
				}else if(collections[i].equals("minwon")){
					exquery += " <writer:"+writer+">";
				}else if(collections[i].equals("yoyang_notice")){
					exquery += " <usrnm:"+writer+">";
				}else if(collections[i].equals("yoyang_info")){
					exquery += " <usrnm:"+writer+">";
				}else if(collections[i].equals("yoyang_data")){
					exquery += " <usrnm:"+writer+">";
				}
				wnsearch.setCollectionInfoValue(collections[i], 8, exquery);
			}else{
				// Both branches set the filter, so every collection gets it on every request: the
				// category list for yoyang_cms, an empty string for the others when there is no
				// writer.
				wnsearch.setCollectionInfoValue(collections[i], 8, exquery);
			}
			 
			//기간
			if(!startDate.equals("") && !endDate.equals("") && !collections[i].equals("medicine") && !collections[i].equals("yoyang_menu")){
				// A period is applied only when both dates are present, and never to medicine or
				// yoyang_menu; hyphens in the dates become slashes, and ,- is appended after the
				// pair.
				wnsearch.setCollectionInfoValue(collections[i], 7, startDate.replaceAll("-", "/")+ "," + endDate.replaceAll("-", "/")+",-");
			}
		}

		// Runs one query across every configured collection; every count and field read below
		// comes from this single call.
		wnsearch.search(search,true,false);

		// A null debug text is logged as empty; printDebug is called a second time to read the
		// text once it is known not to be null.
		String debugMsg = (wnsearch.printDebug() != null) ? wnsearch.printDebug().trim()  : "" ;
		
		log.debug("wisenut search debug info"+"\n\n" + debugMsg);

		
		// For ALL, the total sums every searched collection, including any that have no result
		// block below; otherwise it is the chosen collection's own total.
		if(collection.equals("ALL")) {
			for(int i=0;i<collections.length;i++) {
				totalCount += wnsearch.getResultTotalCount(collections[i]);
			}
		} else {
			totalCount = wnsearch.getResultTotalCount(collection);
		}
		// Groups thousands with commas, so 12345 becomes 12,345 and 0 stays 0.
		DecimalFormat formatter = new DecimalFormat("#,##0");
		
		String viewTotalCount = formatter.format(totalCount);
		

		String thisCollection = "";
		
		List list = null;
		Map smap = new HashMap();
		// dsSearch starts as a copy of the request row, so the caller gets its own parameters
		// back. The puts below then replace same-named keys; for example, requery receives the
		// query value instead of the requested requery.
		Map requestMap = ds.toMap(0);
		smap.putAll(requestMap);

		smap.put("nowYear", nowYear);
		smap.put("nowMonth", nowMonth);
		smap.put("nowDay", nowDay);
		smap.put("requery", search);
		smap.put("collection", collection);
		smap.put("query", query);
		smap.put("startDate", startDate);
		smap.put("endDate", endDate);
		smap.put("sfield", sfield);
		smap.put("writer", writer);
		smap.put("viewTotalCount", viewTotalCount);
		
		list = new ArrayList();
		// Each result block follows the same pattern. It runs only for ALL or its own collection
		// name and records the page count and the total count in dsSearch. It publishes a ds_
		// dataset named after the collection only when the total is above zero, so a collection
		// with no hits has no dataset in the response. Skipped collections store the string 0
		// instead of numbers.
		thisCollection = "yoyang_menu";

		if(collection.equals("ALL") || collection.equals(thisCollection)) {
			// count is the number of hits in the returned page, and thisTotalCount the number of
			// all matches; rows are read by index from 0 to count minus 1.
			int count = wnsearch.getResultCount(thisCollection);
			int thisTotalCount = wnsearch.getResultTotalCount(thisCollection);
			smap.put("count_yoyang_menu", count);
			smap.put("totalcount_yoyang_menu", thisTotalCount);
			if(thisTotalCount > 0) {
				for(int idx=0;idx<count;idx++) {
					String DOCID = wnsearch.getField(thisCollection, "DOCID", idx, false);
					String DATE = wnsearch.getField(thisCollection, "Date", idx, false);
					String SUBJECT = wnsearch.getField(thisCollection, "subject", idx, false);
					String CONTENT = wnsearch.getField(thisCollection, "content", idx, false);
					
					String URL = wnsearch.getField(thisCollection, "url", idx, false);
					String ATTACH = wnsearch.getField(thisCollection, "attach", idx, false);
					String CATEGORY = wnsearch.getField(thisCollection, "category", idx, false); 
					String FLAG = wnsearch.getField(thisCollection, "flag", idx, false); 	
					
					Map map = new HashMap();
					map.put("DOCID", DOCID);
					map.put("DATE", DATE);
					map.put("SUBJECT", SUBJECT);
					map.put("CONTENT", CONTENT);
					
					map.put("URL", URL);
					map.put("ATTACH", ATTACH);
					map.put("CATEGORY", CATEGORY);
					map.put("FLAG", FLAG);

					list.add(map);
				}
				
				if(collection.equals("ALL") && thisTotalCount > TOTALVIEWCOUNT) {
				}
				
				if(collections.length == 1 && totalCount > 0 && !collection.equals("ALL")) {
				}
								
				resData.putDataset(ConvertUtil.mapList2Dataset("ds_yoyang_menu", list));	
			}
		} else {
			smap.put("count_yoyang_menu", "0");
			smap.put("totalcount_yoyang_menu", "0");
		}
		list = new ArrayList();
		thisCollection = "yoyang_info_cms";

		if(collection.equals("ALL") || collection.equals(thisCollection)) {
			int count = wnsearch.getResultCount(thisCollection);
			int thisTotalCount = wnsearch.getResultTotalCount(thisCollection);
			smap.put("count_yoyang_info_cms", count);
			smap.put("totalcount_yoyang_info_cms", thisTotalCount);
			if(thisTotalCount > 0) {
				for(int idx=0;idx<count;idx++) {
					String DOCID = wnsearch.getField(thisCollection, "DOCID", idx, false);
					String DATE = wnsearch.getField(thisCollection, "Date", idx, false);
					String SUBJECT = wnsearch.getField(thisCollection, "subject", idx, false);
					String CONTENT = wnsearch.getField(thisCollection, "content", idx, false);
					
					String URL = wnsearch.getField(thisCollection, "url", idx, false);
					String ATTACH = wnsearch.getField(thisCollection, "attach", idx, false);
					String CATEGORY = wnsearch.getField(thisCollection, "category", idx, false); 
					String FLAG = wnsearch.getField(thisCollection, "flag", idx, false); 	
					
					//url 변경 (경로 + 파일명)
					String PHYDIRURL = wnsearch.getField(thisCollection, "PHYDIRURL", idx, false);
					String FILENM = wnsearch.getField(thisCollection, "FILENM", idx, false);
					// The link is the physical directory joined directly to the file name with no
					// separator added, so any separator must already be part of the directory
					// value.
					URL= PHYDIRURL + FILENM;
					String CATNM = wnsearch.getField(thisCollection, "CATNM", idx, false);
					
					Map map = new HashMap();
					map.put("DOCID", DOCID);
					map.put("DATE", DATE);
					map.put("SUBJECT", SUBJECT);
					map.put("CONTENT", CONTENT);
					
					map.put("URL", URL);
					map.put("ATTACH", ATTACH);
					map.put("CATEGORY", CATEGORY);
					map.put("FLAG", FLAG);
					// CATNM is added only for the two CMS collections, yoyang_info_cms and
					// yoyang_cms.
					map.put("CATNM", CATNM);

					list.add(map);
				}

				if(collection.equals("ALL") && thisTotalCount > TOTALVIEWCOUNT) {
				}
				
				if(collections.length == 1 && totalCount > 0 && !collection.equals("ALL")) {
				}
								
				resData.putDataset(ConvertUtil.mapList2Dataset("ds_yoyang_info_cms", list));	
			}
		} else {
			smap.put("count_yoyang_info_cms", "0");
			smap.put("totalcount_yoyang_info_cms", "0");
		}
		list = new ArrayList();
		thisCollection = "yoyang_cms";

		if(collection.equals("ALL") || collection.equals(thisCollection)) {
			int count = wnsearch.getResultCount(thisCollection);
			int thisTotalCount = wnsearch.getResultTotalCount(thisCollection);
			smap.put("count_yoyang_cms", count);
			smap.put("totalcount_yoyang_cms", thisTotalCount);
			if(thisTotalCount > 0) {
				for(int idx=0;idx<count;idx++) {
					String DOCID = wnsearch.getField(thisCollection, "DOCID", idx, false);
					String DATE = wnsearch.getField(thisCollection, "Date", idx, false);
					String SUBJECT = wnsearch.getField(thisCollection, "subject", idx, false);
					String CONTENT = wnsearch.getField(thisCollection, "content", idx, false);
					
					String URL = wnsearch.getField(thisCollection, "url", idx, false);
					String ATTACH = wnsearch.getField(thisCollection, "attach", idx, false);
					String CATEGORY = wnsearch.getField(thisCollection, "category", idx, false); 
					String FLAG = wnsearch.getField(thisCollection, "flag", idx, false); 	
					//url 변경 (경로 + 파일명)
					String PHYDIRURL = wnsearch.getField(thisCollection, "PHYDIRURL", idx, false);
					String FILENM = wnsearch.getField(thisCollection, "FILENM", idx, false);
					String CATNM = wnsearch.getField(thisCollection, "CATNM", idx, false);
					// Same link rule as yoyang_info_cms: directory plus file name replaces the url
					// field.
					URL= PHYDIRURL + FILENM;
					
					Map map = new HashMap();
					map.put("DOCID", DOCID);
					map.put("DATE", DATE);
					map.put("SUBJECT", SUBJECT);
					map.put("CONTENT", CONTENT);
					
					map.put("URL", URL);
					map.put("ATTACH", ATTACH);
					map.put("CATEGORY", CATEGORY);
					map.put("FLAG", FLAG);
					map.put("CATNM", CATNM);
					
					list.add(map);
				}
				
				if(collection.equals("ALL") && thisTotalCount > TOTALVIEWCOUNT) {
				}
				
				if(collections.length == 1 && totalCount > 0 && !collection.equals("ALL")) {
				}
								
				resData.putDataset(ConvertUtil.mapList2Dataset("ds_yoyang_cms", list));			
			}
		} else {
			smap.put("count_yoyang_cms", "0");
			smap.put("totalcount_yoyang_cms", "0");
		}
		
		list = new ArrayList();
		thisCollection = "yoyang_notice";

		if(collection.equals("ALL") || collection.equals(thisCollection)) {
			int count = wnsearch.getResultCount(thisCollection);
			int thisTotalCount = wnsearch.getResultTotalCount(thisCollection);
			smap.put("count_yoyang_notice", count);
			smap.put("totalcount_yoyang_notice", thisTotalCount);
			if(thisTotalCount > 0) {
				for(int idx=0;idx<count;idx++) {
					String DOCID = wnsearch.getField(thisCollection, "DOCID", idx, false);
					
					String DATE = wnsearch.getField(thisCollection, "Date", idx, false);
					String SUBJECT = wnsearch.getField(thisCollection, "subject", idx, false);
					String CONTENT = wnsearch.getField(thisCollection, "content", idx, false);
					String BBS_ID = wnsearch.getField(thisCollection, "bbs_id", idx, false);
					// usrnm is also the field the writer filter targets for this collection.
					String USRNM = wnsearch.getField(thisCollection, "usrnm", idx, false);
					String ATTACH = wnsearch.getField(thisCollection, "attach", idx, false);
					String FLAG = wnsearch.getField(thisCollection, "flag", idx, false); 	
					

					
					Map map = new HashMap();
					map.put("DOCID", DOCID);
					// The document id and the board id are each stored under two key spellings,
					// DOCID/nttId and BBS_ID/bbsId, so readers using either name find the value;
					// yoyang_data and yoyang_info do the same.
					map.put("nttId", DOCID);
					map.put("DATE", DATE);
					map.put("SUBJECT", SUBJECT);
					map.put("CONTENT", CONTENT);
					map.put("BBS_ID", BBS_ID);
					map.put("bbsId", BBS_ID);
					
					map.put("USRNM", USRNM);
					map.put("ATTACH", ATTACH);
					map.put("FLAG", FLAG);
					
					list.add(map);
				}
				
				if(collection.equals("ALL") && thisTotalCount > TOTALVIEWCOUNT) {
				}
				
				if(collections.length == 1 && totalCount > 0 && !collection.equals("ALL")) {
				}
								
				resData.putDataset(ConvertUtil.mapList2Dataset("ds_yoyang_notice", list));			
			}
		} else {
			smap.put("count_yoyang_notice", "0");
			smap.put("totalcount_yoyang_notice", "0");
		}
		
		list = new ArrayList();
		thisCollection = "yoyang_data";

		if(collection.equals("ALL") || collection.equals(thisCollection)) {
			int count = wnsearch.getResultCount(thisCollection);
			int thisTotalCount = wnsearch.getResultTotalCount(thisCollection);
			smap.put("count_yoyang_data", count);
			smap.put("totalcount_yoyang_data", thisTotalCount);
			if(thisTotalCount > 0) {
				for(int idx=0;idx<count;idx++) {
					String DOCID = wnsearch.getField(thisCollection, "DOCID", idx, false);
					String DATE = wnsearch.getField(thisCollection, "Date", idx, false);
					String SUBJECT = wnsearch.getField(thisCollection, "subject", idx, false);
					String CONTENT = wnsearch.getField(thisCollection, "content", idx, false);
					
					String BBS_ID = wnsearch.getField(thisCollection, "bbs_id", idx, false);
					String USRNM = wnsearch.getField(thisCollection, "usrnm", idx, false);
					String ATTACH = wnsearch.getField(thisCollection, "attach", idx, false); 
					String FLAG = wnsearch.getField(thisCollection, "flag", idx, false); 	
					
					
					Map map = new HashMap();
					map.put("DOCID", DOCID);
					map.put("nttId", DOCID);
					map.put("DATE", DATE);
					map.put("SUBJECT", SUBJECT);
					map.put("CONTENT", CONTENT);
					
					
					map.put("BBS_ID", BBS_ID);
					map.put("bbsId", BBS_ID);
					
					map.put("USRNM", USRNM);
					map.put("ATTACH", ATTACH);
					map.put("FLAG", FLAG);

					list.add(map);
				}
				
				if(collection.equals("ALL") && thisTotalCount > TOTALVIEWCOUNT) {
				}
				
				if(collections.length == 1 && totalCount > 0 && !collection.equals("ALL")) {
				}
								
				resData.putDataset(ConvertUtil.mapList2Dataset("ds_yoyang_data", list));			
			}
		} else {
			smap.put("count_yoyang_data", "0");
			smap.put("totalcount_yoyang_data", "0");
		}
		list = new ArrayList();
		thisCollection = "yoyang_info";

		if(collection.equals("ALL") || collection.equals(thisCollection)) {
			int count = wnsearch.getResultCount(thisCollection);
			int thisTotalCount = wnsearch.getResultTotalCount(thisCollection);
			smap.put("count_yoyang_info", count);
			smap.put("totalcount_yoyang_info", thisTotalCount);
			if(thisTotalCount > 0) {
				for(int idx=0;idx<count;idx++) {
					String DOCID = wnsearch.getField(thisCollection, "DOCID", idx, false);
					String DATE = wnsearch.getField(thisCollection, "Date", idx, false);
					String SUBJECT = wnsearch.getField(thisCollection, "subject", idx, false);
					String CONTENT = wnsearch.getField(thisCollection, "content", idx, false);
					
					String BBS_ID = wnsearch.getField(thisCollection, "bbs_id", idx, false);
					String USRNM = wnsearch.getField(thisCollection, "usrnm", idx, false);
					String ATTACH = wnsearch.getField(thisCollection, "attach", idx, false); 
					String FLAG = wnsearch.getField(thisCollection, "flag", idx, false); 	

					Map map = new HashMap();
					map.put("DOCID", DOCID);
					map.put("nttId", DOCID);
					map.put("DATE", DATE);
					map.put("SUBJECT", SUBJECT);
					map.put("CONTENT", CONTENT);
					map.put("BBS_ID", BBS_ID);
					map.put("bbsId", BBS_ID);
					
					map.put("USRNM", USRNM);
					map.put("ATTACH", ATTACH);
					map.put("FLAG", FLAG);

					list.add(map);
				}
					
				if(collection.equals("ALL") && thisTotalCount > TOTALVIEWCOUNT) {
				}
				
				if(collections.length == 1 && totalCount > 0 && !collection.equals("ALL")) {
				}
								
				resData.putDataset(ConvertUtil.mapList2Dataset("ds_yoyang_info", list));			
			}
		} else {
			smap.put("count_yoyang_info", "0");
			smap.put("totalcount_yoyang_info", "0");
		}
		//민원
		list = new ArrayList();
		thisCollection = "minwon";

		if(collection.equals("ALL") || collection.equals(thisCollection)) {
			int count = wnsearch.getResultCount(thisCollection);
			int thisTotalCount = wnsearch.getResultTotalCount(thisCollection);
			smap.put("count_minwon", count);
			smap.put("totalcount_minwon", thisTotalCount);
			if(thisTotalCount > 0) {
				for(int idx=0;idx<count;idx++) {
					String DOCID = wnsearch.getField(thisCollection, "DOCID", idx, false);
					String DATE = wnsearch.getField(thisCollection, "Date", idx, false);
					String SUBJECT = wnsearch.getField(thisCollection, "subject", idx, false);
					String CONTENT = wnsearch.getField(thisCollection, "content", idx, false);
					
					String KFDA_MEDC_CD = wnsearch.getField(thisCollection, "KFDA_MEDC_CD", idx, false);
					// minwon rows carry the author field, while the writer filter for minwon
					// targets the writer field instead.
					String AUTHOR = wnsearch.getField(thisCollection, "author", idx, false);
					String ATTACH = wnsearch.getField(thisCollection, "attach", idx, false); 
					String FLAG = wnsearch.getField(thisCollection, "flag", idx, false); 	
					String SEQ = wnsearch.getField(thisCollection, "seq", idx, false); 
					String URL = "";
					String linkUrl = "";
					// The detail link is chosen by FLAG, and SEQ is appended to it. For example,
					// flag 0302 with seq 57 gives
					// /reb_customer.do?method=getPraise&pgmid=HIRAA070103000000&seq=57. Flags 0301
					// and 0306 both use getCounselInquiry but with different program ids. A flag
					// that is not listed leaves the link empty.
					if(FLAG.equals("0101")){
						linkUrl = "/reg_faq_civilfaq.do?method=getCivilFaqBoard"+
						 		"&pgmid=HIRAA070100000000"+
						 		"&div_rng_seq="+SEQ;
					}else if(FLAG.equals("0301")){
						linkUrl = "/reb_customer.do?method=getCounselInquiry"+
						 		"&pgmid=HIRAA010500000000"+
								"&seq="+SEQ;
					}else if(FLAG.equals("0302")){
						linkUrl = "/reb_customer.do?method=getPraise"+
								 "&pgmid=HIRAA070103000000"+
								 "&seq="+SEQ;
					 }else if(FLAG.equals("0303")){
						 linkUrl = "/reb_customer.do"+
								 "?method=getProposal"+
								 "&pgmid=HIRAA070104000000"+
								 "&seq="+SEQ;
					 }else if(FLAG.equals("0304")){
						 linkUrl = "/reb_customer.do?method=getBestPratic"+
								 "&pgmid=HIRAC010604000000"+
								 "&seq="+SEQ;
					 }else if(FLAG.equals("0305")){
						 linkUrl = "/reb_customer.do"+
								 "?method=getDisSatisfaction"+
								 "&pgmid=HIRAA070105000000"+
								 "&seq="+SEQ;
					 }else if(FLAG.equals("0306")){
						 linkUrl = "/reb_customer.do"+
								 "?method=getCounselInquiry"+
									"&pgmid=HIRAA070102000000"+
									"&seq="+SEQ;
					 }
					URL = linkUrl;
					
					Map map = new HashMap();
					map.put("DOCID", DOCID);
					map.put("DATE", DATE);
					map.put("SUBJECT", SUBJECT);
					map.put("CONTENT", CONTENT);
					map.put("KFDA_MEDC_CD", KFDA_MEDC_CD);
					map.put("AUTHOR", AUTHOR);
					map.put("ATTACH", ATTACH);
					
					map.put("FLAG", FLAG);
					map.put("URL", URL);
					list.add(map);
					}
					
				if(collection.equals("ALL") && thisTotalCount > TOTALVIEWCOUNT) {
				}
				
				if(collections.length == 1 && totalCount > 0 && !collection.equals("ALL")) {
				}
								
				resData.putDataset(ConvertUtil.mapList2Dataset("ds_minwon", list));				
			}
		} else {
			smap.put("count_minwon", "0");
			smap.put("totalcount_minwon", "0");
		}

		//약제정보
		list = new ArrayList();
		thisCollection = "medicine";

		if(collection.equals("ALL") || collection.equals(thisCollection)) {
			int count = wnsearch.getResultCount(thisCollection);
			int thisTotalCount = wnsearch.getResultTotalCount(thisCollection);
			smap.put("count_medicine", count);
			smap.put("totalcount_medicine", thisTotalCount);
			if(thisTotalCount > 0) {
				for(int idx=0;idx<count;idx++) {
					String DOCID = wnsearch.getField(thisCollection, "DOCID", idx, false);
					String DATE = wnsearch.getField(thisCollection, "Date", idx, false);
					String SUBJECT = wnsearch.getField(thisCollection, "subject", idx, false);
					String CONTENT = wnsearch.getField(thisCollection, "content", idx, false);
					
					String KFDA_MEDC_CD = wnsearch.getField(thisCollection, "KFDA_MEDC_CD", idx, false);
					String AUTHOR = wnsearch.getField(thisCollection, "author", idx, false);
					String ATTACH = wnsearch.getField(thisCollection, "attach", idx, false); 
					String FLAG = wnsearch.getField(thisCollection, "flag", idx, false); 	
					// The link depends only on KFDA_MEDC_CD; a code of 123 gives
					// /rff_pds.medicineInfo.do?method=viewDrbItem&item_seq_serch=123.
					String URL = "/rff_pds.medicineInfo.do"+
								 "?method=viewDrbItem"+
								 "&item_seq_serch=" +KFDA_MEDC_CD;
					Map map = new HashMap();
					map.put("DOCID", DOCID);
					map.put("DATE", DATE);
					map.put("SUBJECT", SUBJECT);
					map.put("CONTENT", CONTENT);
					map.put("KFDA_MEDC_CD", KFDA_MEDC_CD);
					map.put("AUTHOR", AUTHOR);
					map.put("ATTACH", ATTACH);
					
					map.put("FLAG", FLAG);
					map.put("URL", URL);
					list.add(map);
				}
				
				if(collection.equals("ALL") && thisTotalCount > TOTALVIEWCOUNT) {
				}
				
				if(collections.length == 1 && totalCount > 0 && !collection.equals("ALL")) {
				}
								
				resData.putDataset(ConvertUtil.mapList2Dataset("ds_medicine", list));				
			}
		} else {
			smap.put("count_medicine", "0");
			smap.put("totalcount_medicine", "0");
		}
		//용어사전
		list = new ArrayList();
		thisCollection = "dictionary";

		if(collection.equals("ALL") || collection.equals(thisCollection)) {
			int count = wnsearch.getResultCount(thisCollection);
			int thisTotalCount = wnsearch.getResultTotalCount(thisCollection);
			smap.put("count_dictionary", count);
			smap.put("totalcount_dictionary", thisTotalCount);
			if(thisTotalCount > 0) {
				for(int idx=0;idx<count;idx++) {
					String DOCID = wnsearch.getField(thisCollection, "DOCID", idx, false);
					String DATE = wnsearch.getField(thisCollection, "Date", idx, false);
					String SUBJECT = wnsearch.getField(thisCollection, "subject", idx, false);
					String CONTENT = wnsearch.getField(thisCollection, "content", idx, false);
					
					String KFDA_MEDC_CD = wnsearch.getField(thisCollection, "KFDA_MEDC_CD", idx, false);
					String AUTHOR = wnsearch.getField(thisCollection, "author", idx, false);
					String ATTACH = wnsearch.getField(thisCollection, "attach", idx, false); 
					String FLAG = wnsearch.getField(thisCollection, "flag", idx, false); 	
					String NO = wnsearch.getField(thisCollection, "no", idx, false); 	
					String URL = "";

					// Only a FLAG of exactly medi goes to the word page keyed by item_id; any
					// other flag, a missing one included, goes to the term page keyed by data_no.
					// Both links use the no field.
					if("medi".equals(FLAG)){
						URL = "/ref_words.do"+
								 "?method=getWordForSrchEngn"+
								 "&item_id=" +NO;
					}else{
						URL = "/ref_terms.do"+
						 "?method=getTermForSrchEngn"+
						 "&data_no=" +NO;
					}
					
					Map map = new HashMap();
					map.put("DOCID", DOCID);
					map.put("DATE", DATE);
					map.put("SUBJECT", SUBJECT);
					map.put("CONTENT", CONTENT);
					map.put("KFDA_MEDC_CD", KFDA_MEDC_CD);
					map.put("AUTHOR", AUTHOR);
					map.put("ATTACH", ATTACH);
					
					map.put("FLAG", FLAG);
					map.put("URL", URL);
					list.add(map);
					}
					
				if(collection.equals("ALL") && thisTotalCount > TOTALVIEWCOUNT) {
				}
				
				if(collections.length == 1 && totalCount > 0 && !collection.equals("ALL")) {
				}
								
				resData.putDataset(ConvertUtil.mapList2Dataset("ds_dictionary", list));				
			}
		} else {
			smap.put("count_dictionary", "0");
			smap.put("totalcount_dictionary", "0");
		}
		
		// Written last, after every block has added its count_ and totalcount_ pair, so the single
		// dsSearch row holds all of them together with the echoed parameters.
		resData.putDataset(ConvertUtil.map2Dataset("dsSearch", smap));
		
		
		// Every path through the method returns this one view name; results travel only in the
		// datasets.
		return "xplatformViewByXData";
	}

	/**
	 * 인기 검색어 긁어오기 (조회 실패 시 기본 검색어 사용)
	 */
	@RequestMapping(value={"/com/wisenut/popQuery.do","/com/wisenut/popQuery.ndo"})
	public String popsearch(XDataRequest reqData, XDataResponse resData, HttpServletRequest request) throws BizException {
		
		// Popular queries use their own host and port properties, separate from the ones for the
		// main search.
		String ip = propertiesService.getString("hira.support.wisenut.pop.ip");
		String port = propertiesService.getString("hira.support.wisenut.pop.port");
		
		// Fallback words, replaced only when getPopResult returns normally.
		String[] tempArr = {"고시","심사","의료급여","요양", "안내"};
		
		try {
			// Any exception from the request, the parsing or a missing element is caught and
			// logged, so the endpoint answers with either the fetched list or the defaults.
			tempArr = getPopResult(ip, port);
		}catch(Exception e) {
			log.error("인기 검색어 조회 실패, 기본 검색어러 대체");
		}
		
		List list = new ArrayList();
		
		Map map = null;
		
		// Each word becomes one row with a single query column in dsPopQuery, in the order
		// received.
		for(String query:tempArr) {
			map = new HashMap();
			map.put("query", query);
			list.add(map);
		}

		resData.putDataset(ConvertUtil.mapList2Dataset("dsPopQuery", list));
		return "xplatformViewByXData";
	}
	
	/**
	 * 검색 엔진에서 인기 검색어 목록을 조회
	 */
	private static String[] getPopResult(String ip, String port) throws ParserConfigurationException, SAXException, IOException{
		// Asks the engine's popular-word target for the overall ranking; ip and port are inserted
		// into the URL as given.
		String url = "http://"+ip+":"+port+"/WNRun.do?target=popword&query=_TOTAL_";
		
		NodeList list = null;
		// Exactly ten Query elements are read. With fewer, item returns null, the attribute read
		// throws, and popsearch falls back to its default words.
		int listCount = 10;	//출력될 count
		
		// Parse document
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    factory.setIgnoringElementContentWhitespace(true);
	    // Disables loading of external general and parameter entities and leaves entity references
	    // unexpanded while the reply is parsed.
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    factory.setExpandEntityReferences(false);
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    // parse is given the URL string, so the parser performs the HTTP request itself; network
	    // and parse errors surface as the declared IOException or SAXException.
	    Document document = builder.parse(url);
	
	    // Get the root node
	    Element eRoot = document.getDocumentElement();
	    NodeList data = eRoot.getElementsByTagName("Data");
	    Element element = (Element) data.item(0);
	    
	    // Query
	    list = eRoot.getElementsByTagName("Query");
	   
	    String word = "";
	    String updown = "";
	    String count = "";
	    String resultstr = "";
	    
	    //화면 출력값 셋팅부분
	    for (int i = 0; i < listCount; i++) {
			// Query elements are taken from anywhere under the root, in document order.
			Element eQuery = (Element) list.item(i);
			word   = eQuery.getAttribute("word");
			updown = eQuery.getAttribute("updown");
			count  = eQuery.getAttribute("count");
		    
		    // Words are joined with commas and split apart again on return. split drops the
		    // trailing empty piece, so a,b, yields two entries, but a word that itself contains a
		    // comma comes back as two entries.
		    resultstr += word + ",";
		}
	    return resultstr.split(",");
	}
	
}
