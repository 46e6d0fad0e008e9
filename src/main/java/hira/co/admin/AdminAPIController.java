/*
 * Serves a plain-HTML admin page that lists SqlMapClient names with enable/disable buttons for
 * each server, plus handlers that enable, disable or report the status of one client. The list
 * handler gets names and server keys from the service, turns each key into a target through the
 * properties, and asks the service for that client's status on that target. The status handler
 * answers with the escaped name and a status tag read from HiraAbstractDAO in this JVM. The enable
 * and disable handlers pass target, their own URL and name to the service, then return a page that
 * goes back to the list after one second.
 */
package hira.co.admin;

import hira.co.admin.impl.AdminAPIServiceImpl;
import hira.core.dao.HiraAbstractDAO;
import hira.core.service.PropertyService;
import hira.web.controller.HiraController;

import java.io.PrintWriter;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.util.HtmlUtils;

    public class AdminAPIController extends HiraController {

    /**
     * Each URL constant is both a request mapping and a piece of the URLs handed to the service
     * and written into generated pages, so changing one also changes those links and form actions.
     */
    public static final String URL_LIST                 = "/com/admin/db/SqlMapClient/list.ndo";            /** db 연결 목록 **/
    public static final String URL_ENABLE               = "/com/admin/db/SqlMapClient/enable.ndo";          /** db 사용 **/
    public static final String URL_DISABLE              = "/com/admin/db/SqlMapClient/disable.ndo";         /** db 사용 중지 **/
    public static final String URL_STATUS               = "/com/admin/db/SqlMapClient/status.ndo";          /** db 상태 조회 **/

    /**
     * Turns each server key from getServerSet into the target string shown on, and posted from,
     * the list page.
     */
    @Resource(name = "propertiesService")
    protected PropertyService propertiesService;                                                            /** 프로퍼티파일내용 읽어오기  **/

    @Resource(name = "adminAPIService")
    protected AdminAPIService adminAPIService;                                                              /** admin API 서비스 적용 **/


    /**
     * <pre>
     * 설명 : SqlMapClient 비활성화 후 목록 화면으로 이동
     * @param   req
     * @param   res
     * @throws  Exception
     * @return  void
     * </pre>
     */
    @RequestMapping(URL_DISABLE)
    public void disableSqlMapclient(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Both values come from the hidden fields that the list page's script fills in; target is
        // either 'ALL' or a server target string.
        String target = req.getParameter("target");
        String name = req.getParameter("name");
        // The redirect page is written only after this call returns, so if the service throws, the
        // client gets no page.
        adminAPIService.disableSqlMapClient(target, URL_DISABLE, name);

        PrintWriter pw = res.getWriter();

        pw.write("<html>");
        pw.write("<head>");
        // Refreshes after one second to the context path plus URL_LIST, so the redirect stays
        // under the application's context.
        pw.write("<meta http-equiv='refresh' content='1; url=" + AdminAPIServiceImpl.getWebContextPath() + URL_LIST +"' />");
        pw.write("</head>");
        pw.write("<body>");
        pw.write("redirect to list page...");
        pw.write("</body>");
        pw.write("</html>");
        pw.flush();
    }


    /**
     * <pre>
     * 설명 : SqlMapClient 활성화 후 목록 화면으로 이동
     * @param   req
     * @param   res
     * @return  void
     * @throws  Exception
     * </pre>
     */
    @RequestMapping(URL_ENABLE)
    public void enableSqlMapClient(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String target = req.getParameter("target");
        String name = req.getParameter("name");
        // Same order as the disable handler: the service call runs first, then the redirect page.
        adminAPIService.enableSqlMapClient(target, URL_ENABLE, name);

        PrintWriter pw = res.getWriter();
        pw.write("<html>");
        pw.write("<head>");
        pw.write("<meta http-equiv='refresh' content='1; url=" + AdminAPIServiceImpl.getWebContextPath() + URL_LIST + "' />");
        pw.write("</head>");
        pw.write("<body>");
        pw.write("redirect to list page...");
        pw.write("</body>");
        pw.write("</html>");
        pw.flush();
    }


    /**
     * <pre>
     * 설명 : SqlMapClient 이름 목록과 서버별 상태를 화면에 출력
     * @param   req
     * @param   res
     * @return  void
     * @throws  Exception
     * </pre>
     */

    @RequestMapping(URL_LIST)
    public void listSqlMapClient(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Each returned name becomes one table row.
        String[] names = adminAPIService.getSqlMapClientNames();

        PrintWriter pw = res.getWriter();

        pw.write("<html>");
        pw.write("<head>");

        pw.write("<script type='text/javascript'>");

        // enable
        pw.write("function enable(target1, ele) {");
        // Cancelling the confirm clears ele.checked and returns before anything is submitted.
        pw.write("if(!confirm('enable ' + target1 + ' : ' + ele.name + '?')){");
        pw.write("ele.checked = '';");
        pw.write("return false;");
        pw.write("}");

        pw.write(" if ('ALL' == target1) {");
        pw.write("	document.f.action = '" + AdminAPIServiceImpl.getWebContextPath() + URL_ENABLE + "';");
        pw.write(" } else { ");
        pw.write("	document.f.action = 'http://' + target1 + '" + AdminAPIServiceImpl.getWebContextPath() + URL_ENABLE + "';");
        pw.write(" }");
        // The clicked button's name attribute holds the SqlMapClient name, so the row's name
        // travels in the hidden 'name' field.
        pw.write("	document.f.name.value = ele.name;");
        pw.write("	document.f.target.value = target1;");
        pw.write("	document.f.submit();");
        pw.write("}");
        pw.write("");

        //dissable
        pw.write("function disable(target1, ele) {");
        pw.write("if(!confirm('disable ' + target1 + ' : ' + ele.name + '?')){");
        pw.write("ele.checked = '';");
        pw.write("return false;");
        pw.write("}");

        pw.write(" if ('ALL' == target1) {");
        pw.write("	document.f.action = '" + AdminAPIServiceImpl.getWebContextPath() + URL_DISABLE + "';");
        pw.write(" } else { ");
        pw.write("	document.f.action = 'http://' + target1 + '" + AdminAPIServiceImpl.getWebContextPath() + URL_DISABLE + "';");
        pw.write(" }");
        pw.write("	document.f.name.value = ele.name;");
        pw.write("	document.f.target.value = target1;");
        pw.write("	document.f.submit();");
        pw.write("}");
        pw.write("</script>");

        pw.write("</head>");

        pw.write("<body>");
        pw.write("<form method='post' name='f'>");
        pw.write("<table border='1' width='100%'>");
        pw.write("<thead>");
        pw.write("<tr>");
        pw.write("<td>");
        pw.write("sqlMapClient ID");
        pw.write("</td>");
        pw.write("<td>");
        pw.write("control SqlClient (target server)");
        pw.write("</td>");
        pw.write("<td>");
        // These two header buttons only show the colour key (blue for ON, grey for OFF) and have
        // no click handler.
        pw.write("control SqlClient <input type='button' value='ON' style='background-color:#6283C1; color:white;' /><input type='button' value='OFF' style='background-color:#BFBFBF;'/>");
        pw.write("</td>");
        pw.write("<tr>");
        pw.write("</tr>");
        pw.write("</thead>");
        pw.write("<tbody>");

        // Each row is flushed at its end, so finished rows reach the browser while later status
        // lookups are still running.
        for (String name : names) {
            pw.write("<tr>");
            pw.write("<td>");
            pw.write(name);
            pw.write("</td>");

            pw.write("<td>");

            //enabled / disabled
            for (String key : adminAPIService.getServerSet()) {
                // The property value for the key is the target used both for the status query and
                // as the button label.
                String target = propertiesService.getString(key);
                // Makes one sequential status call per name and server, so 3 names and 2 servers
                // mean 6 calls before the page is complete.
                boolean isEnabled = adminAPIService.statusSqlMapClient(target, URL_STATUS, name);

                // Each button toggles: an enabled client shows blue and calls disable, a disabled
                // one shows grey and calls enable.
                if (isEnabled) {
                    pw.write("<input type='button' name = '" + name + "' value='" + target + "' onclick=\"disable('" + target + "', this)\" style='background-color:#6283C1; color:white;' />");
                } else {
                    pw.write("<input type='button' name = '" + name + "' value='" + target + "' onclick=\"enable('" + target + "', this)\" style='background-color:#BFBFBF;' />");
                }
            }

            pw.write("</td>");

            //activate / disable : All
            pw.write("<td>");
            // The ALL buttons pass 'ALL' as target, so the script posts to this server's own
            // enable or disable URL.
            pw.write("<input type='button' name = '" + name + "' value='ALL ON' onclick=\"enable('ALL', this)\" style='background-color:#6283C1; color:white;' />");
            pw.write("<input type='button' name = '" + name + "' value='ALL OFF' onclick=\"disable('ALL', this)\" style='background-color:#BFBFBF;' />");

            pw.write("</td>");
            pw.write("</tr>");

            pw.flush();
        }

        // The hidden fields are written after the rows but still inside form f, so the script's
        // values are submitted along with it.
        pw.write("<input type='hidden' id='name' name='name' value='' />");
        pw.write("<input type='hidden' id='target' name='target' value='' />");
        pw.write("</tbody>");
        pw.write("</form>");
        pw.write("</body>");
        pw.flush();
    }

    /** 선택한 sqlMapClient가 활성화 되어있는지 상태 조회  **/
    @RequestMapping(URL_STATUS)
    public void statusSqlMapClient(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The name may be null when the parameter is missing.
        String name = req.getParameter("name");

        PrintWriter pw = res.getWriter();
        // The name is HTML-escaped before it is echoed; a missing name prints as the text "null".
        pw.write("<SqlMapClient>" + (name == null ? null : HtmlUtils.htmlEscape(name)) + "</SqlMapClient>");

        // Reports enabled unless HiraAbstractDAO marks this name as disabled in this JVM.
        if (!HiraAbstractDAO.isDisabledSqlMapClient(name)) {
            pw.write(AdminAPIService.STATUS_ENABLED);
        } else {
            pw.write(AdminAPIService.STATUS_DISABLED);
        }

        pw.flush();
    }

}
