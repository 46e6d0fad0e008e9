/*
 * DAO base bound to the CiraExamSqlMapClient bean, inheriting the disabled-data-source check on
 * each query.
 */
package hira.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import javax.annotation.Resource;

public class CiraExamAbstractDAO extends HiraAbstractDAO {
	
	
	@Resource(name="CiraExamSqlMapClient")
	public void setSuperSqlMapClient(SqlMapClient sqlMapClient) {
	    super.setSuperSqlMapClient(sqlMapClient);
	}
}
