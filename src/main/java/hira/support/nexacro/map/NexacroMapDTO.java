package hira.support.nexacro.map;

import com.nexacro.xapi.data.DataSet;

import hira.core.ria.data.CaseIgnoreHashMap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Nexacro 요청 데이터 (XDataRequest 의 Nexacro 대응 클래스).
 * 입력 변수(이름의 대소문자 무시)와 이름별 DataSet, 클라이언트 주소를 담는다.
 */
public class NexacroMapDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Map<String, Object> inVariableMap = new CaseIgnoreHashMap();

	private final Map<String, DataSet> dataSetMap = new LinkedHashMap<String, DataSet>();

	private String ipAddr = "";

	/** 입력 변수를 넣는다. */
	public void putInVar(String name, Object value) {
		inVariableMap.put(name, value);
	}

	/** 입력 변수 값, 없으면 null. */
	public Object getInVar(String name) {
		return inVariableMap.get(name);
	}

	/** 입력 변수가 있는지 확인한다. */
	public boolean containsParam(String name) {
		return inVariableMap.containsKey(name);
	}

	/** DataSet 을 그 이름으로 넣는다. */
	public void putDataSet(DataSet dataSet) {
		dataSetMap.put(dataSet.getName(), dataSet);
	}

	/** 이름의 DataSet, 없으면 null. */
	public DataSet getDataSet(String name) {
		return dataSetMap.get(name);
	}

	public boolean containsDataset(String name) {
		return dataSetMap.containsKey(name);
	}

	/** DataSet 이름 목록 (요청 순서). */
	public Iterator<String> getDatasetNameIter() {
		return dataSetMap.keySet().iterator();
	}

	/**
	 * DataSet 의 첫번째 행을 컬럼명-값 Map 으로 반환
	 * @param dsName
	 * @return
	 */
	public Map<String, String> getMap(String dsName) {
		DataSet ds = getDataSet(dsName);
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < ds.getColumnCount(); i++) {
			map.put(ds.getColumn(i).getName(), ds.getString(0, i));
		}
		return map;
	}

	/**
	 * dsParam 의 첫번째 행을 Map 으로 반환
	 * @return
	 */
	public Map<String, String> getDsParam() {
		return getMap("dsParam");
	}

	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public String getIpAddr() {
		return ipAddr;
	}
}
