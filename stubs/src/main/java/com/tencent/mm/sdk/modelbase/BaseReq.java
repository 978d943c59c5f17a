package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's base of the requests sent to the WeChat app.
 */
public abstract class BaseReq {
    public String transaction;
}
