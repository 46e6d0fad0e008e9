/*
 * Tests MessageService sending. SMS, messenger and mail calls each insert a row whose key or count
 * comes back and is checked against the table. Alimi calls post to an AlimiReceiver whose address
 * goes into the alimi_target_url property. tearDown stops that receiver and restores the property,
 * so later tests see the configured URL.
 */
package hira.co.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import alimi.AlimiReceiver;

import hira.core.exception.BizException;
import hira.test.WebContextTestSupport;

import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class MessageServiceTest extends WebContextTestSupport {

	@Resource(name = "messageService")
	private MessageService messageService;

	@Resource(name = "hiraProperties")
	private Properties hiraProperties;

	@Resource(name = "dataSource")
	private DataSource dataSource;

	private AlimiReceiver receiver;

	/**
	 * Holds the configured URL saved before the test changes it, so tearDown can put it back.
	 */
	private String targetUrl;

	@After
	public void tearDown() {
		if (receiver != null) {
			receiver.stop();
			hiraProperties.setProperty("alimi_target_url", targetUrl);
		}
	}

	@Test
	public void sendSMSReturnsTheNewNumberAndAFailedInsertIsSQLException() throws Exception {
		SMSVO vo = new SMSVO("010-1000-0001", "010-2000-0002", "심사 결과를 확인하세요");
		vo.setSndId("E0001");
		vo.setYkiho("11100001");
		// The returned number is the row's TR_NUM. A second send of the same object returns the
		// next number, trNum + 1.
		int trNum = messageService.sendSMS(vo);
		Map<String, Object> row = new JdbcTemplate(dataSource).queryForMap("SELECT * FROM TB_SMS_SND WHERE TR_NUM = ?", trNum);
		assertEquals("010-2000-0002", row.get("RECP_HTEL"));
		assertEquals("심사 결과를 확인하세요", row.get("MSG_CONTN"));
		assertEquals("E0001", row.get("SND_ID"));
		assertEquals("11100001", row.get("YKIHO"));
		assertEquals(trNum + 1, messageService.sendSMS(vo));

		try {
			// With a null receiver number, the database refuses the insert and the failure reaches
			// the caller as SQLException.
			messageService.sendSMS(new SMSVO("010-1000-0001", null, "no receiver"));
			fail("an insert refused by the database must surface as SQLException");
		} catch (SQLException expected) {
		}
	}

	@Test
	public void sendMessengerAndSendMailQueueTheirRows() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// sendMessenger returns the inserted row count, 1, and stores the comma-separated
		// receivers as one string.
		assertEquals(1, messageService.sendMessenger(new MessengerVO("E0001", "E0002,E0003", "회의 10시")));
		assertEquals(Integer.valueOf(1), jdbc.queryForObject(
				"SELECT COUNT(*) FROM TB_MSGR_SND WHERE SND_ID = 'E0001' AND RECP_IDS = 'E0002,E0003' AND MSG_CONTN = '회의 10시'", Integer.class));

		MailVO mail = new MailVO("e0001@localhost", "e0003@localhost", "01", "M1");
		mail.setEmailTtl("안내");
		mail.addParam("a", "1");
		mail.addParam("b", "2");
		int seq = messageService.sendMail(mail);
		Map<String, Object> row = jdbc.queryForMap("SELECT * FROM TB_EMAIL_SND WHERE EMAIL_SND_SEQ = ?", seq);
		assertEquals("e0003@localhost", row.get("RECP_EMAIL"));
		assertEquals("e0001@localhost", row.get("SND_EMAIL"));
		assertEquals("M1", row.get("EMAIL_TY_CD"));
		assertEquals("안내", row.get("EMAIL_TTL"));
		// Parameters added with addParam are stored as name=value pairs joined by &, here a=1&b=2.
		assertEquals("a=1&b=2", row.get("EMAIL_PARA_TXT"));
		assertEquals(seq + 1, messageService.sendMail(mail));
	}

	/**
	 * Builds a fully filled alimi message. Each call gives a fresh object, so a test can alter one
	 * copy.
	 */
	private AlimiVO alimi() {
		AlimiVO vo = new AlimiVO();
		vo.setSeperId("S01");
		vo.setSeperNm("심사평가원");
		vo.setSndDeptCd("D100");
		vo.setRecpMsgCd("R01");
		vo.setMsgTtl("title");
		vo.setMsgTxt("text");
		vo.setKeyTpCd("K1");
		vo.setRecppId("11100001");
		return vo;
	}

	@Test
	public void sendAlimiAnswersFromTheReceiverAndNeedsTheTargetUrl() throws Exception {
		targetUrl = hiraProperties.getProperty("alimi_target_url");
		receiver = new AlimiReceiver();
		// The value returned by start(0) becomes the port in the target URL.
		hiraProperties.setProperty("alimi_target_url", "http://localhost:" + receiver.start(0) + "/alimi");

		assertEquals(1, messageService.sendAlimi(alimi()));
		Map<String, String> kept = receiver.getMessages().get(0);
		assertEquals("S01", kept.get("seper_id"));
		assertEquals("심사평가원", kept.get("seper_nm"));
		assertEquals("11100001", kept.get("recpp_id"));
		// mb_tp_cd is never set on the VO here, yet it arrives as 1.
		assertEquals("1", kept.get("mb_tp_cd"));

		AlimiVO missing = alimi();
		missing.setKeyTpCd("");
		// An empty key type code gives -1, yet the receiver count rises to 2, so the message is
		// still posted and only the result differs.
		assertEquals(-1, messageService.sendAlimi(missing));
		assertEquals(2, receiver.getMessages().size());

		receiver.stop();
		// Once the receiver is stopped, the post fails and comes back as BizException.
		try {
			messageService.sendAlimi(alimi());
			fail("an unreachable receiver must give BizException");
		} catch (BizException expected) {
		}
		// With the property removed entirely, sendAlimi throws BizException carrying this fixed
		// message.
		hiraProperties.remove("alimi_target_url");
		try {
			messageService.sendAlimi(alimi());
			fail("without alimi_target_url nothing may be sent");
		} catch (BizException expected) {
			assertEquals("commons-properties.xml 에 alimi_target_url 값을 설정 하세요", expected.getMessage());
		}
	}
}
