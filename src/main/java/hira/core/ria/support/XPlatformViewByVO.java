package hira.core.ria.support;

import com.tobesoft.xplatform.data.DataSetList;
import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.data.VariableList;

import hira.core.ria.data.util.ConvertUtil;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Controller에서 처리 후 넘어온 Map 과 VO 객체를 Tobesoft Flex용 View 객체에 담아서 출력할 수
 * 있도록 지원한다.
 *
 *
 */
public class XPlatformViewByVO extends XPlatformView {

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

        Iterator<String> keyIter = model.keySet().iterator();
        while (keyIter.hasNext()) {
            key = keyIter.next();
            aModel = model.get(key);

            // String values become variables. Other values go through addVo2DatasetList, and a
            // conversion failure silently drops only that value.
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

        // "outputData" is also written as a single VO into "ds_output", after the loop already
        // offered it once.
        Object vo =  model.get("outputData");

		ConvertUtil.addVo2DatasetList(xDatasetList, vo, "ds_output");

        PlatformData xData = new PlatformData();
        xData.setDataSetList(xDatasetList);
        xData.setVariableList(xParamList);

		this.sendXData(request, response, xData);
	}
}
