/*
 * Spring argument resolver that fills a controller parameter from the ds_input dataset of an
 * XPlatform request. It reads the request body through HttpPlatformRequest. A Map parameter named
 * commandMap gets the first row copied into a HashMap. Any other type is created with its no-arg
 * constructor and filled by ConvertUtil. A missing dataset or any exception yields UNRESOLVED, so
 * other resolvers may still handle the parameter.
 */
package hira.core.ria.support;

import com.tobesoft.xplatform.data.ColumnHeader;
import com.tobesoft.xplatform.data.DataSet;
import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.tx.HttpPlatformRequest;

import hira.core.ria.data.util.ConvertUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebArgumentResolver;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * XPlatform 에서 전송된 정보 중 dataset(ds_input)의 정보를 객체로 매핑하되 
 * 객체 정보가 map이고 파라미터명이 commandMap인 경우 첫 행의 값을 Map으로 복제한다.
 *
 */
public class XplatformDSInput2VO implements WebArgumentResolver{

	Logger log = Logger.getLogger(this.getClass());

	public Object resolveArgument(MethodParameter methodParameter, NativeWebRequest webRequest) throws Exception {
		
		Class<?> clazz = methodParameter.getParameterType();
		String paramName = methodParameter.getParameterName();
		
		HttpServletRequest request = (HttpServletRequest) webRequest.getNativeRequest();
		
		DataSet ds;
		
		try {
			
			HttpPlatformRequest httpPlatformRequest = new HttpPlatformRequest(request);
			// The body is read and parsed here, so getData below returns the datasets sent by the
			// client.
			httpPlatformRequest.receiveData();
	
			PlatformData pfd = httpPlatformRequest.getData();
			ds = pfd.getDataSet("ds_input");
			
			log.info("auto populate for command object : " + methodParameter.getParameterType());
			
			if( null != ds ) {
	
				// Both conditions must hold: the declared type must be exactly Map, not a subtype,
				// and the parameter must be named commandMap.
				if( clazz.equals(Map.class) && paramName.equals("commandMap")) {
					
					Map<String, Object> commandMap = new HashMap<String, Object>();
					
					for (int i = 0; i < ds.getColumnCount(); i++) {
						
						ColumnHeader header = ds.getColumn(i);
						String name = header.getName();
						// Only row 0 is read, so a dataset with three rows yields a map of the
						// first row's column values, keyed by column name.
						String value = ds.getString(0,i);
						
						commandMap.put(name, value);
						
					}
					
					return commandMap;
				
				} else {
					
					// Needs an accessible no-arg constructor; if there is none, the exception
					// falls to the catch and the parameter stays unresolved.
					Object vo = clazz.newInstance();
					
					ConvertUtil.populateXPFDataSet(ds,vo);
					
					return vo;
				}
			
			} else {
				return UNRESOLVED;
			}
			
		} catch(Exception e) {
			// The exception is not logged or rethrown, so a parse or mapping failure looks the
			// same as an absent ds_input.
			return UNRESOLVED;
		}
		
	}

}
