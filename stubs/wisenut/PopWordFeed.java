/*
 * Stand-in for the popular-words feed of the search engine's server (an outside HTTP server that
 * cannot be had here). GET /WNRun.do?target=popword answers
 * <Result><Data><Query id="n" word=".."/>...</Data></Result> with the (at most ten) queries
 * searched most through the search stand-in WNSearch in this process, most first. Registered in
 * web.xml, it serves on the port of hira.support.wisenut.pop.port while the program runs.
 */
package wisenut;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import egovframework.rte.fdl.property.impl.EgovPropertyServiceImpl;
import hira.support.wisenut.WNSearch;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.web.context.support.WebApplicationContextUtils;

public class PopWordFeed implements ServletContextListener, HttpHandler {

	private static final int MAX_WORDS = 10;

	private HttpServer server;

	/** Serves on localhost at the given port (0: any free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/WNRun.do", this);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		String query = String.valueOf(exchange.getRequestURI().getQuery());
		if (!("&" + query + "&").contains("&target=popword&")) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Result>\n<Data>\n");
		List<String> words = WNSearch.popularWords(MAX_WORDS);
		for (int i = 0; i < words.size(); i++) {
			xml.append("<Query id=\"").append(i + 1).append("\" word=\"").append(escape(words.get(i))).append("\"/>\n");
		}
		byte[] reply = xml.append("</Data>\n</Result>\n").toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public void contextInitialized(ServletContextEvent event) {
		EgovPropertyServiceImpl properties = WebApplicationContextUtils.getRequiredWebApplicationContext(event.getServletContext())
				.getBean("propertiesService", EgovPropertyServiceImpl.class);
		try {
			start(Integer.parseInt(properties.getString("hira.support.wisenut.pop.port").trim()));
		} catch (Exception e) {
			event.getServletContext().log("Popular-words feed not started", e);
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
		stop();
	}
}
