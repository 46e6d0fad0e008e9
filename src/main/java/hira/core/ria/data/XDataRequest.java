package hira.core.ria.data;

import java.util.List;
import java.util.Map;

/**
 * 요청에 사용하는 XData 전용 Class.
 *
 */
public class XDataRequest extends XData {
	private static final long serialVersionUID = 8830740598817130783L;

	/**
	 * dsParam을 Map으로 반환
	 * @return
	 */
	public Map<String, String> getDsParam() {
		// Only row 0 is read. getDataset returns null for an unknown name, so a missing dataset
		// throws here.
		return this.getDataset("dsParam").getRow(0).toMap();
	}

	/**
	 * 첫번째 행을 Map으로 반환
	 * @param dsName
	 * @return
	 */
	public Map<String, String> getMap(String dsName) {
		return this.getDataset(dsName).getRow(0).toMap();
	}

	/**
	 * dataset을 List로 반환
	 * @param dsName
	 * @return
	 */
	public List<Map<String, String>> getList(String dsName) {
		return this.getDataset(dsName).toMapList();
	}
	
}
