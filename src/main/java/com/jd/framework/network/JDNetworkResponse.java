package com.jd.framework.network;

import java.util.Collections;
import java.util.Map;

/**
 * Status code and headers of a network response.
 */
public class JDNetworkResponse {
    /** The HTTP status code. */
    public final int statusCode;

    /** Response headers. */
    public final Map<String, String> headers;

    public JDNetworkResponse(int statusCode, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.headers = headers;
    }

    /**
     * Defaults to status 200 with an empty header map that cannot be modified.
     */
    public JDNetworkResponse() {
        this(200, Collections.<String, String>emptyMap());
    }

    /**
     * Status is 200 whenever only headers are given.
     */
    public JDNetworkResponse(Map<String, String> headers) {
        this(200, headers);
    }

}
