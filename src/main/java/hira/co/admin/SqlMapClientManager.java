/*
 * Brings the enable state of SqlMapClients into line with the branch lists from the service. A
 * client is disabled if its name contains the code of an under-construction branch and it is
 * currently enabled. A client is enabled if its name contains an active branch code and it is
 * currently disabled. The disable pass runs first, so the enable pass has the last word on a
 * client that matches codes in both lists.
 */
package hira.co.admin;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.xml.bind.PropertyException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SqlMapClientManager {

    protected Log log = LogFactory.getLog(this.getClass());

    @Resource(name="adminAPIService")
    protected AdminAPIService adminAPIService;


    public void syncSqlMapclientWithJobSchedule() throws PropertyException, SQLException {
        log.debug("sync SqlMapClient with Job Schedule!");

        // Both lists and the client names are read once at the start; exceptions from these reads
        // propagate to the caller.
        List<Map> underconstruction = adminAPIService.selectUnderconstructionBrch();
        List<Map> active = adminAPIService.selectActiveBrch();
        String[] sqlMapClients = adminAPIService.getSqlMapClientNames();

        log.info("underconstruction count : " + underconstruction.size() + ", active count : " + active.size());

        try {
            Iterator<Map> iterator = underconstruction.iterator();

            while(iterator.hasNext()) {
                Map brch = iterator.next();
                // Matching is by substring, so a code such as "01" matches every client name that
                // contains "01" anywhere.
                String cd = (String) brch.get("brchCd");

                for (int i = 0; i < sqlMapClients.length; i++) {
                    if (sqlMapClients[i].indexOf(cd) > -1) {
                        // Checking status first means only clients whose state actually changes
                        // are toggled and logged.
                        if (adminAPIService.statusSqlMapClient(sqlMapClients[i])) {
                            adminAPIService.disableSqlMapClient(sqlMapClients[i]);
                            log.info("SqlMapClient disabled : " + sqlMapClients[i]);
                        }
                    }
                }

            }

            iterator = active.iterator();
            while(iterator.hasNext()) {
                Map brch = iterator.next();
                String cd = (String) brch.get("brchCd");
                for (int i = 0; i < sqlMapClients.length; i++) {
                    if (sqlMapClients[i].indexOf(cd) > -1) {
                        if (!adminAPIService.statusSqlMapClient(sqlMapClients[i])) {
                            adminAPIService.enableSqlMapClient(sqlMapClients[i]);
                            log.info("SqlMapClient enabled : " + sqlMapClients[i]);
                        }
                    }
                }
            }
        } catch(Exception e) {
            log.error("스케쥴러 이상 : ", e);
        }
    }
}
