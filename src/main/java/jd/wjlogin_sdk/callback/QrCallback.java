package jd.wjlogin_sdk.callback;

import jd.wjlogin_sdk.model.ResponseHeader;

/**
 * A request answered with a number (onQrState) or a refusal (onScanned).
 */
public interface QrCallback {
    void onScanned(ResponseHeader header);

    void onQrState(int state);

    void onQrError(String error);
}
