package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the old WeChat SDK's API handle (package com.tencent.mm.sdk, not served): no WeChat
 * app is present, so it reports API level 0 and sends nothing.
 */
public interface IWXAPI {
    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
