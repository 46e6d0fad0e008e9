/*
 * Contract for inserting privacy transaction log rows, each returning an int.
 */
package hira.co.logging;

import java.sql.SQLException;
import java.util.Map;

public interface PrivacyTransactionLoggingService {

	public int insertLog(Map map) throws SQLException;
	
	public int insertSecureLog(Map<String, String> map) throws SQLException;
}
