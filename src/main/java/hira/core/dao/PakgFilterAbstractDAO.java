package hira.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import javax.annotation.Resource;

/**
 * Setter injection binds every subclass to the PakgFilterSqlMapClient bean.
 */
public class PakgFilterAbstractDAO extends HiraAbstractDAO {
	
	
	@Resource(name="PakgFilterSqlMapClient")
	public void setSuperSqlMapClient(SqlMapClient sqlMapClient) {
	    super.setSuperSqlMapClient(sqlMapClient);
	}
}
