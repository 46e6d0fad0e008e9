package hira.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import javax.annotation.Resource;

/**
 * Setter injection binds every subclass to the PakgSMSSqlMapClient bean.
 */
public class PakgSMSAbstractDAO extends HiraAbstractDAO {
	
	
	@Resource(name="PakgSMSSqlMapClient")
	public void setSuperSqlMapClient(SqlMapClient sqlMapClient) {
	    super.setSuperSqlMapClient(sqlMapClient);
	}
}
