/*
 * Base view for XPlatform responses. Spring's render call reaches renderMergedOutputModel, which
 * hands the model to the subclass's renderModel. Subclasses build a PlatformData and finish with
 * sendXData. That method first passes the data through XpfMLEncrypt and then writes it with
 * HttpPlatformResponse in UTF-8. It uses the binary format only when the request attribute
 * "platfomType" equals "PlatformBinary". A failure in either step is logged with its cause and
 * rethrown as a BizException that carries only a fixed message.
 */
package hira.core.ria.support;

import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.tx.HttpPlatformResponse;

import hira.core.exception.BizException;
import hira.core.ria.support.util.XpfMLEncrypt;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.view.AbstractView;

/**
 * XPlatform 응답 View의 공통 상위 클래스
 */
public abstract class XPlatformView extends AbstractView {
	protected Log log = LogFactory.getLog(this.getClass());

	@SuppressWarnings("unchecked")
	@Override
    protected void renderMergedOutputModel(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		renderModel(model, request, response);
	}
	
	protected abstract void renderModel(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception ;

    /**
     * 응답 데이터를 암호화하여 웹으로 전송한다.
     *
     * @param request
     * @param response
     * @param xData
     * @throws BizException
     */
	public void sendXData(HttpServletRequest request, HttpServletResponse response, PlatformData xData) throws BizException{

		String msg = "";
		try {
			// Encryption must run before the write: the returned PlatformData replaces xData, and
			// only that result is sent.
			xData = new XpfMLEncrypt().encrypt(request, xData);
		} catch (Exception ex){
			msg = "응답 메세지를 암호화 할 수 없습니다.";
			log.error(msg, ex);
			throw new BizException(msg);
		}
		
		try {
			String charset = "UTF-8";
			// The attribute key must match this exact spelling. A missing attribute or any other
			// value falls through to the default format.
			if("PlatformBinary".equals(request.getAttribute("platfomType"))) {
					HttpPlatformResponse xResData = new HttpPlatformResponse(response, "PlatformBinary", charset);
					xResData.setData(xData);
					xResData.sendData();
			} else {
					// The default format is built from the response alone, so the charset is set
					// separately before the data is attached and sent.
					HttpPlatformResponse xResData = new HttpPlatformResponse(response);
					xResData.setCharset(charset);
					xResData.setData(xData);
					xResData.sendData();
			}
		} catch (Exception ex) {
			msg = "응답 메세지를 전송 할 수 없습니다.";
			log.error(msg, ex);
			throw new BizException(msg);
		}
	}
	
}
