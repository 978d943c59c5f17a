package oicq.wlogin_sdk.sharemem;

/**
 * Stand-in for the wtlogin SDK's basic user info (oicq.wlogin_sdk, QQ sign-in): the QQ number.
 */
public class WloginSimpleInfo {
    public long _uin;
}
