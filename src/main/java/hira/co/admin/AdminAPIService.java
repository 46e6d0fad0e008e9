package hira.co.admin;

import java.sql.SQLException;
import java.util.List;
import java.util.SortedSet;

import javax.xml.bind.PropertyException;

public interface AdminAPIService {

    /** hiraProperties의 값들 **/
    String KEY_SERVERS = "hira.com.admin.server";
    String KEY_API_TIMEOUT = "hira.com.admin.api.timeout";
    String STATUS_ENABLED = "<status>enabled</status>";
    String STATUS_DISABLED = "<status>disabled</status>";


    /** 서버 그룹에 연결 설정 **/
    void enableSqlMapClient(String target, String url, String name) throws PropertyException;


    /** 선택한 한대 서버에 연결 설정 **/
    void enableSqlMapClient(String name)throws PropertyException;


    /** 서버 그룹과 연결 해제 **/
    void disableSqlMapClient(String target, String url, String name)throws PropertyException;


    /** 선택한 한대 서버와 연결 해제 **/
    void disableSqlMapClient(String name) throws PropertyException;


    /** 서버 그룹에 선택한 SQL맵 클라이언트 활성화 상태 조회 **/
    boolean statusSqlMapClient(String target, String url, String name)throws PropertyException;


    /** 한 대 서버에 선택한 SQL맵 클라이언트 활성화 상태 조회 **/
    boolean statusSqlMapClient(String name);


    /** 프로퍼티파일에서 서버 키 목록을 읽어오기 **/
    SortedSet<String> getServerSet() throws PropertyException;


    /** SqlMapClient를 사용해서 DB연결을 하는 모든 클래스 이름 값을 읽어오기 **/
    public String[] getSqlMapClientNames();


    /** 휴국 지점 목록 조회 */
    List selectUnderconstructionBrch() throws SQLException;

     /** 운영 지점 목록 조회 */
    List selectActiveBrch() throws SQLException;

    /** 연결 상태 조회 */
    List selectConnectionStatus(String target)
            throws SQLException, InstantiationException, IllegalAccessException;
}
