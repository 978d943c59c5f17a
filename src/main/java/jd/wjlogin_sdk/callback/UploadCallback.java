package jd.wjlogin_sdk.callback;

import jd.wjlogin_sdk.model.ResponseHeader;

/**
 * An SMS-code request: the flag and code on success, the refusal otherwise.
 */
public interface UploadCallback {
    void onUploadStart(ResponseHeader header);

    void onUploadData(String flag, String code);

    void onUploadError(String error);
}
