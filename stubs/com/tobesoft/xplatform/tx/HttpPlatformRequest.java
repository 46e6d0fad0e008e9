/*
 * Stand-in for com.tobesoft.xplatform.tx.HttpPlatformRequest of the XPlatform server library (not
 * served by any registry here): reads the XML body of a request (UTF-8) into PlatformData. The body
 * can be read only once, so the body read is kept in the request and a second HttpPlatformRequest
 * on it reads the same data afresh; an empty body, or a form body (its fields are request
 * parameters), gives empty data. Only the members the project calls.
 */
package com.tobesoft.xplatform.tx;

import com.tobesoft.xplatform.data.PlatformData;

import java.io.InputStreamReader;
import java.io.Reader;

import javax.servlet.http.HttpServletRequest;

public class HttpPlatformRequest {

	private static final String BODY_ATTRIBUTE = HttpPlatformRequest.class.getName() + ".body";

	private final HttpServletRequest request;

	private PlatformData data;

	public HttpPlatformRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void receiveData() throws PlatformException {
		StringBuilder body = (StringBuilder) request.getAttribute(BODY_ATTRIBUTE);
		try {
			if (body == null) {
				body = new StringBuilder();
				String type = request.getContentType();
				if (type == null || !type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
					Reader in = new InputStreamReader(request.getInputStream(), "UTF-8");
					char[] buf = new char[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						body.append(buf, 0, n);
					}
				}
				request.setAttribute(BODY_ATTRIBUTE, body);
			}
			PlatformData read = new PlatformData();
			if (body.toString().trim().length() > 0) {
				read.loadXml(body.toString().trim());
			}
			data = read;
		} catch (Exception e) {
			throw new PlatformException("cannot read the platform data of the request", e);
		}
	}

	public PlatformData getData() {
		return data;
	}

	/** The format of the data read: always the XML format here. */
	public String getContentType() {
		return "PlatformXml";
	}
}
