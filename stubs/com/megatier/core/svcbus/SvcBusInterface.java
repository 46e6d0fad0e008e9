/*
 * Stand-in for the service bus block (com.megatier.core.svcbus.SvcBusInterface): plain, in process.
 * synchRequest hands the message with its comMsg (service bean and method of the interface id) to
 * the program's HiraInterfaceBroker bean in the running web application context and answers the
 * broker's reply with comMsg.resCd set; a failure comes back as MBException carrying its text.
 */
package com.megatier.core.svcbus;

import com.fff.mb.MBException;

import hira.support.megatier.HiraInterfaceBroker;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

public class SvcBusInterface {

	private final String ibId;
	private final String svcId;
	private final String method;
	private final String brokerBean;

	public SvcBusInterface(String ibId, String svcId, String method, String brokerBean) {
		this.ibId = ibId;
		this.svcId = svcId;
		this.method = method;
		this.brokerBean = brokerBean;
	}

	public Map<String, Object> synchRequest(Map<String, Object> msg, String targetOrgCd, boolean isEmulation, String userId) throws MBException {
		HashMap<String, Object> comMsg = new HashMap<String, Object>();
		comMsg.put("ibId", ibId);
		comMsg.put("svcId", svcId);
		comMsg.put("method", method);
		comMsg.put("targetOrgCd", targetOrgCd);
		comMsg.put("userId", userId);
		msg.put("comMsg", comMsg);
		try {
			WebApplicationContext ctx = ContextLoader.getCurrentWebApplicationContext();
			if (ctx == null) {
				throw new MBException("[E02] no running application context");
			}
			HiraInterfaceBroker broker = (HiraInterfaceBroker) ctx.getBean(brokerBean);
			Map<String, Object> res = broker.callService(msg, UUID.randomUUID().toString());
			((Map<String, Object>) res.get("comMsg")).put("resCd", "00000");
			return res;
		} catch (MBException e) {
			throw e;
		} catch (Exception e) {
			// the text that crosses the bus: the failure and its causes, one line each
			StringBuilder text = new StringBuilder("[E99] ");
			for (Throwable t = e instanceof InvocationTargetException ? e.getCause() : e; t != null; t = t.getCause()) {
				text.append(t).append('\n');
			}
			throw new MBException(text.toString());
		}
	}
}
