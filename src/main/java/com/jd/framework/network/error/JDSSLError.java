package com.jd.framework.network.error;

/**
 * Indicates that the request failed to complete to the ssl server.
 */
@SuppressWarnings("serial")
public class JDSSLError extends JDError {
    /**
     * Wraps the cause so it can be reached through getCause.
     */
    public JDSSLError( Throwable cause) {
        super(cause);
    }
}
