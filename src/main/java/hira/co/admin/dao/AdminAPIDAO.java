package hira.co.admin.dao;

import hira.core.dao.HiraIntAbstractDAO;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class AdminAPIDAO extends HiraIntAbstractDAO {

    /** 휴국 지점들을 읽어오는 메소드 정의 */
    public List<Map<String, Object>> selectUnderconstructionBrch() throws SQLException {
        return list("hira.co.admin.select.underconstruction.brch", null);
    }

    /** 운영 지점들을 읽어오는 메소드 정의 */
    public List<Map<String, Object>> selectActiveBrch() throws SQLException {
        return list("hira.co.admin.select.active.brch", null);
    }

    /** DB 연결 상태를 읽어오는 메소드 정의 */
    public List<Map<String, Object>> selectConnectionStatus() throws SQLException {
        return list("hira.co.admin.select.connection", null);
    }
}
