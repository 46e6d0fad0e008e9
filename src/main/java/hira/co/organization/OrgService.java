/*
 * Contract for looking up employees, either by a map of search conditions or by a single employee
 * number.
 */
package hira.co.organization;

import java.util.List;
import java.util.Map;

public interface OrgService {
	public List<Map<String, Object>> selectUsrsByCondition( Map<String, String> searchMap ) throws Exception;
	
	public List<Map<String, Object>> selectEmpsByEmpNo(String empNo) throws Exception;
	
}
