/*
 * Stores a messenger message through the messenger insert statement on the inherited connection
 * and returns whatever that insert yields, unchanged.
 */
package hira.co.message.dao;

import hira.co.message.MessageVO;
import hira.core.dao.HiraGrpAbstractDAO;

import java.sql.SQLException;

/*
 * 메신저 관련 DB 작업을 처리하는 부분
 */
public class MessengerDAO extends HiraGrpAbstractDAO implements MessageDAO {

	@Override
	public Object insertMessage(MessageVO vo) throws SQLException {
		return insert("hira.core.message.messenger.insert", vo);
	}
	
}
