package jd.wjlogin_sdk.callback;

import jd.wjlogin_sdk.model.ResponseHeader;

/**
 * An SMS verification: onChangeDone with the token and code on success, onChangeStart on a refusal.
 */
public interface ChangeCallback {
    void onChangeStart(ResponseHeader header);

    void onChangeDone(String token, String code);

    void onChangeError(String error);
}
