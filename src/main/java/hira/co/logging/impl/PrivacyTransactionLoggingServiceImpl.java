/*
 * Forwards each privacy log insert to the DAO and turns the returned object into an int. A
 * non-null result is converted through its string form, and a null result gives -1.
 */
package hira.co.logging.impl;

import hira.co.logging.PrivacyTransactionLoggingService;
import hira.co.logging.dao.PrivacyTransactionLoggingDAO;
import hira.core.service.HiraAbstractService;

import java.sql.SQLException;
import java.util.Map;

import javax.annotation.Resource;

public class PrivacyTransactionLoggingServiceImpl extends HiraAbstractService implements PrivacyTransactionLoggingService {
  
	@Resource(name = "privacyTransactionLoggingDAO")
	private PrivacyTransactionLoggingDAO privacyTransactionLoggingDAO;

	public int insertLog(Map map) throws SQLException {
		Object cnnSeq = privacyTransactionLoggingDAO.insertLog(map);
		// "42" becomes 42, while a non-integer string such as "12.5" makes parseInt throw
		// NumberFormatException.
		if ( null != cnnSeq) {
			return Integer.parseInt(cnnSeq.toString());
		} 
		return -1;
	}
	
	public int insertSecureLog(Map<String, String> map) throws SQLException {
		Object cnnSeq = privacyTransactionLoggingDAO.insertSecureLog(map);
		if ( null != cnnSeq) {
			return Integer.parseInt(cnnSeq.toString());
		} 
		return -1;
	}
	
}
