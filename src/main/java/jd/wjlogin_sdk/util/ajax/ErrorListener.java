package jd.wjlogin_sdk.util.ajax;

/**
 * Told the error (ErrorUtil's JSON text) of a request that failed.
 */
public interface ErrorListener {
    void onError(String text);
}
