package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's response: the downloaded result.
 */
public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
