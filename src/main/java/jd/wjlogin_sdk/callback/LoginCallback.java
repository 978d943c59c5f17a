package jd.wjlogin_sdk.callback;

import jd.wjlogin_sdk.model.Attachment;
import jd.wjlogin_sdk.model.ResponseHeader;

/**
 * A request that succeeds (onStart) or is refused with a new verification code (onSuccess).
 */
public interface LoginCallback {
    void onStart();

    void onSuccess(ResponseHeader header, Attachment attachment);

    void onError(String error);
}
