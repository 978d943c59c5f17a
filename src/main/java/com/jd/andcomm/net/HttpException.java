/*
 * An unchecked exception with an integer code set once in its constructor, optionally wrapping a
 * cause.
 */
package com.jd.andcomm.net;

public class HttpException extends RuntimeException {
    private final int code;

    public HttpException(int code) {
        this.code = code;
    }

    public HttpException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
