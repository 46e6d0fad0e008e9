package hira.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import javax.annotation.Resource;

/**
 * Setter injection binds every subclass to the HiraIntSqlMapClient bean.
 */
public class HiraIntAbstractDAO extends HiraAbstractDAO {
	
	
	@Resource(name="HiraIntSqlMapClient")
	public void setSuperSqlMapClient(SqlMapClient sqlMapClient) {
	    super.setSuperSqlMapClient(sqlMapClient);
	}
}
