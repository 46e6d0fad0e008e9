/*
 * Checks the DAO family. Each named DAO bean holds the SqlMapClient bean its base class injects,
 * and the AM, AQ and AQPakg DAOs still find their clients when built with new. list refuses
 * results over a row cap that depends on the sysCode system property, listForAll has no cap, and a
 * CLOB column reads back as text.
 */
package hira.core.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import hira.co.message.MailVO;
import hira.co.message.MessageService;
import hira.test.WebContextTestSupport;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class DaoFamilyTest extends WebContextTestSupport {

	@Resource(name = "dataSource")
	private DataSource dataSource;

	@Resource(name = "messageService")
	private MessageService messageService;

	@Test
	public void eachDAOIsBoundToItsNamedClient() {
		// Each pair is a DAO bean and the client bean its base class should inject. assertSame
		// checks that it is the very same instance.
		String[][] pairs = { { "smsDAO", "PakgSMSSqlMapClient" }, { "messengerDAO", "HiraGrpSqlMapClient" },
				{ "orgDAO", "HiraGrpSqlMapClient" }, { "mailDAO", "HiraIntSqlMapClient" },
				{ "privacyTransactionLoggingDAO", "HiraComSqlMapClient" } };
		for (String[] pair : pairs) {
			assertSame(pair[0], wac.getBean(pair[1]), ((HiraAbstractDAO) wac.getBean(pair[0])).getSqlMapClient());
		}
		// These DAOs are built with new, outside the container, yet they reach the context's
		// client beans.
		assertSame(wac.getBean("HiraAMSqlMapClient"), new HiraAMAbstractDAO().getSqlMapTemplate().getSqlMapClient());
		assertSame(wac.getBean("HiraAQSqlMapClient"), new HiraAQAbstractDAO().getSqlMapTemplate().getSqlMapClient());
		assertSame(wac.getBean("HiraAQPakgSqlMapClient"), new HiraAQPakgAbstractDAO().getSqlMapTemplate().getSqlMapClient());
	}

	@Test
	public void listIsCappedByTheSysCodeAndListForAllIsNot() {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		Map<String, String> search = Collections.singletonMap("deptCd", "DCAP");
		HiraAbstractIbatisDAO dao = new HiraAQPakgAbstractDAO();
		try {
			// SYSTEM_RANGE(1, 3000) inserts 3000 rows, C1 to C3000, all in department DCAP.
			jdbc.update("INSERT INTO TB_EMP (USR_NO, USR_NM, DEPT_CD) SELECT 'C' || X, 'cap', 'DCAP' FROM SYSTEM_RANGE(1, 3000)");
			assertEquals(3000, dao.list("hira.co.organization.emp.select", search).size());
			// One more row makes 3001. Listing these through HiraAMAbstractDAO throws the
			// too-many-rows message, while the AQPakg DAO listed 3000 and listForAll returns all
			// 3001.
			jdbc.update("INSERT INTO TB_EMP (USR_NO, USR_NM, DEPT_CD) VALUES ('C9999', 'cap', 'DCAP')");
			try {
				new HiraAMAbstractDAO().list("hira.co.organization.emp.select", search);
				fail("3001 rows are over the cap of a system without its own");
			} catch (RuntimeException expected) {
				assertEquals("조회된 데이터가 너무 많습니다.", expected.getMessage());
			}
			assertEquals(3001, dao.listForAll("hira.co.organization.emp.select", search).size());

			// With sysCode set to rv, the AQ DAO's list returns all 3001 rows, so the cap depends
			// on that property.
			System.setProperty("sysCode", "rv");
			assertEquals(3001, new HiraAQAbstractDAO().list("hira.co.organization.emp.select", search).size());
		} finally {
			// Clears sysCode and deletes the DCAP rows whatever the outcome, since both are shared
			// state.
			System.clearProperty("sysCode");
			jdbc.update("DELETE FROM TB_EMP WHERE DEPT_CD = 'DCAP'");
		}
	}

	@Test
	public void hiraLobMapReadsAClobAsText() throws Exception {
		MailVO mail = new MailVO("e0001@localhost", "e0002@localhost", "01", "M1");
		StringBuilder text = new StringBuilder();
		// 2000 repetitions give 10890 characters: 4000 for the two-letter word, plus 6890 digits
		// from 0 to 1999.
		for (int i = 0; i < 2000; i++) {
			text.append("본문").append(i);
		}
		mail.setEmailDtlTxt(text.toString());
		long seq = messageService.sendMail(mail);
		// emailDtlTxt comes back as a String equal to the input, so the stored CLOB is read as
		// text.
		Map<?, ?> row = (Map<?, ?>) new HiraAMAbstractDAO().selectForObject("hira.core.message.mail.select", seq);
		assertEquals(text.toString(), row.get("emailDtlTxt"));
		assertEquals("e0002@localhost", row.get("recpEmail"));
	}
}
