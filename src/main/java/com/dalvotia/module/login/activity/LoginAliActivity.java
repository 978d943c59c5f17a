/*
 * Runs an in-app web login and hands its result back to the calling screen. initViews builds the
 * login URL, records its host and loads it with a JavaScript bridge named hook. The WebViewClient
 * keeps navigation inside the view, opens URLs containing omgUrl outside it, and shows or hides a
 * loading layer around each load. A call to hook.setLoginInfo from a page on the login host
 * becomes an Ali Account returned with result code 257 (three arguments) or 258 (four arguments),
 * and then the screen closes.
 */
package com.dalvotia.module.login.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.app.update.DeviceInfo;
import com.dalvotia.commonmodule.enums.AccountType;
import com.dalvotia.commonmodule.enums.LogTag;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.login.Account;
import com.dalvotia.commonmodule.util.NetRequestUtils;
import com.dalvotia.view.DalvotiaWebView;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_login_ali)
public class LoginAliActivity extends DalvotiaActivity {

    @ViewById(R.id.layout_root)
    protected View rootLayout;

    @ViewById(R.id.webview_ali_login)
    protected DalvotiaWebView aliLoginWebView;

    /**
     * Matched as a substring of the whole URL, so any address containing it is opened outside the
     * WebView, not only one with that host.
     */
    private final String omgUrl = "app.shop.example/omg";

    /**
     * Set once in initViews before the first load; while it is null, isLoginPage returns false and
     * every bridge call is dropped.
     */
    private String loginHost;

    private boolean isLoginPage() {
        String current = aliLoginWebView.getUrl();
        return current != null && loginHost != null && loginHost.equalsIgnoreCase(Uri.parse(current).getHost());
    }

    private WebViewClient mAliWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.v(LogTag.Login.toString()+"LoginAliFragment", "shouldOverrideUrlLoading");
            if (url.contains(omgUrl)){
                // Hands the URL to whatever app handles ACTION_VIEW for it, and the WebView stays
                // on its current page.
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingLayer();
            Log.v(LogTag.Login.toString()+"LoginAliFragment", "onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeLoadingLayer();
            Log.v(LogTag.Login.toString()+"LoginAliFragment", "onPageFinished");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            closeLoadingLayer();
            Log.v(LogTag.Login.toString()+"LoginAliFragment", "onReceivedError " + errorCode + " " + description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            closeLoadingLayer();
            // Cancelling refuses the page whose certificate failed, and the loading layer is
            // closed here so it does not stay over the cancelled load.
            handler.cancel();
            Log.v(LogTag.Login.toString()+"LoginAliFragment", "onReceivedSslError");
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    };

    private WebChromeClient mAliWebChromeClient = new WebChromeClient(){
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }
    };

    @AfterViews
    protected void initViews() {
        loadNavBar(R.id.layout_navbar);
        // Registered before loadUrl so the first page already sees window.hook.
        aliLoginWebView.addJavascriptInterface(new HookInterface(), "hook");
        aliLoginWebView.setWebViewClient(mAliWebViewClient);
        aliLoginWebView.setWebChromeClient(mAliWebChromeClient);

        // Extra query text for createRequestUrlInfo, shaped like &_=<time>&vcode=<version code>;
        // the time makes the URL differ on each opening.
        String strInfo = "&_=" + ToolUtil.getCurrentTime() + "&vcode=" + DeviceInfo.getVersionCode(this);
        String loginUrl = NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_ALIPAY_LOGIN, strInfo).getUrlString();
        // Recorded before loading so isLoginPage can tell whether a bridge call comes from the
        // login host.
        loginHost = Uri.parse(loginUrl).getHost();
        aliLoginWebView.loadUrl(loginUrl);
    }

    /**
     * Exposed to page script as hook; the bridge picks a setLoginInfo overload by the number of
     * arguments the script passes.
     */
    public final class HookInterface {
        @JavascriptInterface
        public void setLoginInfo(final String uid, final String sKey, final String token) {
            // Bridge methods run on a WebView background thread, so the work is posted to the UI
            // thread, where getUrl, setResult and processBack are called.
            LoginAliActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLoginPage()) {
                        return;
                    }
                    Log.v(LogTag.Login.toString() + "LoginAliFragment", "HookInterface 1" + " 登录成功");

                    // 初始化“account”并返回
                    Account account = new Account();
                    // Long.valueOf throws NumberFormatException for a null or non-numeric uid,
                    // e.g. "123" gives 123 but "abc" throws on the UI thread.
                    account.setUid(Long.valueOf(uid));
                    account.setType(AccountType.Ali);
                    account.setSkey(sKey);
                    account.setNickName("");
                    account.setToken(token);
                    account.setRowCreateTime(new Date().getTime());
                    account.setAccountValue("");

                    Intent intent = new Intent();
                    intent.putExtra(Account.class.getSimpleName(), account);
                    // 257 marks a finished login, the same code the QQ and Yixun screens use in
                    // onSuccess.
                    LoginAliActivity.this.setResult(257, intent);
                    LoginAliActivity.this.processBack();
                }
            });
        }

        @JavascriptInterface
        public void setLoginInfo(final String uid, final String sKey, final String token, final String msg) {
            LoginAliActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLoginPage()) {
                        return;
                    }
                    Log.v(LogTag.Login.toString() + "LoginAliFragment", "HookInterface 2" + " 绑定手机");

                    // 初始化“account”并返回
                    Account account = new Account();
                    account.setUid(Long.valueOf(uid));
                    account.setType(AccountType.Ali);
                    account.setSkey(sKey);
                    account.setNickName("");
                    account.setToken(token);
                    account.setRowCreateTime(new Date().getTime());
                    account.setAccountValue("");

                    Intent intent = new Intent();
                    intent.putExtra(Account.class.getSimpleName(), account);
                    // Apart from the log text, this builds the same Account as the three-argument
                    // form; 258 is the code the other login screens use in bindPhone.
                    LoginAliActivity.this.setResult(258, intent);
                    LoginAliActivity.this.processBack();
                }
            });
        }
    }
}
