package jd.wjlogin_sdk.callback;

import jd.wjlogin_sdk.model.Attachment;
import jd.wjlogin_sdk.model.ResponseHeader;

/**
 * Whether a verification code is needed: onInfoChanged with the code (null when none is needed), or the refusal.
 */
public interface UserInfoCallback {
    void onInfoLoaded(ResponseHeader header);

    void onInfoChanged(Attachment attachment);

    void onInfoError(String error);
}
