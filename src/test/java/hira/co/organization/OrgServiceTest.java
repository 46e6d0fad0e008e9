/*
 * Checks the organization lookups against the test employee data: one employee found by number,
 * and a condition search where each key given narrows the result.
 */
package hira.co.organization;

import static org.junit.Assert.assertEquals;

import hira.test.WebContextTestSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;

public class OrgServiceTest extends WebContextTestSupport {

	@Resource(name = "orgService")
	private OrgService orgService;

	@Test
	public void selectEmpsByEmpNoReturnsThatEmployee() throws Exception {
		List<Map<String, Object>> rows = orgService.selectEmpsByEmpNo("E0003");
		assertEquals(1, rows.size());
		assertEquals("박민수", rows.get(0).get("usrNm"));
		assertEquals("D200", rows.get(0).get("deptCd"));
	}

	@Test
	public void selectUsrsByConditionTakesEveryKeyAsOptional() throws Exception {
		Map<String, String> search = new HashMap<String, String>();
		// An empty condition map applies no filter and returns all four employees.
		assertEquals(4, orgService.selectUsrsByCondition(search).size());

		search.put("deptCd", "D100");
		List<Map<String, Object>> rows = orgService.selectUsrsByCondition(search);
		// In D100, the two rows come back as E0001 and then E0002.
		assertEquals(2, rows.size());
		assertEquals("E0001", rows.get(0).get("usrNo"));
		assertEquals("E0002", rows.get(1).get("usrNo"));

		// Adding usrNm on top of deptCd narrows the result to one row, so the keys combine.
		search.put("usrNm", "영희");
		assertEquals(1, orgService.selectUsrsByCondition(search).size());
	}
}
