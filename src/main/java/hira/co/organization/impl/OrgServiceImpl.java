/*
 * Serves employee lookups; both methods end in the same DAO condition query, and the second builds
 * the condition map itself.
 */
package hira.co.organization.impl;

import hira.co.organization.OrgService;
import hira.co.organization.dao.OrgDAO;
import hira.core.service.HiraAbstractService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class OrgServiceImpl extends HiraAbstractService implements OrgService {

	@Resource(name="orgDAO")
	private OrgDAO orgDAO;

	@Override
	public List<Map<String, Object>> selectUsrsByCondition( Map<String, String> searchMap ) throws Exception {
		return orgDAO.selectUsrsByCondition( searchMap );
	};
	
	@Override
	public List<Map<String, Object>> selectEmpsByEmpNo(String empNo) throws Exception{
		Map<String, String> map = new HashMap<String, String>();
		// The number is passed to the shared condition query under the key usrNo, with no other
		// conditions set.
		map.put("usrNo", empNo);
		return orgDAO.selectUsrsByCondition( map );
	}

}
