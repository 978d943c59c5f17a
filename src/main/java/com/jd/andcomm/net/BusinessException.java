/*
 * An unchecked exception carrying an integer code, with or without a cause; the code is fixed at
 * construction.
 */
package com.jd.andcomm.net;

public class BusinessException extends RuntimeException {
    private final int code;

    public BusinessException(int code) {
        this.code = code;
    }

    public BusinessException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
