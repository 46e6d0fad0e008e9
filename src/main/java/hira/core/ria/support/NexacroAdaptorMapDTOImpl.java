/*
 * Turns an incoming Nexacro request into a NexacroMapDTO. A platform request gives its variables
 * as input variables and its DataSets by name, while a plain servlet request gives its parameters
 * as input variables; getModelName reports NexacroMapDTO as the model type.
 */
package hira.core.ria.support;

import com.nexacro.xapi.data.DataSetList;
import com.nexacro.xapi.data.PlatformData;
import com.nexacro.xapi.data.VariableList;
import com.nexacro.xapi.tx.HttpPlatformRequest;

import hira.support.nexacro.map.NexacroMapDTO;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * UI에서 보내온 Nexacro [PlatformData]를 [NexacroMapDTO] 객체에 담아주는 역할을 한다.
 */
public class NexacroAdaptorMapDTOImpl extends NexacroAdaptor {

	/**
	 * 요청의 변수는 입력 변수로, DataSet 은 이름별로 담는다.
	 */
	@Override
	public Object converte4In(HttpPlatformRequest httpPlatformRequest, HttpServletRequest request) {
		PlatformData xData = httpPlatformRequest.getData();
		NexacroMapDTO dto = new NexacroMapDTO();

		VariableList varList = xData.getVariableList();
		for (int i = 0; i < varList.size(); i++) {
			// Values are stored through getString. Names are matched case-insensitively later, so
			// two variables differing only in case keep only the later value.
			dto.putInVar(varList.get(i).getName(), varList.get(i).getString());
		}
		DataSetList dsList = xData.getDataSetList();
		for (int i = 0; i < dsList.size(); i++) {
			// DataSets are keyed by their own name, so a repeated name replaces the earlier
			// DataSet.
			dto.putDataSet(dsList.get(i));
		}
		return dto;
	}

	/**
	 * input dataset 이 없는 요청: 요청 파라미터를 입력 변수로 담는다.
	 */
	@Override
	public Object converte4In(HttpServletRequest request, String uri) {
		NexacroMapDTO dto = new NexacroMapDTO();
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			// getParameter gives only the first value of a multi-valued parameter.
			dto.putInVar(name, request.getParameter(name));
		}
		return dto;
	}

	@Override
	public Class getModelName() {
		return NexacroMapDTO.class;
	}
}
