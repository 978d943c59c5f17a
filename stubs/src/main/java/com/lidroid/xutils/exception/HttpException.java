package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HTTP failure: the HTTP status code, or 0 when the request did not get one.
 */
public class HttpException extends Exception {
    private final int exceptionCode;
// Stand-in for xUtils 2 (com.lidroid.xutils, not served): a failed download, with the HTTP status when there was one.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
