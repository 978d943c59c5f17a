// Stand-in for xUtils 2 (com.lidroid.xutils, not served): what a finished request gives (for a download, the saved file).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
