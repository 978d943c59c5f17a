package jd.wjlogin_sdk.callback;

import jd.wjlogin_sdk.model.ResponseHeader;

/**
 * A request that succeeds (onSent), is refused (onVerified) or fails (onError).
 */
public interface SmsCallback {
    void onSent();

    void onVerified(ResponseHeader header);

    void onError(String error);
}
