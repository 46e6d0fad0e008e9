/*
 * Stand-in for com.tobesoft.xplatform.tx.HttpPlatformRequest of the XPlatform server library (not
 * served by any registry here): reads the XML body of a request (UTF-8) into PlatformData. The body
 * can be read only once, so the data read is kept in the request and a second HttpPlatformRequest
 * on it sees the same data; an empty body gives empty data. Only the members the project calls.
 */
package com.tobesoft.xplatform.tx;

import com.tobesoft.xplatform.data.PlatformData;

import java.io.InputStreamReader;
import java.io.Reader;

import javax.servlet.http.HttpServletRequest;

public class HttpPlatformRequest {

	private static final String DATA_ATTRIBUTE = HttpPlatformRequest.class.getName() + ".data";

	private final HttpServletRequest request;

	private PlatformData data;

	public HttpPlatformRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void receiveData() throws PlatformException {
		data = (PlatformData) request.getAttribute(DATA_ATTRIBUTE);
		if (data != null) {
			return;
		}
		try {
			StringBuilder body = new StringBuilder();
			Reader in = new InputStreamReader(request.getInputStream(), "UTF-8");
			char[] buf = new char[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				body.append(buf, 0, n);
			}
			PlatformData read = new PlatformData();
			if (body.toString().trim().length() > 0) {
				read.loadXml(body.toString().trim());
			}
			data = read;
		} catch (Exception e) {
			throw new PlatformException("cannot read the platform data of the request", e);
		}
		request.setAttribute(DATA_ATTRIBUTE, data);
	}

	public PlatformData getData() {
		return data;
	}

	/** The format of the data read: always the XML format here. */
	public String getContentType() {
		return "PlatformXml";
	}
}
