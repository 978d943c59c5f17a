/*
 * Receives each Response that HttpRequest.onResponse forwards.
 */
package com.jd.kepler.nativelib.auth.login.request;

public interface ResponseCallback {
	public void onResponse(Response response);
}
