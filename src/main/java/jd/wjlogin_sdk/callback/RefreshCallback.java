package jd.wjlogin_sdk.callback;

import jd.wjlogin_sdk.model.ResponseHeader;

/**
 * A ticket check: its state on success, the refusal otherwise.
 */
public interface RefreshCallback {
    void onRefreshed(ResponseHeader header);

    void onRefreshState(int state);

    void onRefreshError(String error);
}
