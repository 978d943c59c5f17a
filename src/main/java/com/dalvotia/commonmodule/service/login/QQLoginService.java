/*
 * Drives QQ account login through the wlogin SDK helper shared from ReloginWatcher, in three modes
 * chosen by Login: quick login from an encrypted buffer, quiet relogin of the last account, and
 * login by name and password. Login and beforeWtLogin store the service tag, parameter model and
 * callback in fields, because the helper reports request results to mWtLoginListener, which reads
 * them back from there. On a zero result the listener writes the account and signature into the
 * stored model and calls startLogin, which turns two tickets into a query string, adds a hashed
 * device id and hands both to loginNow. Failures go to the callback's onFail and picture checks to
 * goToVerify, while loginFinish saves the account name and detaches the listener.
 */
package com.dalvotia.commonmodule.service.login;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalvotia.common.util.DalvotiaPreference;
import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;
import com.dalvotia.commonmodule.enums.AccountType;
import com.dalvotia.commonmodule.enums.LogTag;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.login.LoginParamModel;
import com.dalvotia.commonmodule.model.login.QQLoginParamModel;
import com.dalvotia.commonmodule.model.login.QuickLoginModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.util.NetRequestUtils;

import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.RSACrypt;

public class QQLoginService extends BaseLoginService
{
    /**
     * Error code put on failures the SDK reports and on the wrong-password case; the listener's
     * other failures use 999 instead.
     */
    public static int QQLOGIN_ERROR = 10;
    private static QQLoginService mInstance;
    private WtloginHelper mWtLoginHelper;
    private Context mContext;
    /**
     * Written by Login and beforeWtLogin and read by the listener callbacks, which have no other
     * way to reach the caller's tag, model and callback.
     */
    private LoginParamModel mLoginParamModel;
    private String mAccountName;
    private int mServiceTag;
    private WtLoginCallBack mLoginCallBack;
    /**
     * Only quietReLogin writes this field, giving a fresh object to each relogin request.
     */
    private WUserSigInfo mSigInfo; //用户的签名信息


    private QQLoginService()
    {
        // DalvotiaServiceConfig.mContext must be set before the first getInstance call, because
        // ReloginWatcher builds its helper from it.
        mContext = DalvotiaServiceConfig.mContext;
        // Every instance uses the helper owned by the ReloginWatcher singleton rather than
        // creating its own.
        mWtLoginHelper = ReloginWatcher.getInstance(mContext).getWtloginHelper();
        mWtLoginHelper.SetListener(mWtLoginListener);

    }

    /**
     * Creates the singleton on first use; after destroySelf the next call builds a new instance,
     * which attaches its listener to the same shared helper.
     */
    public static QQLoginService getInstance()
    {
        if (mInstance == null)
            mInstance = new QQLoginService();
        return mInstance;
    }

    /**
     * Fetches the helper and sets the listener only when the field is null; otherwise the cached
     * helper is returned unchanged.
     */
    public WtloginHelper getWtloginHelper()
    {
        if (mWtLoginHelper == null)
        {
            mWtLoginHelper = ReloginWatcher.getInstance(mContext).getWtloginHelper();
            mWtLoginHelper.SetListener(mWtLoginListener);
        }
        return mWtLoginHelper;
    }

    /**
     * Sets the listener again on each resume so helper results come back to this service; before
     * any helper exists it does nothing.
     */
    public void onResume()
    {
        if (mWtLoginHelper != null)
        {
            mWtLoginHelper.SetListener(mWtLoginListener);
        }
    }

    /**
     * Drops only the static reference; the shared helper keeps whatever listener it last had.
     */
    public void destroySelf()
    {
        if (mInstance != null)
        {
            mInstance = null;
        }
    }

    /**
     * 根据loginparams，直接登陆
     *
     * @param loginParamModel
     * @param loginCallBack
     */
    @Override
    public void Login(int serviceTag, LoginParamModel loginParamModel, LoginCallBack loginCallBack)
    {
        // A null model fails at once without changing any stored field.
        if (loginParamModel == null)
        {
            if (loginCallBack != null)
                loginCallBack.onFail(serviceTag, getLoginParamsError());
        }
        else
        {
            mServiceTag = serviceTag;
            mLoginParamModel = loginParamModel;
            if (loginCallBack != null)
            {
                // The cast requires callers to pass a WtLoginCallBack; a null callback leaves the
                // previously stored one in place.
                mLoginCallBack = (WtLoginCallBack) loginCallBack;
            }
            // Quick login is tested first, so a model flagged both quick and relogin takes the
            // quick path; quietReLogin's boolean is ignored here, so a relogin that returns false
            // reports nothing to the callback.
            if (loginParamModel instanceof QQLoginParamModel)
            {
                if (((QQLoginParamModel) loginParamModel).isQuickLogin())
                {
                    startWtLogin(serviceTag, loginParamModel, loginCallBack);
                }
                else if (((QQLoginParamModel) loginParamModel).isReLogin())
                {
                    quietReLogin();
                }
                else
                {
                    startQQLogin(serviceTag, loginParamModel, loginCallBack);
                }
            }
            else
            {
                if (loginCallBack != null)
                    loginCallBack.onFail(serviceTag, getLoginParamsError());
            }
        }
    }

    /**
     * Prepares a quick login without any helper request: it stores tag, model and callback, then
     * passes the model's wtlogin bundle to goWtLogin. With a null model it only stores the
     * callback.
     */
    public void beforeWtLogin(int serviceTag, LoginParamModel loginParamModel, WtLoginCallBack loginCallBack)
    {
        Log.d(LogTag.Login + "QQService", "==> beforeWtLogin");

        if (loginParamModel == null)
        {
            if (loginCallBack != null)
            {
                mLoginCallBack = loginCallBack;
            }
        }
        else
        {
            mServiceTag = serviceTag;
            mLoginParamModel = loginParamModel;
            if (loginCallBack != null)
            {
                mLoginCallBack = loginCallBack;
            }
            if (loginParamModel instanceof QQLoginParamModel)
            {
                Bundle data = ((QQLoginParamModel) loginParamModel).getWtLoginData();
                if (data == null)
                {
                    if (loginCallBack != null)
                    {
                        loginCallBack.onFail(serviceTag, getLoginParamsError());
                    }
                }
                else
                {
                    if (loginCallBack != null)
                        loginCallBack.goWtLogin(data);
                }
            }
            else
            {
                if (loginCallBack != null)
                {
                    loginCallBack.onFail(serviceTag, getLoginParamsError());
                }
            }
        }
    }

    /**
     * Checks the quick-login result in a fixed order and stops at the first missing piece, logging
     * a marker numbered 1 to 6 and reporting a parameter error; a bundle whose quicklogin_ret is
     * 3, for example, stops at marker 3 before the uin or buffer are read.
     */
    public void startWtLogin(int serverTag, LoginParamModel loginParamModel, LoginCallBack callBack)
    {
        Log.d(LogTag.Login + "QQService", "==> startWtLogin");
        // The cast requires a QQLoginParamModel, which Login has already checked before calling
        // here.
        QuickLoginModel quickLoginModel = ((QQLoginParamModel) loginParamModel).getQuickLoginModel();
        if (quickLoginModel == null || (!((QQLoginParamModel) loginParamModel).isQuickLogin()))
        {
            if (callBack != null)
            {
                Log.d(LogTag.Login + "QQService", "==> startWtLoginfail 1");
                callBack.onFail(serverTag, getLoginParamsError());
            }
            return;
        }
        Bundle data = quickLoginModel.getData_();
        if (data == null)
        {
            if (callBack != null)
            {
                Log.d(LogTag.Login + "QQService", "==> startWtLoginfail 2");
                callBack.onFail(serverTag, getLoginParamsError());
            }
            return;
        }
        // Bundle.getInt yields 0 for a missing key, so a bundle without quicklogin_ret passes this
        // check.
        int ret = data.getInt("quicklogin_ret");
        if (ret != 0)
        {
            if (callBack != null)
            {
                Log.d(LogTag.Login + "QQService", "==> startWtLoginfail 3");
                callBack.onFail(serverTag, getLoginParamsError());
            }
            return;
        }
        String uin = data.getString("quicklogin_uin");
        byte[] buff = data.getByteArray("quicklogin_buff");
        if (buff == null)
        {
            if (callBack != null)
            {
                Log.d(LogTag.Login + "QQService", "==> startWtLoginfail 4");
                callBack.onFail(serverTag, getLoginParamsError());
            }
            return;
        }
        RSACrypt rsaCrypt = quickLoginModel.getRsaCrypt();
        if (rsaCrypt == null)
        {
            if (callBack != null)
            {
                Log.d(LogTag.Login + "QQService", "==> startWtLoginfail 5");
                callBack.onFail(serverTag, getLoginParamsError());
            }
            return;
        }
        byte[] privKey = quickLoginModel.getPrivKey();
        if (privKey == null)
        {
            if (callBack != null)
            {
                Log.d(LogTag.Login + "QQService", "==> startWtLoginfail 6");
                callBack.onFail(serverTag, getLoginParamsError());
            }
            return;
        }
        WUserSigInfo wUserSigInfo = new WUserSigInfo();
        // The decrypted buffer is placed in the signature object and the request is made with an
        // empty password; its return value is ignored here.
        wUserSigInfo._fastLoginBuf = rsaCrypt.DecryptData(privKey, buff);
        mWtLoginHelper.GetStWithPasswd(uin, ReloginWatcher.mAppid, 1, ReloginWatcher.mMainSigMap, "", wUserSigInfo);
        Log.d(LogTag.Login + "QQService", "==> startWtLogin end");
    }

    /**
     * Called from the listener after a zero result, once the model holds the account and
     * signature. The early failure goes to the given callback, but loginNow receives the stored
     * tag and callback instead of the parameters.
     */
    public void startLogin(int serviceTag, LoginParamModel loginParamModel, LoginCallBack loginCallBack)
    {
        Log.d(LogTag.Login + "QQService", "==> startLogin");
        QQLoginParamModel qqLoginParamModel = (QQLoginParamModel) loginParamModel;
        if (TextUtils.isEmpty(qqLoginParamModel.getUserAccount()) || (qqLoginParamModel.getwUserSigInfo() == null))
        {
            if (loginCallBack != null)
                loginCallBack.onFail(serviceTag, getLoginParamsError());
            return;
        }
        String userAccount = qqLoginParamModel.getUserAccount();
        WUserSigInfo wUserSigInfo = qqLoginParamModel.getwUserSigInfo();

        mAccountName = userAccount;

        Log.d(LogTag.Login + "QQService", "==> startLogin----------->>>>>" + userAccount);

        WloginSimpleInfo wloginSimpleInfo = new WloginSimpleInfo();
        mWtLoginHelper.GetBasicUserInfo(userAccount, wloginSimpleInfo);

        // The 512 ticket is read as lskey and the 4096 ticket as skey, both decoded with the
        // platform default charset.
        Ticket ticket = WtloginHelper.GetUserSigInfoTicket(wUserSigInfo, 512);
        String strLskey = new String(ticket._sig);
        ticket = WtloginHelper.GetUserSigInfoTicket(wUserSigInfo, 4096);
        String skey = new String(ticket._sig);
        // With uin 12345, skey ab and lskey cd this gives 12345&skey=ab&lskey=cd.
        String strInfo = wloginSimpleInfo._uin + "&skey=" + skey + "&lskey=" + strLskey;
        Map<String, Object> params = new HashMap<String, Object>();
        TelephonyManager mTm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is the MD5 of the subscriber id, or of ANDROID_ID when the subscriber id
        // is null.
        String guid = mTm.getSubscriberId();
        if (guid == null)
        {
            guid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        params.put("device_id", ToolUtil.toMD5(guid));
        loginNow(mServiceTag, mLoginCallBack, NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_WT_LOGIN, strInfo, null, params), params);
    }


    /**
     * Picks the request from what the helper has cached for the account, so the typed password is
     * sent only in one of the three cases.
     */
    private void startQQLogin(int serviceTag, LoginParamModel loginParamModel, LoginCallBack loginCallBack)
    {
        Log.d(LogTag.Login + "QQService", "==> startQQLogin");
        QQLoginParamModel qqLoginParamModel = (QQLoginParamModel) loginParamModel;
        if (TextUtils.isEmpty(qqLoginParamModel.getUserName()) || TextUtils.isEmpty(qqLoginParamModel.getUserPwd()))
        {
            if (loginCallBack != null)
                loginCallBack.onFail(serviceTag, getLoginParamsError());
            return;
        }

        mAccountName = qqLoginParamModel.getUserName();
        Log.d(LogTag.Login + "QQService", "==> startQQLogin----------->>>>>" + mAccountName);

        WUserSigInfo sigInfo = new WUserSigInfo();
        int ret = 0;
        // When a password is needed but an A1 is stored, an empty password is sent; only without
        // an A1 does the user's password go out; otherwise the no-password request passes the app
        // id as both source and destination.
        if (mWtLoginHelper.IsNeedLoginWithPasswd(qqLoginParamModel.getUserName(), ReloginWatcher.mAppid))
        {
            if (mWtLoginHelper.IsUserHaveA1(qqLoginParamModel.getUserName(), ReloginWatcher.mAppid))
            {
                ret = mWtLoginHelper.GetStWithPasswd(qqLoginParamModel.getUserName(), ReloginWatcher.mAppid, 1, ReloginWatcher.mMainSigMap, "", sigInfo);
            }
            else
            {
                ret = mWtLoginHelper.GetStWithPasswd(qqLoginParamModel.getUserName(), ReloginWatcher.mAppid, 1, ReloginWatcher.mMainSigMap, qqLoginParamModel.getUserPwd(), sigInfo);
            }
        }
        else
        {
            ret = mWtLoginHelper.GetStWithoutPasswd(qqLoginParamModel.getUserName(), ReloginWatcher.mAppid, ReloginWatcher.mAppid, 1, ReloginWatcher.mMainSigMap, sigInfo);
        }

        // Only a return of -1001 skips this immediate report; any other value is sent to the
        // callback as a parameter error.
        if (ret != -1001)
        {
            if (loginCallBack != null)
                loginCallBack.onFail(serviceTag, getLoginParamsError());
        }
    }

    /**
     * Relogs the last account without asking the user for a password; returns false with no
     * request when a password is needed and no A1 is stored, and true only when the helper returns
     * 0.
     */
    public boolean quietReLogin()
    {
        int ret = -1;
        mSigInfo = new WUserSigInfo();
        WloginLastLoginInfo wloginLastLoginInfo = mWtLoginHelper.GetLastLoginInfo();
        if (mWtLoginHelper.IsNeedLoginWithPasswd(wloginLastLoginInfo.mAccount, ReloginWatcher.mAppid))
        {
            if (mWtLoginHelper.IsUserHaveA1(wloginLastLoginInfo.mAccount, ReloginWatcher.mAppid))
            {
                ret = mWtLoginHelper.GetStWithPasswd(wloginLastLoginInfo.mAccount, ReloginWatcher.mAppid, 1, ReloginWatcher.mMainSigMap, "", mSigInfo);
            }
            else
            {
                return false;
            }
        }
        else
        {
            ret = mWtLoginHelper.GetStWithoutPasswd(wloginLastLoginInfo.mAccount, ReloginWatcher.mAppid, ReloginWatcher.mAppid, 1, ReloginWatcher.mMainSigMap, mSigInfo);
        }
        if (ret == 0)
            return true;
        else
            return false;
    }

    /**
     * WLOGIN底层回调
     */
    private WtloginListener mWtLoginListener = new WtloginListener()
    {
        /**
         * 使用密码，强制登陆
         */
        @Override
        public void OnGetStWithPasswd(String userAccount, long dwSrcAppid, int dwMainSigMap, long dwSubDstAppid, String userPasswd, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg)
        {
            Log.d(LogTag.Login + "QQService", "==> mWtLoginListener OnGetStWithPasswd ret=" + ret);
            // Code 2 asks for picture verification; when no picture data is available the login is
            // reported to the callback as failed.
            if (ret == 2)
            {
                byte[] image_buf = mWtLoginHelper.GetPictureData(userAccount);
                if (image_buf != null)
                {
                    String prompt_value = ReloginWatcher.getImagePrompt(userAccount, mWtLoginHelper.GetPicturePrompt(userAccount));
                    // goToVerify receives the picture under CODE, the prompt under PROMPT and the
                    // account under ACCOUNT; PROMPT is null when the prompt data has no pic_reason
                    // entry.
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("CODE", image_buf);
                    bundle.putString("PROMPT", prompt_value);
                    bundle.putString("ACCOUNT", userAccount);
                    if (mLoginCallBack != null)
                        mLoginCallBack.goToVerify(bundle);
                }
                else
                {
                    reportLoginFail(errMsg);
                }


            }
            else if (ret == 0)
            {
                // A zero result with no stored model fails with code 999, since startLogin needs
                // the model to carry the account and signature.
                if (mLoginParamModel == null)
                {
                    if (mLoginCallBack != null)
                    {
                        ErrorMsg errorMsg = new ErrorMsg();
                        errorMsg.setErrorCode(999);
                        errorMsg.setErrorMsg("登录失败了，请稍后重试");
                        mLoginCallBack.onFail(mServiceTag, errorMsg);
                    }
                }
                else
                {
                    ((QQLoginParamModel) mLoginParamModel).setUserAccount(userAccount);
                    ((QQLoginParamModel) mLoginParamModel).setwUserSigInfo(userSigInfo);
                    // The account and signature were written into the stored model just above,
                    // because startLogin reads them from there.
                    startLogin(mServiceTag, mLoginParamModel, mLoginCallBack);
                }
            }
            else if (ret == -1000)
            {
                // A -1000 result is reported with the network-unreachable message and code 999.
                if (mLoginCallBack != null)
                {
                    ErrorMsg errorMsg = new ErrorMsg();
                    errorMsg.setErrorCode(999);
                    errorMsg.setErrorMsg("是不是网络不通啊？");
                    mLoginCallBack.onFail(mServiceTag, errorMsg);
                }
            }
            else
            {
                // Only these four codes clear the account's saved login data before reporting;
                // other codes leave it in place.
                if (1 == ret || -1014 == ret || -1008 == ret || -1015 == ret)
                {
                    // 登录失败, 清除本地数据
                    mWtLoginHelper.ClearUserLoginData(userAccount, ReloginWatcher.mAppid);
                }
                reportLoginFail(errMsg);

            }
        }

        /**
         * 已经是登陆态了，所以没用密码
         *
         * @param userAccount /OpenId
         * @param dwSrcAppid
         * @param dwDstAppid
         * @param dwMainSigMap
         * @param dwSubDstAppid
         * @param userSigInfo
         * @param ret
         * @param errMsg
         */
        @Override
        public void OnGetStWithoutPasswd(String userAccount, long dwSrcAppid, long dwDstAppid, int dwMainSigMap, long dwSubDstAppid, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg)
        {
            Log.d(LogTag.Login + "QQService", "==> mWtLoginListener OnGetStWithoutPasswd ret=" + ret);
            // Handles zero and -1000 as the password path does, adds a wrong-password case, and
            // clears saved data for every code not listed.
            if (ret == 0)
            {
                if (mLoginParamModel == null)
                {
                    if (mLoginCallBack != null)
                    {
                        ErrorMsg errorMsg = new ErrorMsg();
                        errorMsg.setErrorCode(999);
                        errorMsg.setErrorMsg("登录失败了，请稍后重试");
                        mLoginCallBack.onFail(mServiceTag, errorMsg);
                    }
                }
                else
                {
                    ((QQLoginParamModel) mLoginParamModel).setUserAccount(userAccount);
                    ((QQLoginParamModel) mLoginParamModel).setwUserSigInfo(userSigInfo);
                    startLogin(mServiceTag, mLoginParamModel, mLoginCallBack);
                }
            }
            else if (ret == 15)
            {
                // 密码错误
                if (mLoginCallBack != null)
                {
                    ErrorMsg errorMsg = new ErrorMsg();
                    // Uses QQLOGIN_ERROR here, unlike the 999 code of the network and
                    // missing-model cases.
                    errorMsg.setErrorCode(QQLOGIN_ERROR);
                    errorMsg.setErrorMsg("密码错误");
                    mLoginCallBack.onFail(mServiceTag, errorMsg);
                }
            }
            else if (ret == -1000)
            {
                if (mLoginCallBack != null)
                {
                    ErrorMsg errorMsg = new ErrorMsg();
                    errorMsg.setErrorCode(999);
                    errorMsg.setErrorMsg("是不是网络不通啊？");
                    mLoginCallBack.onFail(mServiceTag, errorMsg);
                }
            }
            else
            {
                // 登录失败, 清除本地数据
                mWtLoginHelper.ClearUserLoginData(userAccount, ReloginWatcher.mAppid);
                reportLoginFail(errMsg);
            }
        }
    };

    /** Reports a failed login to the callback, with the SDK's message where it gives one. */
    private void reportLoginFail(ErrMsg errMsg)
    {
        // With no stored callback the failure is dropped.
        if (mLoginCallBack != null)
        {
            ErrorMsg errorMsg = new ErrorMsg();
            errorMsg.setErrorCode(QQLOGIN_ERROR);
            if (errMsg != null)
                errorMsg.setErrorMsg(errMsg.getMessage());
            else
                errorMsg.setErrorMsg("登录失败");
            mLoginCallBack.onFail(mServiceTag, errorMsg);
        }
    }

    @Override
    public AccountType getAccountType()
    {
        return AccountType.QQ;
    }

    @Override
    public void loginFinish()
    {
        // Saves the name set by the last startLogin or startQQLogin; if neither ran, it is null.
        DalvotiaPreference.getInstance().setQQAccount(mAccountName);
        if (mWtLoginHelper != null)
        {
            // Detaching the listener and nulling the field stops further helper results from
            // reaching this service.
            mWtLoginHelper.SetListener(null);
            mWtLoginListener = null;
        }
    }
}
