/*
 * Converts an IXData result into PlatformData and sends it through the encrypting sendXData path.
 * Each param becomes a variable. Each IDataset becomes a DataSet with one column per header, and
 * its rows are filled by header name. The source is the request attribute "outputData" when that
 * is set, then the model's "outputData". If both are absent, an empty XDataResponse is used, so an
 * empty response is still sent.
 */
package hira.core.ria.support;

import com.tobesoft.xplatform.data.DataSet;
import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.data.Variable;

import hira.core.ria.data.IDataset;
import hira.core.ria.data.IDatasetHeader;
import hira.core.ria.data.IRow;
import hira.core.ria.data.IXData;
import hira.core.ria.data.XDataResponse;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Controller에서 처리 후 넘어온 XData 객체를 Tobesoft Flex용 View 객체에 담아서 출력할 수
 * 있도록 지원한다.
 *
 *
 */
public class XPlatformViewByXData extends XPlatformView {

	/**
	 * Controller에서 처리후 넘어온 Map 객체를 Tobesoft Flex용 View 객체에 담아서 출력할 수
	 * 있도록 지원한다.
	 *
	 * @param model
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void renderModel(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		PlatformData xData = new PlatformData();
		IXData hData = null;
		// The request attribute takes precedence over the model entry of the same name.
		if(null != request.getAttribute("outputData")){
			hData = (IXData)request.getAttribute("outputData");
		} else {
			hData = (IXData)model.get("outputData");
		}
		if(null==hData){
			hData = new XDataResponse();
		}

		// parameter 변환
		Iterator<String> paramIter = hData.paramIterator();
		// A null param iterator or dataset iterator is tolerated. The header and row iterators
		// below are not null-checked.
		while (null != paramIter && paramIter.hasNext()) {
			String key = paramIter.next();
			String val = hData.getParam(key);
			// Every variable is created with the same type code and a String value, whatever the
			// param held.
			Variable variable = new Variable(key,2,val);
			xData.addVariable(variable);
		}

		//Dataset 변환
		Iterator<IDataset> hRecordsetIter = hData.getDatasetIter();
		while(null != hRecordsetIter && hRecordsetIter.hasNext()){
			IDataset hDataset = hRecordsetIter.next();
			DataSet xDataset = new DataSet(hDataset.getName());
			// header 처리
            @SuppressWarnings("rawtypes")
			Iterator<IDatasetHeader> hHeaderIter = hDataset.getHeaders();
			while (hHeaderIter.hasNext()) {
				IDatasetHeader header = hHeaderIter.next();
				String headerName = header.getName();
				// Every column gets the same type code, whatever the header's own type.
				xDataset.addColumn(headerName,2);
	        }
			// row 처리
			Iterator<IRow> hRecordIter = hDataset.iterator();
			while(hRecordIter.hasNext()){
				IRow hRow = hRecordIter.next();
				int row = xDataset.newRow();
				// The header iterator is fetched again for each row because the previous pass used
				// it up. For example, 3 headers and 2 rows take three header walks in total.
				hHeaderIter = hDataset.getHeaders();
				while (hHeaderIter.hasNext()) {
					IDatasetHeader header = hHeaderIter.next();
					Object rowValue = hRow.get(header.getName());
					xDataset.set(row, header.getName(), rowValue);
		        }
			}
			xData.addDataSet(xDataset);
		}
		this.sendXData(request, response, xData);
	}
}
