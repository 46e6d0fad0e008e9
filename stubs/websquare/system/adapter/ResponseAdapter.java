/*
 * Stand-in for websquare.system.adapter.ResponseAdapter of the WebSquare server library (not served
 * by any registry here): convertAndSend writes a Map (nested maps and lists inside it too) to the
 * response, as JSON (Gson) when the request's content type or Accept names json, else as XML (one
 * element per key under <map>, list items as <item>). Only the members the project calls.
 */
package websquare.system.adapter;

import com.google.gson.GsonBuilder;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResponseAdapter {

	public void convertAndSend(HttpServletRequest request, HttpServletResponse response, Object obj) throws Exception {
		String type = request.getContentType() + " " + request.getHeader("Accept");
		String body;
		if (type.toLowerCase().indexOf("json") >= 0) {
			response.setContentType("application/json; charset=UTF-8");
			body = new GsonBuilder().serializeNulls().create().toJson(obj);
		} else {
			response.setContentType("text/xml; charset=UTF-8");
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			xml(sb, "map", obj);
			body = sb.toString();
		}
		byte[] bytes = body.getBytes("UTF-8");
		response.setContentLength(bytes.length);
		response.getOutputStream().write(bytes);
		response.getOutputStream().flush();
	}

	private static void xml(StringBuilder sb, String name, Object value) {
		sb.append('<').append(name).append('>');
		if (value instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				xml(sb, String.valueOf(e.getKey()), e.getValue());
			}
		} else if (value instanceof Collection) {
			for (Object item : (Collection<?>) value) {
				xml(sb, "item", item);
			}
		} else if (value != null) {
			sb.append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		sb.append("</").append(name).append('>');
	}
}
