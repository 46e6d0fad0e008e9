package hira.support.megatier;

import com.fff.mb.MBException;
import com.megatier.core.svcbus.SvcBusInterface;
import com.megatier.core.svcbus.util.HiraActionUtils;

import hira.core.exception.BizException;
import hira.core.util.CommonUtil;
import hira.core.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 연계 서비스 사용 클래스
 * 
 *
 */
public class HiraInterfaceUtil {

	protected static Log log = LogFactory.getLog(HiraInterfaceUtil.class);
	
    /**
     * 연계서비스 호출<br>
     * 
     * 공동시스템 서비스호출을 위한 메서드
     * 
     * <pre>
     * <span style="font-weight: bold; color: #666699">&ltSPAN style="FONT-FAMILY: Consolas, Courier New, Courier; mso-bidi-font-size: 11.0pt; mso-ansi-language: EN-US; mso-fareast-language: KO; mso-bidi-language: AR-SA"&gt;
     * try{<BR>        
     * 
     * 
     *      String targetOrgCd = null;
     * 			String ibId = "ssil10110";
     * 			
     * 			Map<String, Object> inMap = new HashMap<String, Object>();
     * 			inMap.put("ptntId", "0000000000000");
     * 			inMap.put("dgcnt", "1001");
     * 			
     * 			HiraInterfaceUtil.callInterfaceSvc(ibId, targetOrgCd, inMap);  //***
     * 			
     * }catch(Exception e){<BR>
     * <FONT COLOR="#3F7F5F">    // 처리구현<BR>
     * }&nbsp;<BR>
     * <BR></span>
     * </pre>
     * 
     * @param ibId 연계아이디
     * @param targetOrgCd 대상기관코드
     * @param inMap 입력 조건
     * @return
     * @throws Exception
     */
    public static Map callInterfaceSvc(String ibId, String targetOrgCd, Map inMap) throws Exception{

        try{
        	return callInterfaceSvcEx(ibId, targetOrgCd, inMap, null);  //***
        }catch(BizException e){
        	e.printStackTrace();
        	throw e;
        }catch(Exception e){
        	e.printStackTrace();
        	throw e;
        }        
        
    }

    /**
     * 연계서비스 호출<br>
     * 
     * 공동시스템 서비스호출을 위한 메서드
     * 
     * <pre>
     * <span style="font-weight: bold; color: #666699">&ltSPAN style="FONT-FAMILY: Consolas, Courier New, Courier; mso-bidi-font-size: 11.0pt; mso-ansi-language: EN-US; mso-fareast-language: KO; mso-bidi-language: AR-SA"&gt;
     * try{<BR>        
     * 
     * 
     *      String targetOrgCd = null;
     * 			String ibId = "ssil10110";
     * 			
     * 			Map<String, Object> inMap = new HashMap<String, Object>();
     * 			inMap.put("ptntId", "0000000000000");
     * 			inMap.put("dgcnt", "1001");
     * 			
     * 			HiraInterfaceUtil.callInterfaceSvc(ibId, targetOrgCd, inMap, id);  //***
     * 			
     * }catch(Exception e){<BR>
     * <FONT COLOR="#3F7F5F">    // 처리구현<BR>
     * }&nbsp;<BR>
     * <BR></span>
     * </pre>
     * 
     * @param ibId 연계아이디
     * @param targetOrgCd 대상기관코드
     * @param inMap 입력 조건
     * @param id 사용자 아이디
     * @return Map
     * @throws Exception
     */
    public static Map callInterfaceSvc(String ibId, String targetOrgCd, Map inMap, String id) throws Exception{

        try{
        	return callInterfaceSvcEx(ibId, targetOrgCd, inMap, id);  //***
        }catch(BizException e){
        	e.printStackTrace();
        	throw e;
        }catch(Exception e){
        	e.printStackTrace();
        	throw e;
        }      
        
    }    
    
    
    /**
     * 연계서비스 호출<br>
     * 
     * 공동시스템 서비스호출을 위한 메서드
     * 
     * <pre>
     * <span style="font-weight: bold; color: #666699">&ltSPAN style="FONT-FAMILY: Consolas, Courier New, Courier; mso-bidi-font-size: 11.0pt; mso-ansi-language: EN-US; mso-fareast-language: KO; mso-bidi-language: AR-SA"&gt;
     * try{<BR>        
     * 
     * 
     *      String targetOrgCd = null;
     * 			String ibId = "ssil10110";
     * 			
     * 			Map<String, Object> inMap = new HashMap<String, Object>();
     * 			inMap.put("ptntId", "0000000000000");
     * 			inMap.put("dgcnt", "1001");
     * 			
     * 			HiraInterfaceUtil.callInterfaceSvcEx(ibId, targetOrgCd, inMap, id);  //***
     * 			
     * }catch(Exception e){<BR>
     * <FONT COLOR="#3F7F5F">    // 처리구현<BR>
     * }&nbsp;<BR>
     * <BR></span>
     * </pre>
     * 
     * @param ibId 연계아이디
     * @param targetOrgCd 대상기관코드
     * @param inMap 입력 조건
     * @param id 사용자 아이디
     * @return Map<String,Object>
     * @throws Exception
     */
    public static Map<String,Object> callInterfaceSvcEx(String ibId, String targetOrgCd, Map<String,Object> inMap, String id) throws Exception{
    	
    	
    	log.debug("+++ HiraInterfaceUtil callInterfaceSvc II ");
    	Map<String,Object> resMsg = new HashMap<String,Object>();
    	
        try{
            
        	SvcBusInterface svc = HiraActionUtils.getSvcBlock(ibId);
        
        	String userId = StringUtil.isNullToString(id);
        	
        	log.debug("#################################  userId 11 : " + userId);
        	if("".equals(userId))
        	{
        		if("BATCH".equals(CommonUtil.getSystemProperty("sysType")))
        		{
        			userId = "batch";
        		}
        		else
        		{
        			HttpSession session = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getSession(false);

        			if(session!= null)
        				userId = (String) session.getAttribute("SSOUSERID");
        			else
            			userId = "";
        		}
        	}
        	
        	log.debug("#################################  userId 22 : " + userId);
        	
        	boolean IsEmulation = false;
        			
            Map<String,Object> msg = new HashMap<String, Object>();
            Map<String,Object> appHeader = new HashMap<String, Object>();
            msg.put("appHeader", appHeader);
            msg.put("appMsg", inMap);
        
            log.debug("+++ start call interface service!!");
            resMsg = svc.synchRequest(msg, targetOrgCd, IsEmulation, userId);
            log.debug("+++ End call interface service!!");
        
            Map comMsg = (Map)resMsg.get("comMsg");
            String resCd = comMsg.get("resCd").toString();

            return resMsg;
        }
        catch(MBException mbe){
        	log.debug("+++ HiraInterfaceUtil callInterfaceSvc II MBException!!!!!!!! ");
        	mbe.printStackTrace();
        	String eMsg = mbe.getMessage();
        	
        	// InterfaceBroker 에러메시지에서 코드 추출처리
        	int idx = eMsg.indexOf("BizException");
        	
        	int mIdx = eMsg.indexOf("[");
        	
        	String eCd = "";
        	
        	if(mIdx >= 0) {
        		eCd = "[" + eMsg.substring(mIdx + 1, Math.min(mIdx + 4, eMsg.length())) + "]";
        	}
        	
        	if(idx < 0){
        		throw new BizException("실시간 연계 작업 중 에러가 발생하였습니다."+eCd);
        	}else{
        		int idx2 = eMsg.indexOf("\n",idx);
        		if(idx2 < idx + 14){
        			throw new BizException("실시간 연계 작업 중 에러가 발생하였습니다."+eCd);
        		}
        		// "BizException" 뒤의 구분자까지 건너뛴 메시지
        		String errMsg = eMsg.substring(idx + 14,idx2);
        		throw new BizException(errMsg);
        	}
        }
        catch(Exception e){
        	log.debug("+++ HiraInterfaceUtil callInterfaceSvc II Exception!!!!!!!! ");
        	e.printStackTrace();
        	throw new BizException("실시간 연계 작업 중 에러가 발생하였습니다.");
        }
    }
    
	
}
