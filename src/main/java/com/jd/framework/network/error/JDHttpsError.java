package com.jd.framework.network.error;

/**
 * Indicates that the request failed to complete to the https server.
 */
@SuppressWarnings("serial")
public class JDHttpsError extends JDError {
    /**
     * JDFileDownloader reports one of these for each failed attempt on an https URL.
     */
    public JDHttpsError(Throwable cause) {
        super(cause);
    }
}
