/*
 * Turns an incoming XPlatform PlatformData into an XDataRequest. Variables become string params,
 * each DataSet becomes an IDataset through xpdata2hiraxdata, and LOCALE and SYS_CD params are
 * added last. Row state has two sources. If a dataset has a ROW_TYPE column, its C, U and D codes
 * set the state. Otherwise the state comes from the DataSet's own row types, plus its removed rows
 * appended as deletions. getModelName reports XData.class, and a subclass overrides it.
 */
package hira.core.ria.support;

import com.tobesoft.xplatform.data.DataSet;
import com.tobesoft.xplatform.data.DataSetList;
import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.data.Variable;
import com.tobesoft.xplatform.data.VariableList;
import com.tobesoft.xplatform.tx.HttpPlatformRequest;

import hira.core.ria.data.Dataset;
import hira.core.ria.data.DatasetHeader;
import hira.core.ria.data.IDataset;
import hira.core.ria.data.IRow;
import hira.core.ria.data.IXData;
import hira.core.ria.data.Row;
import hira.core.ria.data.RowType;
import hira.core.ria.data.XData;
import hira.core.ria.data.XDataRequest;

import java.sql.Types;

import javax.servlet.http.HttpServletRequest;

/**
 * UI에서 보내온 [PlatformData]를 [XData] 객체에 담아주는 역할을 한다.
 *
 */
public class XpfAdaptorXDataImpl extends XpfAdaptor {
	static public final String INPUT_FIELD_DATASET = "fieldDataset";

	/**
	 * Tobesoft Application Server로 부터 받은
	 * [HttpPlatformRequest] 객체의 [PlatformData]를 [XData] 객체에 담아서 리턴해 준다.
	 *
	 * @param httpPlatformRequest
	 * @param request
	 *
	 * @return Object IXData
	 */
	@Override
	public Object converte4In(HttpPlatformRequest httpPlatformRequest, HttpServletRequest request) {
		PlatformData xData =  httpPlatformRequest.getData();
		// If the platform request carries no data, a PlatformData stored earlier on this request
		// is used. Storing it back lets later code in the same request reach it. If both are null,
		// getVariableList below throws NullPointerException.
		if (xData==null)
			xData = (PlatformData)request.getAttribute("platformData");
		
		request.setAttribute("platformData", xData);

		VariableList xParamList = null;
		DataSetList xDatasetList = null;

		IXData hiraData = new XDataRequest();
		DataSet xDataset = null;
		IDataset hDataset = null;
		xParamList = xData.getVariableList();
		xDatasetList = xData.getDataSetList();

		String xDatasetId = "";

		//1. Parameter를 처리한다.
		for (int i = 0; i < xParamList.size(); i++) {
			Variable xParam = xParamList.get(i);
			hiraData.putParam(xParam.getName(), xParam.getString());
		}

		//2. Dataset를 처리한다.
		for (int i = 0; i < xDatasetList.size(); i++) {
			xDataset = xDatasetList.get(i);
			xDatasetId = xDataset.getName();
			hDataset = this.xpdata2hiraxdata(xDataset,xDatasetId);
			// Each dataset is stored under its own name, as read from the incoming DataSet.
			hiraData.putDataset(xDatasetId, hDataset);
		}
		//3. Locale과 SYS_CD를 설정한다.
		hiraData.putParam("LOCALE", request.getLocale().toString());
		// LOCALE is the request locale's string form, such as "ko_KR". SYS_CD is read from the
		// servlet context attribute of that name and is null when that attribute is not set.
		hiraData.putParam("SYS_CD", (String)request.getSession().getServletContext().getAttribute("SYS_CD"));

		return hiraData;
	}

	public IDataset xpdata2hiraxdata(DataSet xDS, String xDSname) {
		int rowCnt = xDS.getRowCount();
		int colCnt = xDS.getColumnCount();
		IDataset ds = new Dataset(xDSname);

		// Row values are read by column name in this stored order, so each Row's value positions
		// line up with the headers added here.
		String colNames[] = new String[colCnt];
		boolean preDefinedRowType = false;
		//header 처리
		for (int i = 0; i < colCnt; i++) {
			String colName = xDS.getColumn(i).getName();
			// A ROW_TYPE column at any position switches the whole dataset to the explicit
			// row-state branch below.
			if("ROW_TYPE".equals(colName)){
				preDefinedRowType = true;
			}
			colNames[i] = colName;
			
			// Column type 3 maps to header type INTEGER and type 6 to FLOAT. Type 2 and every other
			// type map to VARCHAR.
			if (2 == xDS.getColumn(i).getDataType()) {
				ds.addHeader(new DatasetHeader(colName,Types.VARCHAR));
			} else if (3 == xDS.getColumn(i).getDataType()) {
				ds.addHeader(new DatasetHeader(colName,Types.INTEGER));
			} else if (6 == xDS.getColumn(i).getDataType()) {
				ds.addHeader(new DatasetHeader(colName,Types.FLOAT));
			}else{
				ds.addHeader(new DatasetHeader(colName,Types.VARCHAR));
			}
		}
		//row 처리
		if(preDefinedRowType){
			for (int i = 0; i < rowCnt; i++) {
				IRow row = new Row();
				for (int j = 0; j < colCnt; j++) {
					row.add(xDS.getString(i, colNames[j]));
				}
				String rowType = xDS.getString(i,"ROW_TYPE");
				// "C" maps to INSERT, "U" to UPDATE and "D" to DELETE. Any other value, including
				// null, becomes UNDEFINED.
				if("C".equals(rowType)){
					row.setRowType(RowType.INSERT);
				}else if("U".equals(rowType)){
					row.setRowType(RowType.UPDATE);
				}else if("D".equals(rowType)){
					row.setRowType(RowType.DELETE);
				}else{
					row.setRowType(RowType.UNDEFINED);
				}
				ds.addRow(row);
				// The saved (pre-edit) values become the original row, built in the same column
				// order as the current row.
				if (xDS.hasSavedRow(i)) {
					IRow sRow = new Row();
					for (int j = 0; j < colCnt; j++) {
						sRow.add(xDS.getSavedStringData(i, colNames[j]));
					}
					row.setOriginalRow(sRow);
				}
			}			
		}else{
			for (int i = 0; i < rowCnt; i++) {
				IRow row = new Row();
				for (int j = 0; j < colCnt; j++) {
					row.add(xDS.getString(i, colNames[j]));
				}
				// Any row type other than 1 or 2 leaves the Row's default type in place, whereas
				// the explicit branch sets UNDEFINED.
				int rowType = xDS.getRowType(i);
				// 1: 추가된 행, 2: 수정된 행
				if (rowType == 1) {
					row.setRowType(RowType.INSERT);
				}else if (rowType == 2) {
					row.setRowType(RowType.UPDATE);
				}
				ds.addRow(row);
				if (xDS.hasSavedRow(i)) {
					IRow sRow = new Row();
					for (int j = 0; j < colCnt; j++) {
						sRow.add(xDS.getSavedStringData(i, colNames[j]));
					}
					row.setOriginalRow(sRow);
				}
			}
			// Removed rows are appended after all live rows, are always DELETE, and carry no
			// original row. For example, 3 live rows and 1 removed row give 4 rows, and the last
			// one is DELETE.
			for (int i = 0; i < xDS.getRemovedRowCount(); i++) {
				IRow row = new Row();
				for (int j = 0; j < colCnt; j++) {
					row.add(xDS.getRemovedStringData(i,colNames[j]));
				}
				row.setRowType(RowType.DELETE);
				ds.addRow(row);
			}					
		}

		return ds;
	}

	@Override
	public Class<XData> getModelName() {
		return XData.class;
	}
}
