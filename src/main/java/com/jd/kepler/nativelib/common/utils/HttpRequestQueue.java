package com.jd.kepler.nativelib.common.utils;

/**
 * Sends requests that belong to no page, each on a group of its own.
 */
public class HttpRequestQueue {

	private static final HttpRequestQueue instance = new HttpRequestQueue();

	public static HttpRequestQueue getInstance() {
		return instance;
	}

	public void add(HttpGroup.RequestParams params) {
		HttpGroup.RequestState state = new HttpGroup.RequestState();
		state.setPriority(1000);
		HttpGroup.createGroup(state).startRequest(params);
	}
}
