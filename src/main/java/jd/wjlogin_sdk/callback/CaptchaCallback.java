package jd.wjlogin_sdk.callback;

import jd.wjlogin_sdk.model.ResponseHeader;

/**
 * A request answered with a number (onSuccess(int)) or a refusal (onSuccess(header)).
 */
public interface CaptchaCallback {
    void onSuccess(int code);

    void onSuccess(ResponseHeader header);

    void onError(String error);
}
