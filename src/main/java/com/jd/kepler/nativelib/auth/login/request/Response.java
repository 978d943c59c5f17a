package com.jd.kepler.nativelib.auth.login.request;

import java.util.Map;

/**
 * A finished request: body, headers and code (1000 ok, 2000 bad URL, 2002 not 200, 404 failure).
 */
public class Response {

	public enum HeaderType {
		MIME, ENCODING
	}

	private final String body;
	private final Map<HeaderType, String> headers;
	private final int code;

	public Response(String body, Map<HeaderType, String> headers, int code) {
		this.body = body;
		this.headers = headers;
		this.code = code;
	}

	public String getBody() {
		return body;
	}
}
