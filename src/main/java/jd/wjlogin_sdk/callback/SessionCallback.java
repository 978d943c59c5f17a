package jd.wjlogin_sdk.callback;

import jd.wjlogin_sdk.model.ResponseHeader;

/**
 * A privilege query: the account id on success, the refusal otherwise.
 */
public interface SessionCallback {
    void onSessionOpen(ResponseHeader header);

    void onSessionOpen(String accountId);

    void onSessionError(String error);
}
