/*
 * Sends messages over four channels. SMS, messenger and mail messages are queued by inserting a
 * row through the matching DAO. The alimi notice is posted as a form to an HTTP endpoint whose URL
 * comes from the property service. Where a result exists, success gives the parsed key or 1. A
 * null insert result, or an endpoint that does not answer true, gives -1.
 */
package hira.co.message.impl;

import hira.co.message.AlimiVO;
import hira.co.message.MailVO;
import hira.co.message.MessageService;
import hira.co.message.MessengerVO;
import hira.co.message.SMSVO;
import hira.co.message.dao.MailDAO;
import hira.co.message.dao.MessengerDAO;
import hira.co.message.dao.SMSDAO;
import hira.core.exception.BizException;
import hira.core.service.HiraAbstractService;
import hira.core.service.PropertyService;

import java.sql.SQLException;

import javax.annotation.Resource;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

public class MessageServiceImpl extends HiraAbstractService implements MessageService {

	@Resource(name = "smsDAO")
	private SMSDAO smsDAO;

	@Resource(name = "messengerDAO")
	private MessengerDAO messengerDAO;

	@Resource(name = "mailDAO")
	private MailDAO mailDAO;

	@Resource(name = "propertiesService")
	private PropertyService propertiesService;

	@Override
	public int sendSMS(SMSVO smsvo) throws SQLException {
		try {
			Object trNum = smsDAO.insertMessage(smsvo);
			// A null insert result gives -1; otherwise its text is parsed, so a generated key of
			// 42 returns 42.
			if (null == trNum) {
				return -1;
			} else {
				return Integer.parseInt(trNum.toString());
			}
		} catch (Exception e) {
			// Every failure, including a NumberFormatException from a non-numeric key, is logged
			// and rethrown wrapped in SQLException.
			this.egovLogger.error("SMS insert query has been failed. ", e);
			throw new SQLException(e);
		}
	}

	@Override
	public int sendMessenger(MessengerVO messengerVO) throws SQLException {
		messengerDAO.insertMessage(messengerVO);
		// The insert result is ignored; 1 is returned whenever the insert does not throw.
		return 1;
	}

	@Override
	public int sendMail(MailVO mailVO) throws SQLException {
		Object emailSndSeq = mailDAO.insertMessage(mailVO);
		if (null != emailSndSeq) {
			// Unlike sendSMS, a non-numeric key here escapes as an unchecked NumberFormatException
			// rather than an SQLException.
			return Integer.parseInt(emailSndSeq.toString());
		} else {
			return -1;
		}
	}

	@Override
	public int sendAlimi(AlimiVO vo) throws BizException {
		HttpClient client = new HttpClient();
		String url = this.propertiesService.getString("alimi_target_url");
		// Checked before any request is built, so a missing property fails at once with
		// BizException.
		if (url == null)
			throw new BizException("commons-properties.xml 에 alimi_target_url 값을 설정 하세요");

		PostMethod post = new PostMethod(url);
		post.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

		post.addParameter("seper_id", vo.getSeperId());
		post.addParameter("seper_nm", vo.getSeperNm());
		post.addParameter("snd_dept_cd", vo.getSndDeptCd());
		post.addParameter("msg_tp_cd", vo.getMsgTpCd());
		post.addParameter("recp_msg_cd", vo.getRecpMsgCd());
		post.addParameter("recp_cfr_yn", vo.getRecpCfrYn());
		post.addParameter("msg_ttl", vo.getMsgTtl());
		post.addParameter("msg_txt", vo.getMsgTxt());
		post.addParameter("prs_yn", vo.getPrsYn());
		post.addParameter("tick_sta_dt", vo.getTickStaDt());
		post.addParameter("tick_end_dt", vo.getTickEndDt());
		post.addParameter("apnd_file_infm", vo.getApndFileInfm());
		post.addParameter("rel_url_infm", vo.getRelUrlInfm());
		post.addParameter("file_sno", vo.getFileSno());
		post.addParameter("apnd_file_pth", vo.getApndFilePth());
		post.addParameter("file_sz", vo.getFileSz());
		post.addParameter("ol_file_nm", vo.getOlFileNm());
		post.addParameter("recpp_id", vo.getRecppId());
		post.addParameter("key_tp_cd", vo.getKeyTpCd());
		post.addParameter("mb_tp_cd", vo.getMbTpCd());
		post.addParameter("dtl_tp_cd", vo.getDtlTpCd());
		post.addParameter("recpp_nm", vo.getRecppNm());

		if (this.egovLogger.isDebugEnabled()) {
			NameValuePair[] pair = post.getParameters();
			for (NameValuePair nv : pair) {
				this.egovLogger.debug("name : " + nv.getName() + ", value : " + nv.getValue());
			}
		}
		boolean result = false;
		try {
			client.executeMethod(post);
			String resultString = post.getResponseBodyAsString();
			// Any body that trims to true, in any letter case, counts as success; every other
			// body, including an error page, becomes false and then -1.
			result = Boolean.parseBoolean(resultString.trim());
			this.egovLogger.debug(resultString);
		} catch (Exception e) {
			// Any exception while sending or reading is logged with its cause, but the caller
			// receives only a BizException with a fixed message.
			this.egovLogger.error("메세지 전송 불가", e);
			throw new BizException("메세지를 전송할 수 없습니다.");
		} finally {
			// Runs on both paths, so the connection is released even after a failure.
			post.releaseConnection();
		}

		if (result) {
			return 1;
		} else {
			return -1;
		}
	}

	@Override
	public String getSawonInfo(String sabun) {
		return "";
	}

	@Override
	public String getBaeJungEmpNo(String deptCd) {
		return "";
	}

	@Override
	public String getCGTelNo(String sabun) {
		return "";
	}

	@Override
	public Object getCGSMSData(String empNo) {
		return null;
	}

}
