package hira.core.ria.support;

import com.tobesoft.xplatform.data.DataSetList;
import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.data.VariableList;

import hira.core.ria.data.util.ConvertUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Controller에서 처리 후 넘어온 Map 과 List 객체를 Tobesoft Flex용 View 객체에 담아서 출력할 수
 * 있도록 지원한다.
 *
 *
 */
public class XPlatformViewByMapList extends XPlatformView {

    /**
     * Controller에서 처리후 넘어온 Map 객체를 Tobesoft Flex용 View 객체에 담아서 출력할 수 있도록
     * 지원한다.
     *
     * @param model
     * @param request
     * @param response
     * @throws Exception
     */
	@SuppressWarnings("unchecked")
	@Override
	protected void renderModel(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		VariableList xParamList = new VariableList();
		DataSetList xDatasetList = new DataSetList();

		String key;
		Object aModel;

        // String values become variables. Every other value is offered to addVo2DatasetList, and a
        // value whose conversion throws is silently left out.
        Iterator<String> keyIter = model.keySet().iterator();
        while (keyIter.hasNext()) {
            key = keyIter.next();
            aModel = model.get(key);

            if (aModel instanceof String)
                // param를 add한다.
                xParamList.add(key, aModel);
            else {
                try {
        			ConvertUtil.addVo2DatasetList(xDatasetList, aModel);
                } catch (Exception e) {
                    // 무시
                }
            }
        }

        // "outputData" was already offered to addVo2DatasetList in the loop. Here it is converted
        // again as a list into "ds_output". If it is not a List, the cast throws.
        @SuppressWarnings("rawtypes")
		List list =  (List) model.get("outputData");
        ConvertUtil.addMap2DatasetList(xDatasetList, list, "ds_output");

        PlatformData xData = new PlatformData();
        xData.setDataSetList(xDatasetList);
        xData.setVariableList(xParamList);

		this.sendXData(request, response, xData);
	}
}
