/*
 * Sets up Spring data binding for each request. It registers a strict date editor and a String
 * trimming editor, then fills the bound target from an XPLATFORM DataSet named ds_input. The
 * DataSet is parsed from the HTTP request on first use and cached as a request attribute, with the
 * PlatformData cached under platformData.
 */
package hira.core.util;

import com.tobesoft.xplatform.data.DataSet;
import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.tx.HttpPlatformRequest;
import com.tobesoft.xplatform.tx.PlatformException;

import hira.core.ria.data.util.ConvertUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.beans.propertyeditors.StringTrimmerEditor;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.support.WebBindingInitializer;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;

public class HiraXpfDataVOClassBinder implements WebBindingInitializer {
	
	protected Log log = LogFactory.getLog(this.getClass());
	
	@Override
	public void initBinder(WebDataBinder binder, WebRequest request) {

		/*
		 * Custom Date Editor를 등록한다.
		 */
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		// With lenient parsing off, a day 30 in February is rejected instead of rolling over into
		// March. The false passed to CustomDateEditor means empty text is not accepted as null.
		dateFormat.setLenient(false);
		binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, false));

		/*
		 * String data 의 Trim 설정.
		 * String 값의 앞 뒤 공백을 제거하며, 빈 문자열은 null 로 바꾸지 않는다.
		 */
		binder.registerCustomEditor(String.class, new StringTrimmerEditor(false));
		
		try{
			
			DataSet ds = null;
			
			// A cached DataSet lets later binders in the same request reuse it instead of parsing
			// again.
			if(null != request.getAttribute("ds_input", WebRequest.SCOPE_REQUEST)){
				
				ds = (DataSet) request.getAttribute("ds_input", WebRequest.SCOPE_REQUEST);
			}else{				
				ds = this.parseDataSet(request);
				if(null != ds) {
				request.setAttribute("ds_input", ds, WebRequest.SCOPE_REQUEST);
			
				}
			}
			
			if (null != ds) {
				// Any exception from parsing or populating is swallowed, so the target simply
				// stays unfilled.
				ConvertUtil.populateXPFDataSet(ds, binder.getTarget());
			}
		}catch(Exception e){
		}
	}			

	/**
	 * DataSet 생성
	 * @param request
	 * @return DataSet
	 */
	private DataSet parseDataSet(WebRequest request){
		
		DataSet ds = null; 
		// This cast requires the WebRequest to be a ServletWebRequest.
		HttpServletRequest req = (HttpServletRequest)((ServletWebRequest)request).getNativeRequest();
		PlatformData pfd = null;
		try {
			HttpPlatformRequest httpPlatformRequest = new HttpPlatformRequest(req);
			httpPlatformRequest.receiveData();
			// Request 데이타 처리 후 pfd 로 이동
			pfd = httpPlatformRequest.getData();
			// When the body yields no data, it falls back to PlatformData stored earlier in the
			// request.
			if(pfd == null){
				pfd = (PlatformData) request.getAttribute("platformData", WebRequest.SCOPE_REQUEST);
			}
			request.setAttribute("platformData", pfd, WebRequest.SCOPE_REQUEST);
			// 전송아규먼트의 DataSet 풀이
			ds = pfd.getDataSet("ds_input");
		}catch(PlatformException e) {
		}
		
		return ds;
	}
}
