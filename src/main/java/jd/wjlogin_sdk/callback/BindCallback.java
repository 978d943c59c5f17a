package jd.wjlogin_sdk.callback;

import jd.wjlogin_sdk.model.Account;
import jd.wjlogin_sdk.model.ResponseHeader;

/**
 * A bind login: onBindStart on success, onBindDone with a refusal and the account offered.
 */
public interface BindCallback {
    void onBindStart();

    void onBindDone(ResponseHeader header, Account account);

    void onBindError(String error);
}
