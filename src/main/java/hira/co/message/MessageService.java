/*
 * Contract for sending SMS, messenger, mail and Alimi messages, each returning an int, plus
 * lookups keyed by a user id or a cvaplp value.
 */
package hira.co.message;

import hira.core.exception.BizException;

import java.sql.SQLException;

public interface MessageService {

	public int sendSMS(SMSVO vo) throws SQLException;

	public int sendMessenger(MessengerVO vo) throws SQLException;
	
	public int sendMail(MailVO vo) throws SQLException;
	
	public int sendAlimi(AlimiVO vo)  throws BizException;
	
	public String getSawonInfo(String userId);
	
	public String getBaeJungEmpNo(String cvaplp);
	
	public String getCGTelNo(String cvaplp);

	public Object getCGSMSData(String cvaplp);
}
