/*
 * An unchecked exception carrying an integer code fixed at construction, optionally wrapping its
 * cause.
 */
package com.jd.andcomm.net;

public class ConnectionException extends RuntimeException {
    private final int code;

    public ConnectionException(int code) {
        this.code = code;
    }

    public ConnectionException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
