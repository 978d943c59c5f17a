package oicq.wlogin_sdk.request;

/**
 * Stand-in for the wtlogin SDK's last sign-in (oicq.wlogin_sdk, QQ sign-in): its account, none here.
 */
public class WloginLastLoginInfo {
    public String mAccount = "";
}
