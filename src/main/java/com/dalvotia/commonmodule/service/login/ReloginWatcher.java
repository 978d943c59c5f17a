/*
 * Holds the single WtloginHelper for the process, built from the application context, together
 * with the app id and signature map used in the helper's login and signature requests.
 * QQLoginService takes its helper from here, while the instance methods read locally saved
 * signatures to get ticket strings, clear the last account's data, or parse picture-prompt buffers
 * for the verification step. clear() detaches the listener and drops the singleton so the next
 * getInstance builds a new helper.
 */
package com.dalvotia.commonmodule.service.login;

import android.content.Context;
import android.text.TextUtils;

import com.dalvotia.app.update.DeviceInfo;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.util;

public class ReloginWatcher
{
    /**
     * Passed unchanged to the helper's login, signature and clear calls in both classes.
     */
    public static final long mAppid = 700028401;
    public static final int mMainSigMap = 4800;
    private static ReloginWatcher mInstance = null;
    /**
     * Overwritten by each constructor call with the version name from DeviceInfo.
     */
    public static String mAppVersion;

    private Context mAppContext;
    private WtloginHelper mWtloginHelper;
    private WUserSigInfo mSigInfo;

    private ReloginWatcher(Context context)
    {
        mAppContext = context.getApplicationContext();
        mWtloginHelper = new WtloginHelper(mAppContext);
        mAppVersion = DeviceInfo.getVersionName(context);
        mSigInfo = new WUserSigInfo();
    }

    /**
     * Synchronized so concurrent first calls create one instance; the context given on later calls
     * is ignored.
     */
    public synchronized static ReloginWatcher getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new ReloginWatcher(context);
        }
        return mInstance;
    }

    public WtloginHelper getWtloginHelper()
    {
        return mInstance.mWtloginHelper;
    }

    /**
     * Returns the 512 ticket of the account's locally saved signature as a string, or an empty
     * string when the helper, the saved signature or the ticket is missing.
     */
    public String getLSkeyByLocalSig(String userAccount)
    {
        String lskey = "";
        if (mInstance.mWtloginHelper != null)
        {
            WUserSigInfo localSig = mInstance.mWtloginHelper.GetLocalSig(userAccount, mAppid);
            if (localSig != null)
            {
                Ticket ticket = WtloginHelper.GetUserSigInfoTicket(localSig, 512);
                if (ticket != null)
                {
                    lskey = new String(ticket._sig);
                    if (TextUtils.isEmpty(lskey))
                    {
                        lskey = "";
                    }
                }
            }
        }
        return lskey;
    }

    /**
     * Same as getLSkeyByLocalSig but reads the 4096 ticket.
     */
    public String getSkeyByLocalSig(String userAccount)
    {
        String skey = "";
        if (mInstance.mWtloginHelper != null)
        {
            WUserSigInfo localSig = mInstance.mWtloginHelper.GetLocalSig(userAccount, mAppid);
            if (localSig != null)
            {
                Ticket ticket = WtloginHelper.GetUserSigInfoTicket(localSig, 4096);
                if (ticket != null)
                {
                    skey = new String(ticket._sig);
                    if (TextUtils.isEmpty(skey))
                    {
                        skey = "";
                    }
                }
            }
        }
        return skey;
    }

    /**
     * Reads a 4-byte entry count, then per entry a 1-byte key length, the key, a 4-byte value
     * length and the value, returning the value of the first pic_reason entry. Buffers of 3 bytes
     * or fewer, buffers that run out early and buffers without that key give null. For example
     * count 1, key length 10, key pic_reason, value length 3 and value abc take 22 bytes and
     * return abc.
     */
    public static String getImagePrompt(String userAccount, byte[] imagePrompt)
    {
        String prompt_value = null;
        if ((imagePrompt == null) || (imagePrompt.length <= 3))
        {
            return prompt_value;
        }
        int pos = 0;
        int dwCnt = util.buf_to_int32(imagePrompt, pos);
        pos += 4;
        for (int i = 0; i < dwCnt; ++i)
        {
            if (imagePrompt.length < pos + 1) return prompt_value;

            int key_len = util.buf_to_int8(imagePrompt, pos);
            pos += 1;

            // Key and value bytes are checked against the buffer length before being decoded with
            // the platform default charset.
            if (imagePrompt.length < pos + key_len) return prompt_value;

            String key_data = new String(imagePrompt, pos, key_len);
            pos += key_len;

            if (imagePrompt.length < pos + 2) return prompt_value;

            int value_len = util.buf_to_int32(imagePrompt, pos);
            pos += 4;

            if (imagePrompt.length < pos + value_len) return prompt_value;

            String value = new String(imagePrompt, pos, value_len);
            pos += value_len;

            if (key_data.equals("pic_reason"))
            {
                prompt_value = value;
                break;
            }
        }
        return prompt_value;
    }

    /**
     * 清除最近一次登录的账号缓存信息
     */
    public void clearAccountInfo()
    {
        if (mInstance.mWtloginHelper != null)
        {
            WloginLastLoginInfo lastLoginInfo = mInstance.mWtloginHelper.GetLastLoginInfo();
            // Skips the clear when no last account is recorded.
            if (lastLoginInfo != null && !TextUtils.isEmpty(lastLoginInfo.mAccount))
            {
                mInstance.mWtloginHelper.ClearUserLoginData(lastLoginInfo.mAccount, mAppid);
            }
        }
    }

    /**
     * Detaches the listener before dropping the helper, so the next getInstance creates a new
     * helper; QQLoginService keeps whatever helper reference it already holds.
     */
    public static void clear()
    {
        if (mInstance != null)
        {
            if (mInstance.mWtloginHelper != null)
            {
                mInstance.mWtloginHelper.SetListener(null);
            }
            mInstance.mWtloginHelper = null;
            mInstance.mSigInfo = null;
            mInstance = null;
        }
    }
}
