/*
 * Runs the employee select statement with the given condition map and returns each row as a
 * column-to-value map.
 */
package hira.co.organization.dao;

import hira.core.dao.HiraGrpAbstractDAO;

import java.util.List;
import java.util.Map;

public class OrgDAO extends HiraGrpAbstractDAO {
	
	public List<Map<String, Object>> selectUsrsByCondition( Map<String, String> searchMap ) throws Exception {
		return list("hira.co.organization.emp.select", searchMap );
	};
}
