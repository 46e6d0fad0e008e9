package hira.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import javax.annotation.Resource;

/**
 * Setter injection binds every subclass to the HiraComSqlMapClient bean.
 */
public class HiraComAbstractDAO extends HiraAbstractDAO {
	
	
	@Resource(name="HiraComSqlMapClient")
	public void setSuperSqlMapClient(SqlMapClient sqlMapClient) {
	    super.setSuperSqlMapClient(sqlMapClient);
	}
}
