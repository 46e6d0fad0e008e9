/*
 * Stand-in for com.nexacro.xapi.tx.HttpPlatformResponse of the Nexacro server library (not served by
 * any registry here): writes PlatformData to the response in the XML format and the charset given.
 * Only the XML format is written, whatever content type is named. Only the members the project calls.
 */
package com.nexacro.xapi.tx;

import com.nexacro.xapi.data.PlatformData;

import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

public class HttpPlatformResponse {

	private final HttpServletResponse response;

	private final String charset;

	private PlatformData data;

	public HttpPlatformResponse(HttpServletResponse response, String contentType, String charset) {
		this.response = response;
		this.charset = charset;
	}

	public void setData(PlatformData data) {
		this.data = data;
	}

	public void sendData() throws PlatformException {
		try {
			byte[] xml = (data == null ? new PlatformData() : data).saveXml(charset).getBytes(charset);
			response.setContentType("text/xml; charset=" + charset);
			response.setContentLength(xml.length);
			OutputStream out = response.getOutputStream();
			out.write(xml);
			out.flush();
		} catch (Exception e) {
			throw new PlatformException("cannot send the platform data", e);
		}
	}
}
