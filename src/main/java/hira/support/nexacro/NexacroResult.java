/*
 * Builds the response a Nexacro client receives: a PlatformData holding DataSets and a variable
 * list, sent as UTF-8 PlatformXml after passing through NexacroEncrypt. Maps, lists and plain
 * objects become DataSets whose columns come from map keys or field names. ErrorCode and ErrorMsg
 * go through putParam, which keeps the sent variable list and a local parameter map in step.
 * setMessageSource must be called before any method that resolves a message key.
 */
package hira.support.nexacro;

import com.megatier.common.util.StringUtil;
import com.nexacro.xapi.data.DataSet;
import com.nexacro.xapi.data.PlatformData;
import com.nexacro.xapi.data.VariableList;
import com.nexacro.xapi.tx.HttpPlatformResponse;

import hira.core.exception.BizException;
import hira.core.ria.data.CaseIgnoreHashMap;
import hira.core.ria.support.util.NexacroEncrypt;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Dxp 클라이언트 들어가는 모든 Fomat 은 넥사컬 DT 변환시킴 
 * 
 * 
 */
public class NexacroResult implements Serializable {
	private static final long serialVersionUID = 8015897920177152685L;

	// Spring Message
	private MessageSource messageSource;
	
	// DxP로 송신할 PlatformData
	private PlatformData o_xpData;
	
	// DxP로 송신할 PlatformData 변수 목록
	private VariableList varList;

	/**
	 * These values choose the key that setMessageSuccess and setMessageFail resolve; any other
	 * value, including the default 0 in uriType, falls through to the generic request or error
	 * key.
	 */
	public static final int URI_TYPE_SAVE = 1; 
	public static final int URI_TYPE_SELECT = 2;
	public static final int URI_TYPE_INSERT = 3;
	public static final int URI_TYPE_UPDATE = 4;
	public static final int URI_TYPE_DELETE = 5;
	public static final int URI_TYPE_MULTI = 6;
	public static final int URI_TYPE_PROCESS = 7;
	
	private int uriType = 0;	

	// DxP로 송신할 파라메터
	private Map<String, String[]> paramMap = new CaseIgnoreHashMap();
	
	
	/**
	 * NexacroResult 초기화
	 *
	 */
	public NexacroResult() {
		o_xpData =  new PlatformData();
		// This list belongs to o_xpData, so everything written through addVariable or putParam
		// ends up in the data that send delivers.
		varList = o_xpData.getVariableList();
	}
	

	/**
     * DataSet 생성 및 VO, List, Map 등의 데이터 설정
     * @param datasetName : 생성할 데이터셋의 이름
     * @param obj : 설정할 데이터
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
	public void addDataSet(String datasetName, Object obj) throws IllegalArgumentException, IllegalAccessException {
		DataSet ds = convertObject2DataSet(datasetName, obj);
		o_xpData.addDataSet(ds);
	}
	
	public PlatformData getPlatformData(){
		return o_xpData;
	}

	/**
	 * 대문자로 사용하는 표준 컬럼값과 camelCase 방식의 컬럼 네이밍 룰을 맞추기 위한 대소문자 변환
	 *
	 * @param str
	 * @return
	 */
	public String revertCamelCase(String str){
		String regex = "([a-z])([A-Z]+)";
		String replacement = "$1_$2";
		// An underscore goes between a lowercase letter and the run of capitals after it, then all
		// is upper-cased: userName becomes user_Name, then USER_NAME, and userID becomes USER_ID.
		return str.replaceAll(regex,replacement).toUpperCase();
	}

	/**
	 * VO를 Map으로 변환(Nexacro DataSet 변환용)
	 * @param obj
	 * @return
	 * @throws IllegalAccessException 
	 * @throws IllegalArgumentException 
	 */
	public Map convertVoToMap(Object obj) throws IllegalArgumentException, IllegalAccessException{
		// Fields are read from the object's own class upward through each superclass, each
		// non-static one becoming an entry keyed by its name; obj must not be null.
		Map resultMap = new HashMap<String, Object>();
		String fieldName = "";

		// 상위 클래스에서 상속한 필드까지 입력한다 (static 상수와 하위 클래스가 가린 필드는 제외).
		for(Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()){
			Field[] fields = c.getDeclaredFields();

			//forLoop로 돌려서 각각을 Map에 입력시킨다.
			for(int i=0; i<fields.length; i++){
				// A name already present is skipped, so when a subclass and its superclass both
				// declare a field code, only the subclass value, read first, is kept.
				if(Modifier.isStatic(fields[i].getModifiers()) || resultMap.containsKey(fields[i].getName())) continue;
				fields[i].setAccessible(true);
				//fields[i].setAccessible(true)  -> set/get시 접근지정자(private) 무시하고 프라퍼티에 접근 가능하게 함
				fieldName = fields[i].getName();
				resultMap.put(fieldName, fields[i].get(obj));
			}
		}
		return resultMap;
	}


	/**
	 * List<?> 안의 값이 Object인 객체를 Map인 객체로 변환(Nexacro DataSet 변환용)
	 * @param list
	 * @return
	 * @throws IllegalAccessException 
	 * @throws IllegalArgumentException 
	 */
	public List convertListObjectToListMap(List<?> list) throws IllegalArgumentException, IllegalAccessException{
		// The list must not be empty, since get(0) would throw, and only this first element is
		// checked: null gives null, which the caller turns into an empty DataSet.
		Object obj = list.get(0);

		if(obj == null) return null;

		if (obj instanceof Map) {
			// If the first element is a Map, the list is returned unchanged and the other elements
			// are assumed to be maps too.
			return (List<Map>) list;
		} else {

			List<Map> listMap = new ArrayList();

			for(int i=0; i<list.size(); i++){
				obj = list.get(i);
				// Each element is converted in order, one map per element; elements after the
				// first must not be null.
				listMap.add(convertVoToMap(obj));
			}
			return listMap;
		}
	}

    /**
     * VO, List, Map을 Nexacro DataSet 객체로 변환<br>
     * 
     * 데이터 형식에 따라 적합한 작업을 수행한다.
     * 
     * @param datasetName 
     * @param obj
     * @return
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
	public DataSet convertObject2DataSet(String datasetName, Object obj) throws IllegalArgumentException, IllegalAccessException{

		DataSet ds = new DataSet(datasetName);
		String fieldName = "";

		if(obj == null) return ds;

		if (obj instanceof Map) {
			Map map = (Map) obj;

			Set keySet = map.keySet();
			// Columns follow the map's key iteration order, and colNmAry keeps that order so each
			// value below lands in its matching column.
			String[] colNmAry = new String[keySet.size()];
			int idx = 0;
			//컬럼 만들어 주기 (2: 문자열 컬럼 타입)
			Iterator<String> it = keySet.iterator();
			while(it.hasNext()){
				String colNm = it.next();
				ds.addColumn(colNm, 2);
				
				colNmAry[idx] = colNm;
				idx++;
			}

			int row = ds.newRow();
			for(int i=0; i<keySet.size(); i++) {
				fieldName = colNmAry[i];
				ds.set(row, fieldName, map.get(colNmAry[i]));
			}
			
		} else if (obj instanceof List) {
			// Returning here matters because convertListObjectToListMap reads the first element
			// unconditionally.
			if( ((List)obj).size() == 0) {
				return ds;
			}
			
			List<Map> listMap = convertListObjectToListMap( (List) obj);
			
			if(listMap == null) return ds;
			
			// Columns come from the first map's keys only: a key only found in later maps is
			// dropped, and a later map lacking a key gives null there. Rows {a,b} then {a,c} give
			// columns a and b, with b null in the second row.
			Map map = listMap.get(0);

			Set keySet = map.keySet();
			String[] colNmAry = new String[keySet.size()];
			int idx = 0;
			//컬럼 만들어 주기 (2: 문자열 컬럼 타입)
			Iterator<String> it = keySet.iterator();

			while(it.hasNext()){
				String colNm = it.next();
				ds.addColumn(colNm, 2);
				colNmAry[idx] = colNm;
				idx++;
			}
			//값 설정
			int row = 0;
			for(int i=0; i<listMap.size(); i++){
				row = ds.newRow();
				for(int j=0; j<keySet.size(); j++){
					fieldName = colNmAry[j];

					ds.set(row, fieldName, listMap.get(i).get(colNmAry[j]));
				}
			}

		} else {
			// Any other object is flattened by convertVoToMap into one row whose columns are its
			// field names.
			Map map = convertVoToMap(obj);

			Set keySet = map.keySet();
			String[] colNmAry = new String[keySet.size()];
			int idx = 0;
			//컬럼 만들어 주기 (2: 문자열 컬럼 타입)
			Iterator<String> it = keySet.iterator();
			while(it.hasNext()){
				String colNm = it.next();
				ds.addColumn(colNm, 2);
				colNmAry[idx] = colNm;
				idx++;
			}

			int row = ds.newRow();
			for(int i=0; i<keySet.size(); i++) {
				ds.set(row, colNmAry[i], map.get(colNmAry[i]));
			}
		}

		return ds;
	}


	/**
	 * 사용자가 임의로 설정하고 싶은 변수를 설정하는 곳
	 * @param varNm
	 * @param value
	 */
	public void addVariable(String varNm, Object value) {
		// Each overload writes only to varList; unlike putParam it leaves paramMap alone, so
		// getParam, containsParam and removeParam do not see the value.
		varList.add(varNm, value);
	}

	public void addVariable(String varNm, int value) {
		varList.add(varNm, value);
	}

	public void addVariable(String varNm, String value) {
		varList.add(varNm, value);
	}

	public void addVariable(String varNm, BigDecimal value) {
		varList.add(varNm, value);
	}

	public void addVariable(String varNm, boolean value) {
		varList.add(varNm, value);
	}

	public void addVariable(String varNm, byte[] value) {
		varList.add(varNm, value);
	}

	public void addVariable(String varNm, Date value) {
		varList.add(varNm, value);
	}

	public void addVariable(String varNm, double value) {
		varList.add(varNm, value);
	}

	public void addVariable(String varNm, float value) {
		varList.add(varNm, value);
	}

	public void addVariable(String varNm, long value) {
		varList.add(varNm, value);
	}

	//DxP로 Response를 보냄
	public void send(HttpServletResponse response) throws Exception {
		// The request that NexacroEncrypt needs comes from RequestContextHolder, so send must run
		// on a thread serving an HTTP request.
		HttpPlatformResponse pRes = new HttpPlatformResponse(response, "PlatformXml", "UTF-8");
		// 복호화된 요청(resEncType)이면 응답을 암호화한다.
		HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
		pRes.setData(new NexacroEncrypt().encrypt(request, o_xpData));
		pRes.sendData();
	}

	//번들에서 key의 첫 번째 값을 조회한다.
	public String getParam(String key) {
		// Only the first stored value is returned, and an absent key gives an empty string rather
		// than null.
		String[] values = paramMap.get(key);
		if (values == null) {
			return "";
		}
		return values[0];
	}

	//번들의 key 목록을 Iterator로 받아온다.
	public Iterator<String> paramIterator() {
		return paramMap.keySet().iterator();
	}

	//번들에 ID가 포함되어 있는지 확인한다.
	public boolean containsParam(String key) {
		return paramMap.containsKey(key);
	}

	//번들에 key를 삭제 
	public boolean removeParam(String key) {
		if (containsParam(key)) {
			// Both stores are cleared together so the sent variable and the paramMap entry stay in
			// step; a variable added only through addVariable is not in paramMap and stays.
			varList.remove(key);
			paramMap.remove(key);
			return true;
		} else {
			return false;
		}
	}

	/**
	  * 서버 측에서 발생한 응답 메시지를 설정한다.
	  * MessageSource에서 응답 메시지를 읽어온다.
	  *
	  * @param msgKey 메시지키
	  * @param args 메시지에 출력할 파라메터
	  * @param ex 예외
	  * @param locale 로케일
	  */
	public void setMessageFromResource(String msgKey, String[] args, Exception ex, Locale locale){		
		try{
        	HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
        	
        	// Without any of the three session cookies, the resolved message is used, and when an
        	// exception is given and getErrClss finds a location it is appended, e.g.
        	// text[[[[class:hira.a.BServiceImpl, method:save, line:42].
        	if(!(StringUtil.isNullToString(request.getHeader("Cookie")).indexOf("BIZINTERSESSION") > -1 || StringUtil.isNullToString(request.getHeader("Cookie")).indexOf("BIZINTRASESSION") > -1 || StringUtil.isNullToString(request.getHeader("Cookie")).indexOf("PMSESSION") > -1)){
        		if(null == ex){
        			putParam("ErrorMsg", messageSource.getMessage(msgKey, args, locale));
        		} else {
        			String errClss = getErrClss(ex);
        			
        			if(null == errClss || "".equals(errClss)){
        				putParam("ErrorMsg", messageSource.getMessage(msgKey, args, locale));
        			} else {
        				putParam("ErrorMsg", messageSource.getMessage(msgKey, args, locale) + "[[[[" + errClss + "]");
        			}
        		}
        	} else {
        		// With one of those cookies the key is shown in brackets before the resolved text,
        		// and no error location is added.
        		putParam("ErrorMsg", "[" + msgKey + "] " + messageSource.getMessage(msgKey, args, locale));
        	}
        }
        catch(NoSuchMessageException e){
            // A key missing from the MessageSource is not rethrown; a notice naming the key is
            // sent as ErrorMsg instead.
            String msg = msgKey + " : 는 존재하지 않는 메세지 id 입니다. 리소스를 추가하세요.";
            putParam("ErrorMsg", msg);
        }
	}

	//번들에 key-value를 설정한다.
	public String[] putParam(String key, String value) {
		// Writing to both varList and paramMap is what lets removeParam and getParam later find
		// ErrorCode and ErrorMsg; the return value is the array previously stored under the key,
		// or null.
		varList.add(key, value);
		return putParamValues(key, new String[] { value });
	}

	//번들에 key-Value val을 넣어준다.
	public String[] putParamValues(String key, String[] values) {
		// Only paramMap changes here, so such values are readable through getParam but are not
		// sent to the client.
		return  paramMap.put(key, values);
	}


	public void setMessageFromResource(String msg, Exception e) {
		// Here msg is the final text, not a key, so no MessageSource lookup happens.
		String errClss = getErrClss(e);

		if(!"".equals(errClss)){
			putParam("ErrorMsg", msg + "[[[[" + errClss + "]");
		} else {
			putParam("ErrorMsg", msg);
		}
		e.printStackTrace();
	}

	/**
	 * 개발단에서 쉽게 디버깅을 할 수 있도록 Exception의 printStackTrace()를 리턴한다.
	 * @param e
	 * @return
	 */
	private String getPrintStackTraceString(Exception e) {
		String printStackMsg = "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream printStream = new PrintStream(out);
		e.printStackTrace(printStream);
		printStackMsg = out.toString();
		return printStackMsg;
	}



	/**
	 * Frames are scanned from the top of the trace. The first hira. frame whose class contains
	 * ServiceImpl is returned at once; otherwise matching Controller frames overwrite one another,
	 * so the one furthest from the throw point wins. No match, or a failure reading the trace,
	 * gives an empty string.
	 */
	private String getErrClss(Exception e) {
		String errClss 	= "";
		try {
			StackTraceElement[] ste = e.getStackTrace();

				for(int i = 0; i < ste.length; i++) {
					String clssNm = ste[i].getClassName();
					if(clssNm.indexOf("hira.") >= 0) {
						if(clssNm.indexOf("ServiceImpl") >= 0) {
							errClss = "class:" +  ste[i].getClassName() + ", method:" + ste[i].getMethodName() + ", line:" + Integer.toString(ste[i].getLineNumber());
							return errClss;
						}else if(clssNm.indexOf("Controller") >= 0){
							errClss = "class:" +  ste[i].getClassName() + ", method:" + ste[i].getMethodName() + ", line:" + Integer.toString(ste[i].getLineNumber());
						}
					}
				}

		}catch (Exception ex) {
			errClss = "";
			ex.printStackTrace();
		}
		return errClss;
	}

	//ErrorCode -1로 에러 발생을 DxP 클라이언트에 반환
	public void setFail() {
		// Removing both entries first means a message from an earlier setSuccess or setUriType
		// call does not survive into the failure response.
		removeParam("ErrorMsg");
		removeParam("ErrorCode");
		this.putParam("ErrorCode", "-1");
	}

	//Error code를 리턴하고 싶을 때 호출
	public void setFail(String usrErrCode) {
		// A null or 0 code becomes -1 so a failure never reports the success code; ErrorMsg is
		// kept, unlike in setFail().
		if(usrErrCode == null){
			usrErrCode = "-1";
		}else if(usrErrCode.equals("0")){
			usrErrCode= "-1";
		}
		removeParam("ErrorCode");
		this.putParam("ErrorCode", usrErrCode);
	}

	//ErrorCode 0로 성공 발생을 DxP 클라이언트에 반환
	public void setSuccess() {
		removeParam("ErrorMsg");
		removeParam("ErrorCode");
		putParam("ErrorCode", "0");
	}

	public void setMessageFail() {
		setFail();
		if(uriType == URI_TYPE_DELETE) {
			setMessageFromResource("error.common.delete", new String[]{}, null, new Locale(""));
		} else if(uriType == URI_TYPE_INSERT) {
			setMessageFromResource("error.common.insert", new String[]{}, null, new Locale(""));
		} else if(uriType == URI_TYPE_MULTI) {
			setMessageFromResource("error.common.multi", new String[]{}, null, new Locale(""));
		} else if(uriType == URI_TYPE_PROCESS) {
			setMessageFromResource("error.common.process", new String[]{}, null, new Locale(""));
		} else if(uriType == URI_TYPE_SAVE) {
			setMessageFromResource("error.common.save", new String[]{}, null, new Locale(""));
		} else if(uriType == URI_TYPE_SELECT) {
			setMessageFromResource("error.common.select", new String[]{}, null, new Locale(""));
		} else if(uriType == URI_TYPE_UPDATE) {
			setMessageFromResource("error.common.update", new String[]{}, null, new Locale(""));
		} else {
			setMessageFromResource("error.common.error", new String[]{}, null, new Locale(""));
		}
	}

	public void setMessageFail(String msgKey) {
		setFail();
		setMessageFromResource(msgKey, new String[]{}, null, new Locale(""));
	}

    /**
     * @param msgKey
     * @param args
     */
    public void setMessageFail(String msgKey, String[] args) {
        setFail();
        setMessageFromResource(msgKey, args, null, new Locale(""));
    }
	

	/**
	 * Whatever the exception, the generic error key is used; the exception only contributes the
	 * error location.
	 */
	public void setMessageFail(Exception e) {
		setFail();

		//어떤 exception이 발생했더라도 무조건 에러 메시지를 보여준다.
		setMessageFromResource("error.common.error", new String[]{}, e, new Locale(""));
	}

	public void setMessageFail(BizException e) {
		setFail();

		// A non-empty BizException message is sent as literal text; otherwise its key and
		// parameters are resolved through the MessageSource.
		if(null != e.getMessage() && !"".equals(e.getMessage())){
			setMessageFromResource(e.getMessage(), e);
		}else{
			setMessageFromResource(e.getMessageKey(), e.getMessageParameters(), e, new Locale(""));
		}
	}
	
	public void setMessageFail(String msgKey, Exception e) {
		setFail();
		setMessageFromResource(msgKey, new String[]{}, e, new Locale(""));
	}

	public void setMessageFail(String msgKey, String[] args, Exception e) {
		setFail();
		setMessageFromResource(msgKey, args, e, new Locale(""));
	}

	public void setMessageSuccess() {
		setSuccess();
		if(uriType == URI_TYPE_DELETE) {
			setMessageFromResource("msg.common.delete", new String[]{}, null, new Locale(""));
		} else if(uriType == URI_TYPE_INSERT) {
			setMessageFromResource("msg.common.insert", new String[]{}, null, new Locale(""));
		} else if(uriType == URI_TYPE_MULTI) {
			setMessageFromResource("msg.common.multi", new String[]{}, null, new Locale(""));
		} else if(uriType == URI_TYPE_PROCESS) {
			setMessageFromResource("msg.common.process", new String[]{}, null, new Locale(""));
		} else if(uriType == URI_TYPE_SAVE) {
			setMessageFromResource("msg.common.save", new String[]{}, null, new Locale(""));
		} else if(uriType == URI_TYPE_SELECT) {
			setMessageFromResource("msg.common.select", new String[]{}, null, new Locale(""));
		} else if(uriType == URI_TYPE_UPDATE) {
			setMessageFromResource("msg.common.update", new String[]{}, null, new Locale(""));
		} else {
			setMessageFromResource("msg.common.request", new String[]{}, null, new Locale(""));
		}
	}

	public void setMessageSuccess(String msgKey) {
		setSuccess();
		setMessageFromResource(msgKey, new String[]{}, null, new Locale(""));
	}

    public void setMessageSuccess(String msgKey, String[] args) {
        setSuccess();
        setMessageFromResource(msgKey, args, null, new Locale(""));
    }

	/**
	 * Methods that resolve a key call messageSource directly, so this must be set before any of
	 * them.
	 */
	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}
	
	/**
	 * uri 유형을 설정하고 해당 유형의 성공 메시지를 설정한다.
	 * 정의되지 않은 유형이면 기본 요청 메시지를 사용한다.
	 * @param uriType
	 */
	public void setUriType(int uriType) {
		// Setting the type writes ErrorCode 0 and the matching success message at once; a later
		// setMessageFail replaces both.
		this.uriType = uriType;
		setMessageSuccess();
	}
}
