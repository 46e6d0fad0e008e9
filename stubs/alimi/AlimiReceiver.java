/*
 * Stand-in for the Alimi message server (an outside HTTP server that cannot be had here). It takes
 * the form that MessageServiceImpl.sendAlimi posts, keeps the message, and answers "true" when
 * every field that AlimiVO marks Not Null is filled, "false" otherwise. Registered in web.xml, it
 * serves on the port of alimi_target_url while the program runs.
 */
package alimi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import egovframework.rte.fdl.property.impl.EgovPropertyServiceImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.io.IOUtils;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class AlimiReceiver implements ServletContextListener, HttpHandler {

	/** AlimiVO 의 Not Null 항목 (전송 파라미터명) */
	private static final String[] NOT_NULL = { "seper_id", "seper_nm", "snd_dept_cd", "msg_tp_cd", "recp_msg_cd",
			"recp_cfr_yn", "msg_ttl", "msg_txt", "key_tp_cd", "mb_tp_cd" };

	private final List<Map<String, String>> messages = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private HttpServer server;

	/** Serves on localhost at the given port (0: any free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	public List<Map<String, String>> getMessages() {
		return messages;
	}

	public void handle(HttpExchange exchange) throws IOException {
		// form charset: the one named in Content-Type, else ISO-8859-1 (the HTTP default)
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		String charset = type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8).trim() : "ISO-8859-1";
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : IOUtils.toString(exchange.getRequestBody(), "ISO-8859-1").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		messages.add(form);
		boolean filled = true;
		for (String name : NOT_NULL) {
			String value = form.get(name);
			filled &= value != null && value.trim().length() > 0;
		}
		byte[] reply = String.valueOf(filled).getBytes("UTF-8");
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	public void contextInitialized(ServletContextEvent event) {
		EgovPropertyServiceImpl properties = WebApplicationContextUtils.getRequiredWebApplicationContext(event.getServletContext())
				.getBean("propertiesService", EgovPropertyServiceImpl.class);
		try {
			start(new URL(properties.getString("alimi_target_url")).getPort());
		} catch (Exception e) {
			event.getServletContext().log("Alimi receiver not started", e);
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
		stop();
	}
}
