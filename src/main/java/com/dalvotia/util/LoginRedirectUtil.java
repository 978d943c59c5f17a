/*
 * Opens a target activity when an account is logged in, and otherwise opens the login screen with
 * a LoginRedirectUri naming that target. The shorter overloads default to no params, request flag
 * 1 and isOpenInMainTab false, and all of them end in the five-argument method. When the caller is
 * MainActivity, screens open through its startSubActivity; otherwise they open through
 * ActivityUtils.startActivityForResult with the request flag.
 */
package com.dalvotia.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.commonmodule.model.login.Account;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.module.login.activity.LoginActivity_;
import com.dalvotia.module.login.entity.LoginRedirectUri;
import com.dalvotia.module.main.activity.MainActivity;

public class LoginRedirectUtil {
    private static final String LOG_TAG = LoginRedirectUtil.class.getName();

    public static void loginRedirect(Activity activity, Class<?> which) {
        loginRedirect(activity, which, null, 1);
    }

    public static void loginRedirect(Activity activity, Class<?> which, boolean isOpenInMainTab) {
        loginRedirect(activity, which, null, 1, isOpenInMainTab);
    }

    public static void loginRedirect(Activity activity, Class<?> which, Bundle params) {
        loginRedirect(activity, which, params, 1);
    }

    public static void loginRedirect(Activity activity, Class<?> which, Bundle params, int requestFlag) {
        loginRedirect(activity, which, params, requestFlag, false);
    }

    /**
     * 登录功能模块
     * 未登录时：activity 为 MainActivity ？ parent.startSubActivity ： ActivityUtils.startActivityForResult
     * 已登录时：isOpenInMainTab ？ parent.startSubActivity ： ActivityUtils.startActivityForResult
     */
    public static void loginRedirect(Activity activity, Class<?> which, Bundle params, int requestFlag, boolean isOpenInMainTab) {

        if (activity == null || which == null)
            return;

        // A null active account is what counts as not logged in here.
        Account account = LoginUtils.getActiveAccount();
        if (account != null) { // 已登录
            if (isOpenInMainTab) {// 页面用主Tab的方式打开
                // Opening in a main tab needs MainActivity itself as the caller; from any other
                // activity nothing opens and only an error is logged.
                if (activity instanceof MainActivity) {
                    MainActivity mParent = (MainActivity) activity;
                    mParent.startSubActivity(which, params);
                } else {
                    Log.e(LOG_TAG, "checkLoginOrRedirect|activity's parent is null or the instance is not MainActivity");
                }
            } else {// 页面在主Tab页面下(或嵌套页面下)打开
                ActivityUtils.startActivityForResult(activity, which, params, requestFlag);
            }
        } else { // 未登录
            LoginRedirectUri loginRedirectUri = new LoginRedirectUri();
            loginRedirectUri.setPackageName(activity.getPackageName());
            // The target is recorded by package name and fully qualified class name, so the login
            // side can rebuild it from strings.
            loginRedirectUri.setClazzName(which.getName());

            // Params are not put into the redirect bundle but into a static field on the login
            // screen; with null params that field keeps whatever it already held.
            if (null != params)
                LoginActivity_.loginRedirectBundle = params;

            Bundle bundle = new Bundle();
            loginRedirectUri.setRequestFlag(requestFlag);
            // The key is the simple class name of LoginRedirectUri, so whatever reads the bundle
            // must use that same key.
            bundle.putSerializable(LoginRedirectUri.class.getSimpleName(), loginRedirectUri);

            if (activity instanceof MainActivity) {
                if (isOpenInMainTab) {
                    loginRedirectUri.setOpenInMainTab(true);//登录成功后是否需要在Main的Tab页进行跳转
                }
                MainActivity mParent = (MainActivity) activity;
                mParent.startSubActivity(LoginActivity_.class, bundle);
            } else {
                ActivityUtils.startActivityForResult(activity, LoginActivity_.class, bundle, requestFlag);
            }
        }
    }
}
