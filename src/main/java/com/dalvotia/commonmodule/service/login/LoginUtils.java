/*
 * Keeps the signed-in account in a static field backed by the preferences file. getActiveAccount
 * loads it lazily from Base64 text of a serialized Account, saveIdentity writes memory and file
 * together, and clearAccount drops both. The uid, skey and token getters go through
 * getActiveAccount, so they see a stored login after a restart; with no one signed in they return
 * 0 or "". The pending-binding account lives only in memory.
 */
package com.dalvotia.commonmodule.service.login;

import android.content.SharedPreferences;
import android.util.Base64;

import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;
import com.dalvotia.commonmodule.enums.AccountType;
import com.dalvotia.commonmodule.model.login.Account;
import com.dalvotia.commonmodule.model.login.LoginParamModel;
import com.dalvotia.commonmodule.service.login.factory.DalvotiaLoginFactory;
import com.dalvotia.commonmodule.service.login.factory.LoginFactory;
import com.dalvotia.commonmodule.service.login.factory.QQLoginFactory;
import com.dalvotia.commonmodule.service.login.factory.WXLoginFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The old stack's session: the signed-in account (uid, skey, token …), kept serialized in the preferences file
 * "dalvotia_login", and the account of a login that still waits for a mobile binding.
 */
public class LoginUtils {
    /** The old stack serves one site. */
    private static final int SITE_ID = 1;
    private static Account activeAccount;
    private static Account tmpAccount;

    /**
     * Mode 0 is Context.MODE_PRIVATE. DalvotiaServiceConfig.mContext must be set before this is
     * called.
     */
    private static SharedPreferences prefs() {
        return DalvotiaServiceConfig.mContext.getSharedPreferences("dalvotia_login", 0);
    }

    /** Logs in through the service of the account type (site account, QQ or WeChat). */
    public static void Login(int serviceTag, AccountType type, LoginParamModel paramModel, LoginCallBack callBack) {
        // QQ and Wechat pick their own factories; every other type, null included, uses the site
        // login.
        LoginFactory factory = type == AccountType.QQ ? new QQLoginFactory()
                : type == AccountType.Wechat ? new WXLoginFactory() : new DalvotiaLoginFactory();
        factory.createLoginService().Login(serviceTag, paramModel, callBack);
    }

    public static synchronized Account getActiveAccount() {
        // The file is read only while nothing is cached, so with no stored account each call reads
        // it again. Without a context, the cached value, possibly null, is returned.
        if (activeAccount == null && DalvotiaServiceConfig.mContext != null) {
            String text = prefs().getString("account", null);
            try {
                if (text != null) {
                    // NO_WRAP matches the encoding in saveIdentity. If the text can't be decoded
                    // or deserialized, the error is printed and null is returned.
                    activeAccount = (Account) new ObjectInputStream(new ByteArrayInputStream(
                            Base64.decode(text, Base64.NO_WRAP))).readObject();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return activeAccount;
    }

    public static synchronized void saveIdentity(Account account) {
        activeAccount = account;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(account);
            out.close();
            // apply() writes asynchronously, but the cache is already set, so readers in this
            // process see the new account at once.
            prefs().edit().putString("account", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void clearAccount() {
        activeAccount = null;
        // Without a context only the cached copy is dropped and the stored text stays, so a later
        // getActiveAccount with a context reads it back.
        if (DalvotiaServiceConfig.mContext != null) {
            prefs().edit().remove("account").apply();
        }
    }

    public static Account getTmpAccount() {
        return tmpAccount;
    }

    public static void setTempAccount(Account account) {
        tmpAccount = account;
    }

    public static void clearTmpAccount() {
        tmpAccount = null;
    }

    public static long getLoginUid() {
        Account account = getActiveAccount();
        return account == null ? 0 : account.getUid();
    }

    public static String getLoginSkey() {
        Account account = getActiveAccount();
        return account == null ? "" : account.getSkey();
    }

    public static String getLoginToken() {
        Account account = getActiveAccount();
        return account == null ? "" : account.getToken();
    }

    public static int getSiteId() {
        return SITE_ID;
    }
}
