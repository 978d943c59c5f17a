package jd.wjlogin_sdk.callback;

import jd.wjlogin_sdk.model.ResponseHeader;
import jd.wjlogin_sdk.model.Token;

/**
 * A secure or verify-code login: onProfileStart on success, onProfileLoaded with the refusal.
 */
public interface ProfileCallback {
    void onProfileStart();

    void onProfileLoaded(ResponseHeader header, Token token);

    void onProfileError(String error);
}
