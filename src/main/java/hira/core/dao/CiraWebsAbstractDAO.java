/*
 * DAO base bound to the CiraWebsSqlMapClient bean, inheriting the disabled-data-source check on
 * each query.
 */
package hira.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import javax.annotation.Resource;

public class CiraWebsAbstractDAO extends HiraAbstractDAO {
	
	
	@Resource(name="CiraWebsSqlMapClient")
	public void setSuperSqlMapClient(SqlMapClient sqlMapClient) {
	    super.setSuperSqlMapClient(sqlMapClient);
	}
}
