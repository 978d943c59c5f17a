/*
 * Values are stored already encoded, so with UTF-8 the value "a b" reads back as "a+b".
 */
package com.jd.kepler.nativelib.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Request parameters whose values are URL-encoded as they are put.
 */
public class URLParamMap extends HashMap<String, String> {

	private final String charset;

	public URLParamMap() {
		this("UTF-8");
	}

	public URLParamMap(String charset) {
		this.charset = charset;
	}

	@Override
	public String put(String key, String value) {
		try {
			return super.put(key, value == null ? null : URLEncoder.encode(value, charset));
		} catch (UnsupportedEncodingException e) {
			// If the charset is not supported, the raw value is stored unencoded.
			return super.put(key, value);
		}
	}
}
