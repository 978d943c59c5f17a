package com.jd.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.jd.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A request for retrieving as byte stream
 */
public class ByteArrayRequest extends Request<byte[]> {
    private Response.Listener<byte[]> mListener;

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request method to use
     * @param url           URL to read the byte array at
     * @param listener      Listener to receive the byte array response
     * @param errorListener Error listener
     */
    public ByteArrayRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * Creates a new request with method GET.
     *
     * @param url           URL to read the byte array at
     * @param listener      Listener to receive the byte array response
     * @param errorListener Error listener
     */
    public ByteArrayRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        // Delegates with method GET, passing the URL and both listeners through unchanged.
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The body is passed on as raw bytes, unchanged; the cache entry is built only from the
        // response headers.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Drops the listener reference once the request finishes, so the finished request no
        // longer keeps the caller's listener reachable.
        mListener = null;
    }
}
