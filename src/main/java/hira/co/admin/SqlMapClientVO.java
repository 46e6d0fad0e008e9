/*
 * Holds the names of disabled SqlMapClients in one static set shared by every instance. The getter
 * returns that same set, which stays null until the setter is called.
 */
package hira.co.admin;

import java.io.Serializable;
import java.util.Set;

public class SqlMapClientVO implements Serializable {
    private static final long serialVersionUID = -3951197884200325242L;

    /** SqlMapClient가 비활성화 되면 저장해두는 셋 **/
    private static Set<String> disabledSqlMapClinetSet;


    public static Set<String> getDisabledSqlMapClinetSet() {
        return disabledSqlMapClinetSet;
    }

    public static void setDisabledSqlMapClinetSet(
            Set<String> disabledSqlMapClinetSet) {
        SqlMapClientVO.disabledSqlMapClinetSet = disabledSqlMapClinetSet;
    }
}
