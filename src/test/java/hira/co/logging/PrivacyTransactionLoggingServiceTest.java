/*
 * Checks that both privacy log inserts return the key of the row they wrote. Each row is read back
 * through a JdbcTemplate on the shared dataSource.
 */
package hira.co.logging;

import static org.junit.Assert.assertEquals;

import hira.test.WebContextTestSupport;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class PrivacyTransactionLoggingServiceTest extends WebContextTestSupport {

	@Resource(name = "privacyTransactionLoggingService")
	private PrivacyTransactionLoggingService privacyTransactionLoggingService;

	@Resource(name = "dataSource")
	private DataSource dataSource;

	@Test
	public void insertLogAndInsertSecureLogReturnTheKeysOfTheirRows() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		Map<String, Object> log = new HashMap<String, Object>();
		log.put("usrId", "E0001");
		log.put("svcId", "orgService");
		int first = privacyTransactionLoggingService.insertLog(log);
		// An empty map is still inserted. Keys are consecutive, so the second call returns first +
		// 1.
		int second = privacyTransactionLoggingService.insertLog(new HashMap<String, Object>());
		assertEquals(first + 1, second);
		// Looking up by that key together with usrId shows that the returned number is this row's
		// CNN_SEQ and not a row count.
		assertEquals("orgService", jdbc.queryForObject("SELECT SVC_ID FROM TB_PRIVACY_TRX_LOG WHERE CNN_SEQ = ? AND USR_ID = 'E0001'", String.class, first));

		Map<String, String> secure = new HashMap<String, String>();
		secure.put("scrnId", "SCRN01");
		int key = privacyTransactionLoggingService.insertSecureLog(secure);
		// The secure log has its own table but is queried by the same CNN_SEQ column.
		assertEquals("SCRN01", jdbc.queryForObject("SELECT SCRN_ID FROM TB_PRIVACY_SECURE_LOG WHERE CNN_SEQ = ?", String.class, key));
	}
}
