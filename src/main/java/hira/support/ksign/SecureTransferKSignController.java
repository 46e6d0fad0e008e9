/*
 * Handles the KSign key-exchange request. The client's KeyExchangeMessage comes from a request
 * parameter or, when that parameter is absent, from the first row of the dsKeyExchangeMessage
 * dataset. The message and the servlet request are then passed to init on a new
 * KSignServletCipher. Each failure is turned into a BizException with a user-facing message;
 * otherwise the response is marked successful and the xplatformViewByXData view name is returned.
 */
package hira.support.ksign;

import hira.core.exception.BizException;
import hira.core.ria.data.XDataRequest;
import hira.core.ria.data.XDataResponse;
import hira.web.controller.HiraController;

import javax.servlet.http.HttpServletRequest;

import ksign.servlet.KSignServletCipher;

import org.springframework.web.bind.annotation.RequestMapping;

public class SecureTransferKSignController extends HiraController {
	
	@RequestMapping(value={"/com/sec/exchangeSecureKey_KSIGN.do","/com/sec/exchangeSecureKey_KSIGN.ndo"})
	public String updateClientSymmetricKeySession_KSIGN(XDataRequest reqData, XDataResponse resData, HttpServletRequest req) throws BizException {
		log.debug("키교환 요청");
		String KeyExchangeMessage = null;
		// Only a null parameter sends control to the dataset, so a parameter that is present but
		// empty is still used as the message.
		if (null != req.getParameter("KeyExchangeMessage"))
		{
			KeyExchangeMessage = req.getParameter("KeyExchangeMessage");
			log.debug("parameter에 의한 키교환");
		} else {
			try {
				/*
				 * 파라미터가 없으면 dsKeyExchangeMessage dataset의 첫 행에서 KeyExchangeMessage 값을 읽는다.
				 */
				KeyExchangeMessage = (String) reqData.getDataset("dsKeyExchangeMessage").getRow(0).toMap().get("KeyExchangeMessage");
				log.debug("dataset에 의한 키교환");
			} catch (Exception ex) {
				log.error("dataset에 key관련 dataset 또는 value가 없습니다.", ex);
				// Any exception from the chained lookup ends up here, whether the dataset, its
				// first row or the KeyExchangeMessage column is missing.
				throw new BizException("키교환을 할 수 없습니다.");
			}
		}
		boolean isSuccess = true;

		KSignServletCipher cipher=null;
		try {
			cipher = new KSignServletCipher();
		} catch (Exception e) {
			isSuccess = false;
			log.fatal("KSign 정보를 초기화 할 수 없습니다.", e);
			throw new BizException("보안 통신을 할 수 없습니다. 관리자에게 문의 하세요.");
		}

		try {
			cipher.init(req, KeyExchangeMessage);
		} catch (Exception e) {
			isSuccess = false;
			log.error("사용자의 대칭키를 저장할 수 없습니다.", e);
			throw new BizException("보안 통신 초기화에 실패하였습니다.");
		}
		
		if(isSuccess){
			resData.setMessageSuccess();
		}else{
			resData.setMessageFail();
		}
		
		return "xplatformViewByXData";
	}
}
