/*
 * Stores a mail message by running the mail insert statement with the value object and returning
 * the inherited insert's result.
 */
package hira.co.message.dao;

import hira.co.message.MessageVO;
import hira.core.dao.HiraIntAbstractDAO;

import java.sql.SQLException;

public class MailDAO extends HiraIntAbstractDAO implements MessageDAO {

	@Override
	public Object insertMessage(MessageVO vo) throws SQLException {
		return insert("hira.core.message.mail.insert", vo);
	}

}
