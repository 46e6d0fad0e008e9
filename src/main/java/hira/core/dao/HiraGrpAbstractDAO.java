package hira.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import javax.annotation.Resource;

/**
 * Setter injection binds every subclass to the HiraGrpSqlMapClient bean.
 */
public class HiraGrpAbstractDAO extends HiraAbstractDAO {
	
	
	@Resource(name="HiraGrpSqlMapClient")
	public void setSuperSqlMapClient(SqlMapClient sqlMapClient) {
	    super.setSuperSqlMapClient(sqlMapClient);
	}
}
