/*
 * Builds an empty XDataResponse for an XPlatform request and hands it back. converte4In gives it
 * the injected message source and the request locale as the LOCALE param. It stores it as request
 * attribute outputData so later steps see the same object. getModelName reports XDataResponse as
 * the type this adaptor produces.
 */
package hira.core.ria.support;

import com.tobesoft.xplatform.tx.HttpPlatformRequest;

import hira.core.ria.data.XDataResponse;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.context.MessageSource;

/**
 * Xpf Adaptor Class
 * XDataResponse.class 타입에 대한 변환 처리
 *
 */
public class XpfAdaptorXDataResponseImpl extends XpfAdaptor {

	public static final String INPUT_FIELD_DATASET 			= "fieldDataset";

	/** MessageSource processor */
	@Resource(name = "messageSource")
	protected MessageSource messageSource;

	public XpfAdaptorXDataResponseImpl() {
		super();
	}
	
	@Override
	public Object converte4In(HttpPlatformRequest httpPlatformRequest, HttpServletRequest request) {
		XDataResponse hiraData = new XDataResponse();				// outDataset
		hiraData.setMessageSource(this.messageSource);
		hiraData.putParam("LOCALE", request.getLocale().toString());
		// Later code can fetch this exact instance from the request under outputData and fill it,
		// rather than getting a copy.
		request.setAttribute("outputData", hiraData);
		return hiraData;
	}

	@Override
	public Class<XDataResponse> getModelName() {
		return XDataResponse.class;
	}

}
