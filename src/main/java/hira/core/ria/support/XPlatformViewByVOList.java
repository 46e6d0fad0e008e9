/*
 * Renders the list of value objects stored under "outputData" as one XPlatform dataset named
 * ds_output, together with ErrorCode and ErrorMsg variables copied from the model. Columns come
 * from the field list of the class of the first non-null element. Each row's values are read by
 * reflection through getX or isX methods. The response is written directly with
 * HttpPlatformResponse instead of sendXData, so it does not pass through XpfMLEncrypt.
 */
package hira.core.ria.support;

import com.tobesoft.xplatform.data.DataSet;
import com.tobesoft.xplatform.data.DataSetList;
import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.data.VariableList;
import com.tobesoft.xplatform.tx.HttpPlatformResponse;

import hira.core.ria.data.util.ConvertUtil;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.LogFactory;

/**
 * Controller에서 처리 후 넘어온 Map 과 VO List 객체를 Tobesoft Flex용 View 객체에 담아서 출력할 수
 * 있도록 지원한다.
 *
 *
 */
public class XPlatformViewByVOList extends XPlatformView {

	public XPlatformViewByVOList() {
		super();
		log = LogFactory.getLog(this.getClass());
	}

    /**
     * Controller에서 처리후 넘어온 Map 객체를 Tobesoft Flex용 View 객체에 담아서 출력할 수 있도록
     * 지원한다.
     *
     * @param model
     * @param request
     * @param response
     * @throws Exception
     */
	@Override
	protected void renderModel(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {

		VariableList miVariableList = new VariableList();
		DataSetList miDatasetList   = new DataSetList();
		PlatformData platformData   = new PlatformData();

		// Both values are cast to String, so a non-String value throws ClassCastException. A
		// missing key gives a null variable value.
		String errorCode =  (String) model.get("ErrorCode");
		String errorMsg =  (String) model.get("ErrorMsg");

		miVariableList.add("ErrorCode", errorCode );
		miVariableList.add("ErrorMsg", errorMsg );

		@SuppressWarnings("unchecked")
		List<Object> list =  (List<Object>) model.get("outputData");

		DataSet dataset = new DataSet("ds_output");

		// Output Data가 없으면 빈 ds_output을 보낸다
		if(list != null)
		{
			Object record = null;
			List	fieldList = null;
			Iterator iterator = list.iterator();

			boolean isFirst = true;
			while (iterator.hasNext()) {
				record = iterator.next();

				// Null elements are skipped and are not treated as the first record, so the
				// columns come from the first non-null element. If every element is null,
				// ds_output has no columns and no rows.
				if(record == null)
					continue;
				Class cls = record.getClass();

				// The column set is fixed by the first record's class. A later record of a
				// different class is read with the same field list, and each getter it lacks is
				// logged and its cell left unset.
				if(isFirst) {
					fieldList = ConvertUtil.getFieldListOfClass(cls);

					for (int i = 0; i < fieldList.size(); i++) {
						// serialVersionUID is kept out of the columns here and skipped again in
						// the value loop below. Every column gets the same type code and size,
						// whatever the field's Java type.
						if(!"serialVersionUID".equals(fieldList.get(i)))
							dataset.addColumn((String) fieldList.get(i),
									2, 255);
					}
					isFirst = false;
				}

				int row = dataset.newRow();

				for (int i = 0; i < fieldList.size(); i++) {
					if("serialVersionUID".equals(fieldList.get(i)))
					   continue;
					   
					Method m = null;	
					try {

						String memberName = (String) fieldList.get(i);

						// Only the first character is uppercased. For example, the field
						// "userName" is read through getUserName, or through isUserName if that
						// getter is absent.
						String methodeName = "get" +
							memberName.substring(0,1).toUpperCase() +
							memberName.substring(1, memberName.length());

						try {
							m = cls.getMethod(methodeName, null);
						}catch(NoSuchMethodException e) {
							// If neither getter exists, this second lookup throws
							// NoSuchMethodException. The outer catch logs it, and the cell stays
							// unset while the remaining fields are still processed.
							methodeName = "is" +
							memberName.substring(0,1).toUpperCase() +
							memberName.substring(1, memberName.length());
							m = cls.getMethod(methodeName, null);
						}

						Object ret = m.invoke(record, null);

						dataset.set(row, memberName, ret);

					} catch (Exception e) {
						log.error("cannot add value to dataset when with method ", e);
					}
				}
			}
		}

        miDatasetList.add(dataset);

		try {
			platformData.setDataSetList(miDatasetList);
			platformData.setVariableList(miVariableList);
			HttpPlatformResponse hpfr = new HttpPlatformResponse(response);
			hpfr.setCharset("UTF-8");

			hpfr.setData(platformData);
			hpfr.sendData();
		} catch (Exception ex) {
			if (log.isErrorEnabled()) {
				log.error("Exception occurred while writing xml to MiPlatform Stream.", ex);
			}

			// The caller receives a bare Exception with no message and no cause; the original
			// failure appears only in the log above.
			throw new Exception();		}
	}
}
