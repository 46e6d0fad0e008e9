/*
 * DAO base bound to the dsDurSWSqlMapClient bean, with the inherited disabled-data-source check.
 */
package hira.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import javax.annotation.Resource;

public class DurSWAbstractDAO extends HiraAbstractDAO {

	@Resource(name="dsDurSWSqlMapClient")
	public void setSuperSqlMapClient(SqlMapClient sqlMapClient) {
		super.setSuperSqlMapClient(sqlMapClient);
	}

}
