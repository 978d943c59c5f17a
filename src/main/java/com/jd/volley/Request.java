package com.jd.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * The request of this volley fork: a Volley request that may carry the queue's cookie and extra headers.
 */
public abstract class Request<T> extends com.android.volley.Request<T> {
    private boolean useCookies = true;
    private final Map<String, String> headers = new HashMap<String, String>();

    public Request(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    public boolean isUseCookies() {
        return useCookies;
    }

    public void setUseCookies(boolean useCookies) {
        this.useCookies = useCookies;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /** Called when the request is done with; subclasses drop their listeners here. */
    protected void onFinish() {
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }
}
