/*
 * Runs each log insert through the inherited insert with a fixed statement id and returns that
 * call's result unchanged.
 */
package hira.co.logging.dao;

import hira.core.dao.HiraComAbstractDAO;

import java.sql.SQLException;
import java.util.Map;

public class PrivacyTransactionLoggingDAO extends HiraComAbstractDAO {

	public Object insertLog(Map map) throws SQLException {
		return insert("hira.co.logging.transaction.privacy", map);
	}
	
	public Object  insertSecureLog(Map<String, String> map) throws SQLException {
		return insert("hira.co.logging.PrivacyTransactionLoggingDAO.insertSecureLog", map);
	}

}
