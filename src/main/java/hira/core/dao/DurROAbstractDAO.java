/*
 * DAO base bound to the dsDurROSqlMapClient bean, whose list override queries the template
 * directly.
 */
package hira.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.dao.DataAccessException;

public class DurROAbstractDAO extends HiraAbstractDAO {

	@Resource(name="dsDurROSqlMapClient")
	public void setSuperSqlMapClient(SqlMapClient sqlMapClient) {
		super.setSuperSqlMapClient(sqlMapClient);
	}

	@SuppressWarnings("unchecked")
	public List list(String queryId, Object parameterObject)
		throws DataAccessException {
		// Because this goes straight to the template, list skips the inherited
		// disabled-data-source check.
		return getSuperSqlMapClientTemplate().queryForList(queryId, parameterObject);
	}


}
