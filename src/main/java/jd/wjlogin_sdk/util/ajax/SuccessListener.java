package jd.wjlogin_sdk.util.ajax;

/**
 * Told the reply text of a request answered with HTTP 200.
 */
public interface SuccessListener {
    void onSuccess(String text);
}
