/*
 * Base exception for network failures that may carry the JDNetworkResponse of the failed reply.
 * Only the response constructor sets it; the message and cause constructors leave networkResponse
 * null, so handlers must check it before reading.
 */
package com.jd.framework.network.error;

import com.jd.framework.network.JDNetworkResponse;

/**
 * Exception style class encapsulating volley errors
 * 包含Volley错误的异常类
 */
@SuppressWarnings("serial")
public class JDError extends Exception {
    public final JDNetworkResponse networkResponse;

    public JDError() {
        networkResponse = null;
    }

    public JDError(JDNetworkResponse response) {
        networkResponse = response;
    }

    public JDError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public JDError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public JDError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
