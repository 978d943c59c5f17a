package jd.wjlogin_sdk.callback;

import jd.wjlogin_sdk.model.ResponseHeader;
import jd.wjlogin_sdk.model.Token;

/**
 * A QR login: onCodeChecked with its three values, onResult with the refusal.
 */
public interface VerifyCallback {
    void onResult(ResponseHeader header, Token token);

    void onCodeChecked(String status, String check, String secret);

    void onError(String error);
}
