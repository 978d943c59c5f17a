package com.jd.framework.network.error;

import com.jd.framework.network.JDNetworkResponse;

/**
 * Indicates that there was an error parsing the response from the server.
 */
@SuppressWarnings("serial")
public class JDParseError extends JDError {
    /**
     * networkResponse stays null unless the response constructor is used.
     */
    public JDParseError() { }

    public JDParseError(JDNetworkResponse response) {
        super(response);
    }

    public JDParseError(Throwable cause) {
        super(cause);
    }
}
