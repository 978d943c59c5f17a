package oicq.wlogin_sdk.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * Stand-in for Tencent's wtlogin SDK (oicq.wlogin_sdk, QQ account sign-in), which is not served. Sign-in services are not
 * rebuilt: there is no QQ sign-in here, so every sign-in is pending (-1001) and then ends in the listener with
 * an error; no account has a stored ticket or password.
 */
public class WtloginHelper {
    /** The result code of a failed sign-in. */
    public static final int E_NO_SERVICE = -1;
    private WtloginListener listener;

    public WtloginHelper(Context context) {
    }

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    public int GetStWithPasswd(final String account, final long appid, final int subAppid, final int sigMap,
            final String password, final WUserSigInfo sigInfo) {
        final WtloginListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.OnGetStWithPasswd(account, appid, sigMap, subAppid, password, sigInfo, E_NO_SERVICE,
                            new ErrMsg("QQ登录不可用"));
                }
            }
        });
        return -1001;
    }

    public int GetStWithoutPasswd(final String account, final long srcAppid, final long dstAppid, final int subAppid,
            final int sigMap, final WUserSigInfo sigInfo) {
        final WtloginListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.OnGetStWithoutPasswd(account, srcAppid, dstAppid, sigMap, subAppid, sigInfo, E_NO_SERVICE,
                            new ErrMsg("QQ登录不可用"));
                }
            }
        });
        return -1001;
    }

    public boolean IsNeedLoginWithPasswd(String account, long appid) {
        return true;
    }

    public boolean IsUserHaveA1(String account, long appid) {
        return false;
    }

    public WloginLastLoginInfo GetLastLoginInfo() {
        return new WloginLastLoginInfo();
    }

    public WUserSigInfo GetLocalSig(String account, long appid) {
        return null;
    }

    public int GetBasicUserInfo(String account, WloginSimpleInfo info) {
        return E_NO_SERVICE;
    }

    public byte[] GetPictureData(String account) {
        return null;
    }

    public byte[] GetPicturePrompt(String account) {
        return null;
    }

    public void ClearUserLoginData(String account, long appid) {
    }

    public static Ticket GetUserSigInfoTicket(WUserSigInfo sigInfo, int type) {
        return new Ticket();
    }
}
