/*
 * DAO base bound to the default sqlMapClient bean, with the inherited disabled-data-source check.
 */
package hira.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import javax.annotation.Resource;

public class DurRWAbstractDAO extends HiraAbstractDAO {
	
	
	@Resource(name="sqlMapClient")
	public void setSuperSqlMapClient(SqlMapClient sqlMapClient) {
	    super.setSuperSqlMapClient(sqlMapClient);
	}
}
