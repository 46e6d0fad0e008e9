/*
 * DAO base bound to the HiraAlmSqlMapClient bean, with the inherited disabled-data-source check on
 * each query.
 */
package hira.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import javax.annotation.Resource;

public class HiraAlmAbstractDAO extends HiraAbstractDAO {
	
	
	@Resource(name="HiraAlmSqlMapClient")
	public void setSuperSqlMapClient(SqlMapClient sqlMapClient) {
	    super.setSuperSqlMapClient(sqlMapClient);
	}
}
