package hira.core.ria.data;

import hira.core.ria.data.util.ConvertUtil;

import java.util.List;
import java.util.Map;

/**
 * 브라우저에 보내는 응답에 사용하는 XData 전용 Class.
 * 
 */
public class XDataResponse extends XData {
	private static final long serialVersionUID = 143275543853407121L;

	/**
	 * List<Map>을 넣는다.
	 * @param dsName set 할 iDataset 이름.
	 * @param rsList Row data : The collection which is populated with Map.
	 */
	public void putList(String dsName, List<? extends Map<String, ? extends Object>> rsList) {
		IDataset ds = ConvertUtil.mapList2Dataset(dsName, rsList);
		// putDataset renames the converted dataset to dsName and replaces any dataset already
		// stored under that name.
		this.putDataset(dsName, ds);
	}

	/**
	 * Map을 넣는다.
	 * @param dsName set할 iDataset 이름.
	 * @param rsMap Row data : The collection which is populated with Map.
	 */
	public void putMap(String dsName, Map<String, ? extends Object> rsMap) {
		IDataset ds = ConvertUtil.map2Dataset(dsName, rsMap);
		// Same naming and replacement rule as putList.
		this.putDataset(dsName, ds);
	}

}
