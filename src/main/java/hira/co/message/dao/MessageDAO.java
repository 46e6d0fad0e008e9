/*
 * Contract for storing one message record and returning what the insert yields.
 */
package hira.co.message.dao;

import hira.co.message.MessageVO;

import java.sql.SQLException;

public interface MessageDAO {

	public Object insertMessage(MessageVO vo) throws SQLException;
	
}
