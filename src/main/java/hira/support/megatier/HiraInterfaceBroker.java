/*
 * Dispatches a message to a Spring bean by reflection: comMsg supplies the bean name (svcId) and
 * the method name, and that method is called with appMsg as its only argument. Its Map result is
 * returned as the new appMsg, next to the incoming comMsg and appHeader. Each constructor call
 * stores the web application context in a static field, so all instances share it.
 */
package hira.support.megatier;

import hira.co.logging.PrivacyTransactionLoggingService;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

public class HiraInterfaceBroker {
	
	protected static WebApplicationContext wctx = null;

	@Resource(name="privacyTransactionLoggingService")
	private PrivacyTransactionLoggingService privacyTransactionLoggingService;
	
	public HiraInterfaceBroker(){
		wctx = ContextLoader.getCurrentWebApplicationContext();
	}
	
	public Map callService(Map mapData, String msgKey) throws Exception{
		
		Map<String,Object> resMsg = new HashMap<String,Object>();
		
		Map<String,Object> comMsg = (HashMap<String,Object>) mapData.get("comMsg");
		Map<String,Object> appMsg = (HashMap<String,Object>) mapData.get("appMsg");
		Map<String,Object> appHeader = (HashMap<String,Object>) mapData.get("appHeader");		
		
		try{
			
			String svcId = comMsg.get("svcId").toString();
			String methodNm = comMsg.get("method").toString();
			
			Object service = wctx.getBean(svcId);
			
			Map<String,Object> inMap = new HashMap<String, Object>();
			inMap.put("method", methodNm);
			inMap.put("msgKey", msgKey);
			inMap.put("appMsg", appMsg);
			
			// The target must be a public method taking exactly one Map parameter; any lookup or
			// invocation failure is printed and rethrown unchanged.
			Method method = service.getClass().getMethod( methodNm, Map.class);
			Object[] params = {appMsg};
			Map<String,Object> result = (HashMap<String,Object>) method.invoke(service, params);
			
		
			resMsg.put("appMsg", result);
			resMsg.put("comMsg", comMsg);
			resMsg.put("appHeader", appHeader);			
			
			return resMsg;
		}catch(Exception e){
			// exception 시 error처리하여 외부 message broker 까지 전달한다
			e.printStackTrace();
			
			throw e;
		}

	}
}
