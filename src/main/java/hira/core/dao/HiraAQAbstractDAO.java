/*
 * Gives HiraAbstractIbatisDAO its template from a static field, so setting it on one instance sets
 * it for every instance.
 */
package hira.core.dao;

import egovframework.rte.psl.orm.ibatis.SqlMapClientTemplate;

public class HiraAQAbstractDAO extends HiraAbstractIbatisDAO{
	private static SqlMapClientTemplate sqlMapTemplate;

	public HiraAQAbstractDAO() {
		super();
	}
	
	public SqlMapClientTemplate getSqlMapTemplate() {
		return sqlMapTemplate;
	}
	
	public void setSqlMapTemplate(SqlMapClientTemplate sqlMapTemplate) {
		this.sqlMapTemplate = sqlMapTemplate;
	}
}
