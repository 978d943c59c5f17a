package jd.wjlogin_sdk.callback;

import jd.wjlogin_sdk.model.Account;
import jd.wjlogin_sdk.model.ResponseHeader;

/**
 * A quick login: onResetStart on success, onResetDone with a refusal and the account offered.
 */
public interface ResetCallback {
    void onResetStart();

    void onResetDone(ResponseHeader header, Account account);

    void onResetError(String error);
}
