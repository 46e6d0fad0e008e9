/*
 * Stand-in for the eGovFramework class egovframework.rte.psl.dataaccess.EgovAbstractDAO (not
 * served by any registry here): a DAO base holding one SqlMapClientTemplate; only the members the
 * project calls.
 */
package egovframework.rte.psl.dataaccess;

import com.ibatis.sqlmap.client.SqlMapClient;

import egovframework.rte.psl.orm.ibatis.SqlMapClientTemplate;

import java.util.List;

import javax.sql.DataSource;

public abstract class EgovAbstractDAO {

	private final SqlMapClientTemplate sqlMapClientTemplate = new SqlMapClientTemplate();

	protected EgovAbstractDAO() {
	}

	/** Subclasses annotate an override of this setter to bind their SqlMapClient bean. */
	public void setSuperSqlMapClient(SqlMapClient sqlMapClient) {
		setSqlMapClient(sqlMapClient);
	}

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		sqlMapClientTemplate.setSqlMapClient(sqlMapClient);
	}

	public SqlMapClient getSqlMapClient() {
		return sqlMapClientTemplate.getSqlMapClient();
	}

	public SqlMapClientTemplate getSqlMapClientTemplate() {
		return sqlMapClientTemplate;
	}

	public DataSource getDataSource() {
		return sqlMapClientTemplate.getDataSource();
	}

	public Object selectByPk(String queryId, Object parameterObject) {
		return sqlMapClientTemplate.queryForObject(queryId, parameterObject);
	}

	/** pageIndex counts from 0; the page holds at most pageSize rows. */
	@SuppressWarnings("rawtypes")
	public List listWithPaging(String queryId, Object parameterObject, int pageIndex, int pageSize) {
		return sqlMapClientTemplate.queryForList(queryId, parameterObject, pageIndex * pageSize, pageSize);
	}
}
