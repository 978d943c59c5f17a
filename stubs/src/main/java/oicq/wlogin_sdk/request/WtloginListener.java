package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * Stand-in for the wtlogin SDK's sign-in listener (oicq.wlogin_sdk, QQ sign-in), told by WtloginHelper.
 */
public abstract class WtloginListener {
    public void OnGetStWithPasswd(String userAccount, long dwSrcAppid, int dwMainSigMap, long dwSubDstAppid,
            String userPasswd, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
    }

    public void OnGetStWithoutPasswd(String userAccount, long dwSrcAppid, long dwDstAppid, int dwMainSigMap,
            long dwSubDstAppid, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
    }
}
