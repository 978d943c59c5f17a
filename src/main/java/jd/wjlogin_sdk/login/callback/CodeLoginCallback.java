package jd.wjlogin_sdk.login.callback;

import jd.wjlogin_sdk.model.ResponseHeader;

/**
 * A login with an account and a code.
 */
public interface CodeLoginCallback {
    void onSuccess();

    void onFail(ResponseHeader header);

    void onError(String error);
}
