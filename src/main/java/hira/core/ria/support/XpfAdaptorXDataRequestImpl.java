package hira.core.ria.support;

import hira.core.ria.data.XDataRequest;

/**
 * UI에서 보내온 [PlatformData]를 [XDataRequest] 객체에 담아주는 역할을 한다.
 *
 */
public class XpfAdaptorXDataRequestImpl extends XpfAdaptorXDataImpl {
	/**
	 * Conversion is inherited unchanged; only the reported model class differs.
	 */
	@Override
	public Class getModelName() {
		return XDataRequest.class;
	}
}
