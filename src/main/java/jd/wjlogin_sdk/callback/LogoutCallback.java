package jd.wjlogin_sdk.callback;

import jd.wjlogin_sdk.model.Attachment;
import jd.wjlogin_sdk.model.ResponseHeader;

/**
 * A request answered with a new verification code (onLogoutDone) or a refusal (onLogout).
 */
public interface LogoutCallback {
    void onLogout(ResponseHeader header);

    void onLogoutDone(Attachment attachment);

    void onLogoutError(String error);
}
