/*
 * Adapts the in-house Volley request to the framework. Each instance gets a unique tag and a retry
 * policy that is rebuilt whenever the timeout or retry count changes, and caching stays off until
 * a nonzero cache model is set. Parsing calls the subclass's parseData, stretches any cache entry
 * to the set cache time, and keeps the headers so that deliverResponse can give the data and
 * headers to the listener's onEnd. Errors arrive as JDError, or as JDHttpsError for HTTPS failures
 * with no answer.
 */
package com.jd.framework.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jd.framework.network.JDResponse;
import com.jd.framework.network.JDResponseListener;
import com.jd.framework.network.error.JDError;
import com.jd.framework.network.error.JDHttpsError;
import com.jd.volley.utils.UrlUtil;

import java.util.Map;

/**
 * A request of the framework's queue: its answer goes to a {@link JDResponseListener}.
 * Cache model 0 keeps the answer out of the cache; otherwise it is kept for the cache time (ms).
 */
public abstract class JDRequest<T> extends com.jd.volley.Request<T> {

    public enum Priority {
        LOW, NORMAL, HIGH
    }

    /**
     * Shared by all requests and incremented under the class lock, so no two requests in the
     * process get the same tag number.
     */
    private static int tagCounter;

    protected JDResponseListener<T> responseListener;
    private Map<String, String> params;
    private int cacheModel;
    /**
     * The default is 5 * 60 * 1000 = 300,000 ms; it only matters while caching is on.
     */
    private long cacheTime = 5 * 60 * 1000;
    private String cacheKey;
    private int timeoutMs = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
    /**
     * Starts at 0, so by default a timed-out request is not retried.
     */
    private int maxNumRetries;
    private Priority priority;
    private boolean useDomainName = true;
    private final String tag;

    public JDRequest(int method, String url, JDResponseListener<T> listener) {
        super(method, url, null);
        this.responseListener = listener;
        synchronized (JDRequest.class) {
            tag = "JDRequest_" + (++tagCounter);
        }
        setTag(tag);
        // Only setCacheModel with a nonzero model turns caching on.
        setShouldCache(false);
        applyRetryPolicy();
    }

    public void setResponseListener(JDResponseListener<T> listener) {
        this.responseListener = listener;
    }

    public JDResponseListener<T> getResponseListener() {
        return responseListener;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    public void setHeader(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                addHeader(header.getKey(), header.getValue());
            }
        }
    }

    public void setCacheModel(int cacheModel) {
        this.cacheModel = cacheModel;
        setShouldCache(cacheModel != 0);
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public String getCacheKey() {
        // Without a key set, Volley's default key is used.
        return cacheKey != null ? cacheKey : super.getCacheKey();
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        applyRetryPolicy();
    }

    public void setMaxNumRetries(int maxNumRetries) {
        // Negative counts become 0; for example, -3 gives no retries.
        this.maxNumRetries = Math.max(0, maxNumRetries);
        applyRetryPolicy();
    }

    public int getMaxNumRetries() {
        return maxNumRetries;
    }

    private void applyRetryPolicy() {
        // With multiplier 1, Volley adds the current timeout to itself on each retry: 2500 ms
        // becomes 5000 ms.
        setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxNumRetries, 1f));
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public com.android.volley.Request.Priority getPriority() {
        // A null or NORMAL priority maps to Volley's NORMAL.
        if (priority == Priority.LOW) {
            return com.android.volley.Request.Priority.LOW;
        }
        if (priority == Priority.HIGH) {
            return com.android.volley.Request.Priority.HIGH;
        }
        return com.android.volley.Request.Priority.NORMAL;
    }

    public void setUseDomainName(boolean useDomainName) {
        this.useDomainName = useDomainName;
    }

    @Override
    public String getTag() {
        // Returns the generated tag even if setTag is later given another object.
        return tag;
    }

    /** The parsed body of a network answer. */
    protected abstract T parseData(NetworkResponse response) throws Exception;

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            T data = parseData(response);
            com.android.volley.Cache.Entry entry = null;
            if (shouldCache()) {
                entry = HttpHeaderParser.parseCacheHeaders(response);
                // A null entry means the answer is delivered but not stored.
                if (entry != null) {
                    // Soft and hard expiry both become now plus cacheTime, replacing the header's
                    // times. With 300,000 ms the entry is served for five minutes with no refresh.
                    long expires = System.currentTimeMillis() + cacheTime;
                    entry.softTtl = expires;
                    entry.ttl = expires;
                }
            }
            JDResponse<T> jdResponse = new JDResponse<T>();
            jdResponse.setData(data);
            jdResponse.setHeaders(response.headers);
            // Kept so that deliverResponse, which Volley runs later on the main thread, can reuse
            // these headers.
            lastResponse = jdResponse;
            return Response.success(data, entry);
        } catch (Exception e) {
            // Any exception from parseData, checked or not, becomes an error delivered through
            // deliverError.
            return Response.error(new VolleyError(e));
        }
    }

    private JDResponse<T> lastResponse;

    @Override
    protected void deliverResponse(T data) {
        if (responseListener != null) {
            // If no parse stored a response, a fresh one with empty headers is used.
            JDResponse<T> jdResponse = lastResponse != null ? lastResponse : new JDResponse<T>();
            jdResponse.setData(data);
            responseListener.onEnd(jdResponse);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (responseListener != null) {
            // An HTTPS failure with no network response becomes JDHttpsError; every other failure
            // becomes JDError.
            responseListener.onError(UrlUtil.isHttps(getUrl()) && error.networkResponse == null
                    ? new JDHttpsError(error) : new JDError(error));
        }
    }

    @Override
    public void cancel() {
        // Volley's cancel runs first, so the request is already marked canceled when onCancel is
        // called on the calling thread.
        super.cancel();
        if (responseListener != null) {
            responseListener.onCancel();
        }
    }
}
