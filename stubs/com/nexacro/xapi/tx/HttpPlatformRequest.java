/*
 * Stand-in for com.nexacro.xapi.tx.HttpPlatformRequest of the Nexacro server library (not served by
 * any registry here): reads the XML body given as a stream (in the encoding it declares, UTF-8
 * otherwise) into PlatformData; an empty body gives empty data. Only the members the project calls.
 */
package com.nexacro.xapi.tx;

import com.nexacro.xapi.data.PlatformData;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.xml.sax.InputSource;

public class HttpPlatformRequest {

	private final InputStream in;

	private PlatformData data;

	public HttpPlatformRequest(InputStream in) {
		this.in = in;
	}

	public void receiveData() throws PlatformException {
		PlatformData read = new PlatformData();
		try {
			BufferedInputStream body = new BufferedInputStream(in);
			body.mark(1);
			if (body.read() >= 0) {
				body.reset();
				read.load(new InputSource(body));
			}
		} catch (Exception e) {
			throw new PlatformException("cannot read the platform data of the request", e);
		}
		data = read;
	}

	public PlatformData getData() {
		return data;
	}
}
