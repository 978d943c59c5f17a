package jd.wjlogin_sdk.callback;

import jd.wjlogin_sdk.model.Attachment;
import jd.wjlogin_sdk.model.Credential;
import jd.wjlogin_sdk.model.ResponseHeader;

/**
 * Password login: onAuthStart on success, onAuthSuccess when more verification is needed, onAuthUpdate on a refusal.
 */
public interface AuthCallback {
    void onAuthStart();

    void onAuthSuccess(ResponseHeader header, Credential credential, Attachment attachment);

    void onAuthUpdate(ResponseHeader header, Attachment attachment);

    void onAuthError(String error);
}
