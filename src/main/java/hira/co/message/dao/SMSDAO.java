/*
 * Stores an SMS message by running the SMS insert statement with the value object and returning
 * its result.
 */
package hira.co.message.dao;

import hira.co.message.MessageVO;
import hira.core.dao.PakgSMSAbstractDAO;

import java.sql.SQLException;

public class SMSDAO extends PakgSMSAbstractDAO implements MessageDAO {

	@Override
	public Object insertMessage(MessageVO vo) throws SQLException {
		return insert("hira.core.message.sms.insert", vo);
	}

}
