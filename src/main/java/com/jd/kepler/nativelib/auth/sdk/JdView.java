/*
 * Shows a web page inside a native screen, with a title bar, a thin progress bar, the web view
 * itself and a second overlay title bar that fades in as the page scrolls. Every address, whether
 * set at start, loaded by a caller or followed in the page, goes through the same pipeline.
 * interceptUrl handles the category redirect, the allow-list, the OAuth redirect and the
 * authorization code, then loadUrlInternal rewrites the address, records it in backList, may open
 * a native product or cart screen instead, syncs cookies and loads it. When a page finishes, an
 * injected script returns the page HTML to JsBridge, which sets the title on both bars. goBack
 * works out a jump through the WebView's own history that steps over entries SdkInitializer calls
 * skippable and entries carrying the refresh flag.
 */
package com.jd.kepler.nativelib.auth.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.config.GlobalConfig;
import com.jd.kepler.nativelib.auth.login.AuthListener;
import com.jd.kepler.nativelib.auth.login.AuthRequest;
import com.jd.kepler.nativelib.auth.login.KeplerApiManager;
import com.jd.kepler.nativelib.auth.login.KeplerAuth;
import com.jd.kepler.nativelib.auth.sdk.util.AuthConstants;
import com.jd.kepler.nativelib.auth.sdk.util.CookieUtil;
import com.jd.kepler.nativelib.auth.sdk.util.DeviceUtil;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.auth.sdk.util.SdkInitializer;
import com.jd.kepler.nativelib.auth.sdk.util.SharedPrefs;
import com.jd.kepler.nativelib.auth.sdk.util.StringUtils;
import com.jd.kepler.nativelib.module.Navigator;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class JdView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept for starting intents, syncing cookies and writing shared preferences.
     */
    private Context context;
    /**
     * Set only when the constructor gets an Activity; handleAuthRedirect refuses OAuth redirects
     * while it is null, and goBack and the close button finish it.
     */
    private Activity activity;
    private JdWebView webView;
    /**
     * Static, so each new JdView replaces the instance shared by all of them.
     */
    public static CookieUtil cookieutil;
    private Map<String, String> headers;
    private TextView titleText;
    View commonTitleBar;
    View hiddenTitleBar;
    private TextView hiddenTitleText;
    private TextView rightTitleText;
    private FrameLayout backButton;
    private FrameLayout closeButton;
    private FrameLayout hiddenBackButton;
    private FrameLayout hiddenCloseButton;
    /**
     * Decoded redirect_url from the last OAuth redirect; gettoken loads it once authorization
     * succeeds.
     */
    public String tourl = "";
    public final int OPENURL = 1;
    private ProgressBar progressBar;
    public String orderurl = "";
    private IPageListener pageListener;
    /**
     * Addresses loaded through loadUrlInternal with clear set, without duplicates and without the
     * pay and click-tracking prefixes; delBackList trims skippable entries from its end.
     */
    private ArrayList<String> backList = new ArrayList<String>();
    private int historyIndex = 0;
    /**
     * Address of the last finished page; goBack checks it to send a back press on a pay page to
     * the order list.
     */
    private String currentUrl = "";
    /**
     * Passed to getAccessToken when an authorization code arrives.
     */
    private boolean webFinished = false;

    /**
     * Any exception is only logged, so a failure part way leaves a view without the later parts;
     * loadURl returns early when there is no web view.
     */
    public JdView(String url, Context context) {
        super(context);
        headers = new HashMap<String, String>();
        try {
            this.context = context;
            backList.clear();
            cookieutil = new CookieUtil(this.context);
            // Initialised before the web view because the first load already queries
            // SdkInitializer.
            SdkInitializer.getInstance().init();
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            // Order matters: the progress bar is laid out BELOW the title bar by id and the web
            // view BELOW the progress bar, so each must exist before the next.
            initTitleBar(context);
            initProgressBar(context);
            initWebView(context, url);
            // Added last with no layout rule, so it sits at the top and is drawn over the web
            // view, with the same height as the common bar.
            initHiddenTitleBar(context);
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
    }

    public void setisWebFinish(boolean flag)	{
        this.webFinished = flag;
    }

    public void setPageListener(IPageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Id 1 is what initProgressBar anchors to. The right-hand text (it reads "view orders") is
     * only made visible on pay pages by updateRightButton.
     */
    private void initTitleBar(Context context) {
        try {
            commonTitleBar = LayoutInflater.from(context).inflate(R.layout.kepler_common_title, null);
            commonTitleBar.setId(1);
            titleText = (TextView) commonTitleBar.findViewById(R.id.titleText);
            rightTitleText = (TextView) commonTitleBar.findViewById(R.id.common_title_right_tv);
            closeButton = (FrameLayout) commonTitleBar.findViewById(R.id.sdk_closed);
            backButton = (FrameLayout) commonTitleBar.findViewById(R.id.title_back);
            rightTitleText.setText("查看订单");
            rightTitleText.setOnClickListener(this);
            backButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            // 40 dp in pixels, the same height as the overlay bar, so the two can swap places.
            int height = DisplayUtils.dipToPx(40.0F);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            this.addView(commonTitleBar, layoutParams);
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
    }

    /**
     * Starts hidden with a fully transparent white background and transparent black text;
     * setTitleVisibility shows it on item pages and ScrollChangeListener raises its alpha.
     */
    private void initHiddenTitleBar(Context context) {
        try {
            hiddenTitleBar = LayoutInflater.from(context).inflate(R.layout.kepler_common_title, null);
            hiddenTitleBar.setVisibility(View.GONE);
            hiddenTitleBar.setId(2);
            hiddenTitleBar.setBackgroundColor((setColor(0, 255)));
            hiddenTitleText = (TextView) hiddenTitleBar.findViewById(R.id.titleText);
            hiddenTitleText.setTextColor(setColor(0, 0));
            hiddenCloseButton = (FrameLayout) hiddenTitleBar.findViewById(R.id.sdk_closed);
            hiddenBackButton = (FrameLayout) hiddenTitleBar.findViewById(R.id.title_back);
            hiddenBackButton.setOnClickListener(this);
            hiddenCloseButton.setOnClickListener(this);
            int height = DisplayUtils.dipToPx(40.0F);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            this.addView(hiddenTitleBar, layoutParams);
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
    }

    private void initProgressBar(Context context) {
        try {
            // Horizontal style, 3 px tall, directly under the common title bar; id 3 anchors the
            // web view.
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setId(3);
            LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, 3);
            layout.addRule(RelativeLayout.BELOW, commonTitleBar.getId());
            progressBar.setLayoutParams(layout);
            this.addView(progressBar);
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
    }

    /**
     * Builds a grey with the same value in all three channels; setColor(128, 0) gives
     * half-transparent black and setColor(0, 255) fully transparent white.
     */
    public int setColor(int alpha, int num) {
        return Color.argb(alpha, num, num, num);
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * keplerurl is either empty or JSON text. With "type" equal to "5" its "url" field is loaded
     * as is; any other type appends the whole JSON text to categoryQueryUrl. For example
     * {"type":"5","url":"X"} loads X. Empty input loads categoryQueryUrl alone.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void initWebView(Context context, String keplerurl) {
        try {
            if (TextUtils.isEmpty(keplerurl)) {
                keplerurl = "";
            }
            webView = new JdWebView(context);
            String url = AuthConstants.categoryQueryUrl;
            if (!TextUtils.isEmpty(keplerurl)) {
                // Text that is not JSON, or has no "type", throws here; the exception is logged
                // and the web view is never added.
                JSONObject keplerjsonObject = new JSONObject(keplerurl);
                if (keplerjsonObject.getString("type").equals("5")) {
                    url = keplerjsonObject.getString("url");
                } else {
                    url = AuthConstants.categoryQueryUrl + keplerurl;
                }
                Log.e("url", url);
            }

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            String ua = webView.getSettings().getUserAgentString();
            // Every page sees the default user agent with ";kepler=kepler" appended.
            webView.getSettings().setUserAgentString(ua + ";kepler=kepler");
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
                // Mixed-content modes exist only from Lollipop; compatibility mode lets an https
                // page load some http resources.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // The name "local_obj" must match the object the script in onPageFinished calls.
            webView.addJavascriptInterface(new JsBridge(), "local_obj");
            webView.setWebViewClient(new PageClient());
            LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layout.addRule(BELOW, progressBar.getId());
            // The first address goes through loadURl, so it gets the same interception, rewrite
            // and cookie sync as later navigations.
            loadURl(url, true);
            this.addView(webView, layout);
            webView.setOnCustomScroolChangeListener(new ScrollChangeListener());
            webView.setWebChromeClient(new ChromeClient());
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
    }

    /**
     * Hides the progress bar at 100 and otherwise shows it again with the new value, so each new
     * load brings it back.
     */
    class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                if (progressBar != null && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			/* weixin: 开头的地址交给微信应用处理，失败时按普通地址继续加载 */
            if (url.startsWith("weixin:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    JdView.this.context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Native product addresses skip interceptUrl and go straight to loadUrlInternal, which
            // turns them into item page or native screen loads.
            if (!isNativeSku(url)) {
                if (interceptUrl(url)) {
                    return true;
                }
            }
            setTitleVisibility(url);
            // Returning true after reloading through loadUrlInternal means the WebView never
            // follows a link on its own, so the rewrite, backList, cookie sync and native hand-off
            // apply to in-page links too.
            loadUrlInternal(url, true);
            return true;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Both titles are cleared so the old title does not linger until JsBridge sets the new
            // one.
            setTitleVisibility(url);
            if (titleText != null) {
                titleText.setText("");
            }
            if (hiddenTitleText != null) {
                hiddenTitleText.setText("");
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            setTitleVisibility(url);
            currentUrl = url;
            // Sends the page's html innerHTML, wrapped in head tags, plus the page address to
            // JsBridge.showSource.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
                    + "document.getElementsByTagName('html')[0].innerHTML+'</head>'," + toJsString(url) + ");");
            // Each non-empty entry SdkInitializer returns for this address is passed to loadUrl in
            // order.
            ArrayList<String> urllist = SdkInitializer.getInstance().getInjectedUrls(url);
            for (int i = 0; i < urllist.size(); i++) {
                String injectedUrl = urllist.get(i);
                if (TextUtils.isEmpty(injectedUrl)) {
                    continue;
                }
                view.loadUrl(injectedUrl);
            }
            updateRightButton(url);
            if (progressBar != null) {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
            }
            if (pageListener != null) {
                pageListener.onPageFinished(view, url);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errno, String description, String failUrl) {
            super.onReceivedError(view, errno, description, failUrl);
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // A blocked request gets a response with no mime type, encoding or data, so nothing is
            // fetched for it.
            if (SdkInitializer.getInstance().isBlockedRequest(url)) {
                return new WebResourceResponse(null, null, null);
            }
            return super.shouldInterceptRequest(view, url);
        }
    }

    class ScrollChangeListener implements JdWebView.OnScrollChangeListener {
        @Override
        public void onSChanged(int l, int t, int oldl, int oldt) {
            // Alpha grows from 0 at the top to 255 once the page has scrolled one screen width.
            // With a 1080 px width and t = 540, num = 127; negative t gives full transparency and
            // anything past the width is clamped to 255.
            int num = ((255 * t) / DeviceUtil.getScreenWidth(context));
            if (num < 0) {
                hiddenTitleBar.setBackgroundColor(setColor(0, 255));
                hiddenTitleText.setTextColor(setColor(0, 0));
            } else if (num >= 0 && num <= 255) {
                hiddenTitleBar.setBackgroundColor(setColor(num, 255));
                hiddenTitleText.setTextColor(setColor(num, 0));
            } else {
                hiddenTitleBar.setBackgroundColor(setColor(255, 255));
                hiddenTitleText.setTextColor(setColor(255, 0));
            }
        }
    }

    /**
     * Methods here are called from the WebView's JavaScript thread, not the main thread.
     */
    final class JsBridge {
        @JavascriptInterface
        public void showSource(final String html, final String url) {
            // The HTML is parsed on a worker thread; getTitleName then moves to the main thread to
            // touch the views.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String titlename = "";
                    try {

                        // Three fixed host prefixes always get a fixed title instead of the page's
                        // own.
                        if (url.startsWith("http://re.m.jd.com") || url.startsWith("http://ccc.x.jd.com") || url.startsWith("http://c-nfa.jd.com")) {
                            titlename = "京东热卖";
                            getTitleName(titlename);
                        } else
                        if (html != null && html.indexOf("<title>") >= 0) {
                            // Takes the text after the first "<title>" (7 characters) up to the
                            // next "<"; "<title>Cart</title>" gives "Cart". With no "<" after it,
                            // substring throws and no title is set.
                            titlename= html.substring(html.indexOf("<title>") + 7);
                            titlename = titlename.substring(0, titlename.indexOf("<"));
                            // Full-width characters become half-width and brackets are normalised
                            // before display.
                            titlename = StringUtils.normalizeBrackets(StringUtils.toHalfWidth(titlename));
                            getTitleName(titlename);
                        }
                    } catch (Exception ex) {
                        StringUtils.logThrowable(ex.fillInStackTrace());
                    }
                }
            }).start();
        }

        @JavascriptInterface
        public void getTitleName(final String title) {
            post(new Runnable() {
                @Override
                public void run() {
                    String name = "";
                    try {
                        name = StringUtils.decode(title);
                    } catch (Exception e) {
                        StringUtils.logThrowable(e.fillInStackTrace());
                    }
                    if (!TextUtils.isEmpty(name)) {
                        if (name.length() > 10) {
                            name = name.substring(0, 10) + "...";
                        }
                    }
                    titleText.setText(name);
                    hiddenTitleText.setText(name);
                }
            });
        }
    }

    /**
     * True when SdkInitializer gives a positive sku type; an exception counts as false.
     */
    private boolean isNativeSku(String url) {
        try {
            int flag = SdkInitializer.getInstance().getSkuType(url);
            if (flag > 0) {
                return true;
            }
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
        return false;
    }
    /**
     * True means the caller must not load the address. A category redirect loads categoryUrl
     * instead, unless the address already is categoryUrl, which stops it from redirecting to
     * itself. After that come the allow-list, the OAuth redirect and then the authorization code.
     */
    private boolean interceptUrl(String url) {
        try {
            if (SdkInitializer.getInstance().isCategoryRedirectUrl(url)) {
                if (!AuthConstants.categoryUrl.equals(url)) {
                    loadURl(AuthConstants.categoryUrl, true);
                    return true;
                }
            }
            // 不在允许范围内的地址直接拦截
            if (!SdkInitializer.getInstance().isAllowedUrl(url)) {
                return true;
            }
            if (handleAuthRedirect(url)) {
                return true;
            }
            if (handleAuthCode(url)) {
                return true;
            }
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
        return false;
    }

    /**
     * An item address hides both bars on full-screen pages and shows only the overlay bar
     * otherwise; every other address shows only the common bar.
     */
    private void setTitleVisibility(String url) {
        try {
            if (!TextUtils.isEmpty(url) && url.startsWith(AuthConstants.itemUrl)) {
                if (SdkInitializer.getInstance().isFullScreenUrl(url)) {
                    if (hiddenTitleBar != null) {
                        hiddenTitleBar.setVisibility(View.GONE);
                    }
                    if (commonTitleBar != null) {
                        commonTitleBar.setVisibility(View.GONE);
                    }
                }else {
                    if (hiddenTitleBar != null) {
                        hiddenTitleBar.setVisibility(View.VISIBLE);
                    }
                    if (commonTitleBar != null) {
                        commonTitleBar.setVisibility(View.GONE);
                    }
                }
            } else {
                if (hiddenTitleBar != null) {
                    hiddenTitleBar.setVisibility(View.GONE);
                }
                if (commonTitleBar != null) {
                    commonTitleBar.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
    }

    /**
     * With clear false the address is loaded but not added to backList.
     */
    private void loadUrlInternal(String url, boolean clear) {
        try {
            url = URLParameters(url);
            if (!backList.contains(url)) {
                if (!url.startsWith("http://kepler.jd.com/order/toPay")) {
                    if (!url.startsWith("http://union.click.jd.com")) {
                        if (clear) {
                            backList.add(url);
                        }
                    }
                }
            }

            // A positive sku type replaces the address with the item page for that sku, and type 1
            // also appends the extra query. With sku 123, itemPageUrl holding no "?" and type 1,
            // the result is itemPageUrl?sku=123&qs.
            int flag = SdkInitializer.getInstance().getSkuType(url);
            if (flag > 0) {
                String sku = SdkInitializer.getInstance().getSku(url);
                String qs = SdkInitializer.getInstance().getSkuParams(url);
                if (null != sku && !"".equals(sku)) {
                    if (AuthConstants.itemPageUrl.indexOf("?") > 0) {
                        url = AuthConstants.itemPageUrl + "sku=" + sku;
                    }else {
                        url = AuthConstants.itemPageUrl + "?sku=" + sku;
                    }
                }
                if (flag == 1) {
                    url += "&"+ qs;
                }
                // With native pages on, a "#main" suffix is stripped and the sku parsed as a long
                // to open the native product screen; nothing is loaded. A sku that is not a number
                // throws and nothing opens.
                if (GlobalConfig.useNative) {
                    if (sku.contains("#main")) {
                        sku = sku.replaceAll("#main", "");
                    }
                    long productId = Long.parseLong(sku);
                    Navigator.openProductForResult(context, productId);
                    return;
                }
            }
            String arrestUrl = SdkInitializer.getInstance().getArrestUrl(url);
            if (titleText != null) {
                titleText.setText("");
            }
            if (hiddenTitleText != null) {
                hiddenTitleText.setText("");
            }
            // A target carrying the refresh flag first gets an empty document; goBack and
            // containsRefreshFlag use the same flag to step over such entries.
            if (arrestUrl.indexOf(AuthConstants.refreshFlagParam) >= 0) {
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            }
            String urlFinal = SdkInitializer.getInstance().buildLoadUrl(arrestUrl);
            // Cookies are synced for the final address before the request so it carries them.
            cookieutil.syncCookies(context, urlFinal, false);
            // The cart opens as a native screen when native pages are on and is otherwise loaded
            // as a web page.
            if (urlFinal.startsWith(GlobalConfig.cartUrl)) {
                if (GlobalConfig.useNative) {
                    Navigator.openShoppingCartForResult(context);
                    return;
                }
                loadWithHeaders(urlFinal, null);
                return;
            }
            loadWithHeaders(urlFinal, null);
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
    }

    /**
     * Both branches end in loadUrlRaw; callers in this class pass null headers.
     */
    private void loadWithHeaders(String url, Map<String, String> headers) {
        try {
            if (null != headers) {
                loadUrlRaw(url, headers);
                return;
            }
            loadUrlRaw(url, null);
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
    }

    private void loadUrlRaw(String url, Map<String, String> headers) {
        if (headers != null) {
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Handles either OAuth redirect prefix. flag and redirect_url come from the query string;
     * redirect_url is decoded into tourl and the flag is acted on. A missing or non-numeric flag
     * returns false, so interceptUrl goes on to handleAuthCode. Any handled flag, known or not,
     * returns true and the redirect page itself is never loaded.
     */
    private boolean handleAuthRedirect(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (url.startsWith("https://kepler.jd.com/oauth/sdk/do") || url.startsWith(AuthConstants.oauthSdkUrl)) {
                if (activity == null) {
                    return false;
                }
                String redirect_url = "";
                int flag = 0;
                Map<String, String> params = StringUtils.parseQuery(url);
                try {
                    flag = Integer.valueOf(params.get("flag"));
                    redirect_url = params.get("redirect_url");
                    tourl = URLDecoder.decode(redirect_url, "utf-8");
                    handleAuthFlag(url, redirect_url, flag);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
        return false;
    }

    /**
     * Sends an auth request built from the stored app id, key, secret and redirect address. On
     * success the skippable tail of backList is trimmed and tourl is loaded. A failure does
     * nothing, and the web fallback loads the H5 auth address if one is set.
     */
    public void gettoken() {
        try {
            KeplerApiManager.getWebViewService().sendAuthRequest(new KeplerAuth(context, AuthRequest.getInstance().getAppId(),
                    AuthRequest.getInstance().getAppKey(), AuthRequest.getInstance().getKeySecret(),
                    AuthRequest.getInstance().getRedirect_Url()), new AuthListener() {
                @Override
                public void authSuccess() {
                    delBackList();
                    loadURl(tourl, true);
                }

                @Override
                public void authFailed(int errorCode) {
                }

                @Override
                public void openH5authPage() {
                    String h5authUrl = AuthRequest.getInstance().getH5authUrl();
                    if (!TextUtils.isEmpty(h5authUrl)) {
                        loadURl(h5authUrl, true);
                    }
                }
            });
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
    }

    /**
     * Flags 1001, 1003 and 1004 all request a token; 1005 logs that the app key does not exist;
     * 1006 stores an empty token; other values do nothing.
     */
    private void handleAuthFlag(String url, String redirect_url, int flag) {
        switch (flag) {
            case 1001:
                gettoken();
                break;
            case 1003:
                gettoken();
                break;
            case 1004:
                gettoken();
                break;
            case 1005:
                Log.e("error", "appkey不存在");
                break;
            case 1006:
                SharedPrefs.getInstance().putString(context, "token", "");
                break;
            default:
                break;
        }
    }

    /**
     * Matches an address holding the redirect address and "code=". It returns true whether or not
     * a code was taken, so the redirect page is never loaded.
     */
    private boolean handleAuthCode(String url) {
        try {
            if (url.contains(AuthRequest.getInstance().getRedirect_Url()) && url.contains("code=")) {
                String code = "";
                Map<String, String> params = StringUtils.parseQuery(url);
                // A code is taken only with the state this app sent, so a forged callback is ignored.
                if (params.containsKey("code") && AuthConstants.stateParam.equals("state=" + params.get("state"))) {
                    code = params.get("code");
                    AuthRequest.getInstance().setCode(code);
                    AuthRequest.getInstance().getAccessToken(activity, webFinished);
                }
                return true;
            }
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
        return false;
    }

    /**
     * Called at the end of onPageFinished, after the title script, injections, buttons and
     * progress bar have been handled.
     */
    public interface IPageListener {
        public void onPageFinished(WebView webView, String url);
    }

    /**
     * Removes the trailing run of skippable addresses, and only when the list holds at least two.
     * [A, B, C] with B and C skippable becomes [A]; if all are skippable the list empties.
     */
    public void delBackList() {
        try {
            int count = 0;
            if (backList.size() - 1 > 0) {
                // 判断是否需要删除
                for (int i = backList.size() - 1; i >= 0; i--) {
                    if (isback(backList.get(i))) {
                        count++;
                    } else {
                        break;
                    }
                }
                for (int i = 0; i < count; i++) {
                    backList.remove(backList.size() - 1);
                }
            }
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
    }

    /**
     * parseUrlParameters is called for its effect on SdkInitializer before any rewrite; if either
     * step throws, the address as it stood is returned.
     */
    public String URLParameters(String url) {
        try {
            SdkInitializer.getInstance().parseUrlParameters(url);
            if (SdkInitializer.getInstance().needsUrlRewrite(url)) {
                url = SdkInitializer.getInstance().rewriteUrl(url);
            }
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
        return url;
    }

    /**
     * On a pay page the common bar shows the order-list text and hides the close button; on any
     * other page it does the reverse.
     */
    private void updateRightButton(String url) {
        try {
            boolean isPayUrl = SdkInitializer.getInstance().isPayUrl(url);
            if (isPayUrl) {
                if (rightTitleText != null) {
                    rightTitleText.setVisibility(VISIBLE);
                }
                if (closeButton != null) {
                    closeButton.setVisibility(View.GONE);
                }
            } else {
                if (rightTitleText != null) {
                    rightTitleText.setVisibility(GONE);
                }
                if (closeButton != null) {
                    closeButton.setVisibility(VISIBLE);
                }
            }
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
    }

    /**
     * Public entry point with the same routing as in-page links, but without the weixin: hand-off
     * or a change of title visibility.
     */
    public void loadURl(String url, boolean clear) {
        try {
            if (webView == null) {
                return;
            }
            if (!isNativeSku(url)) {
                if (!interceptUrl(url)) {
                    loadUrlInternal(url, clear);
                }
            } else {
                loadUrlInternal(url, clear);
            }
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
    }

    /**
     * SdkInitializer decides; an empty address or an exception gives false.
     */
    public boolean isback(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                if (SdkInitializer.getInstance().isSkippableOnBack(url)) {
                    return true;
                }
            }
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
        return false;
    }

    /**
     * Finds a step count backIndex for goBackOrForward, starting at -1. A current entry with the
     * refresh flag starts at -3. On an item sku page with "#main" or no fragment, every earlier
     * entry starting with the same address (without fragment) adds one more step. The scan then
     * walks down from the target, adding a step for each skippable or flagged entry and stopping
     * at the first one to keep. Always returns true, so the caller treats the press as handled.
     */
    public boolean goBack() {
        try {
            // A pay page goes to the order list instead of moving through history.
            if (SdkInitializer.getInstance().isPayUrl(currentUrl)) {
                loadURl(SdkInitializer.getInstance().getOrderListUrl(), true);
            } else {
                WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                int currentIndex = webBackForwardList.getCurrentIndex();
                int backIndex = -1;
                if (currentIndex > 0) {
                    if (currentIndex > 0) {
                        WebHistoryItem currentHistory = webBackForwardList.getItemAtIndex(currentIndex);
                        String currentUrl = currentHistory.getUrl();
                        boolean flag = containsRefreshFlag(currentHistory);

                        if (flag) {
                            backIndex = -3;
                        }
                        if (currentHistory.getUrl().startsWith(AuthConstants.itemSkuUrl)) {
                            if (currentUrl.indexOf("#main") > 0 || currentUrl.indexOf("#") < 0) {
                                if (currentUrl.indexOf("#") > 0) {
                                    currentUrl = currentUrl.substring(0, currentUrl.indexOf("#"));
                                }
                                for (int i = (currentIndex - 1); i >= 0; i--) {
                                    WebHistoryItem item = webBackForwardList.getItemAtIndex(i);
                                    String histUrl = item.getUrl();
                                    boolean currentflag = histUrl.startsWith(currentUrl);
                                    if (currentflag) {
                                        backIndex--;
                                    }
                                }
                            }
                        }
                    }
                    WebHistoryItem currentItem = webBackForwardList.getItemAtIndex(currentIndex);
                    String firstHist = currentItem.getUrl();
                    // Starts at currentIndex + backIndex. In history [A, B, C] at index 2, with B
                    // skippable, the scan starts at B (backIndex -2), stops at A and goes back two
                    // to A.
                    for (int i = currentIndex - 1 + backIndex + 1; i >= 0; i--) {
                        if (webBackForwardList.getSize() > i) {
                            WebHistoryItem item = webBackForwardList.getItemAtIndex(i);
                            String histUrl = webBackForwardList.getItemAtIndex(i).getUrl();
                            boolean back = isback(histUrl);
                            // Moving from one trade page to another never skips the earlier trade
                            // page.
                            if(firstHist.startsWith(AuthConstants.tradeUrl)&&histUrl.startsWith(AuthConstants.tradeUrl)){
                                back= false;
                            }
                            // When the current entry is the order list and the last finished page
                            // is a pay page, every scanned entry is stepped over.
                            if (firstHist.startsWith(SdkInitializer.getInstance().getOrderListUrl()) && SdkInitializer.getInstance().isPayUrl(currentUrl)) {
                                back = true;
                            }
                            // Adds one more step for each scanned entry when the current address
                            // needs an extra back step.
                            if (!TextUtils.isEmpty(firstHist)&&SdkInitializer.getInstance().needsExtraBackStep(firstHist)) {
                                backIndex--;
                            }
                            if (back || containsRefreshFlag(item)) {
                                backIndex--;
                            } else {
                                break;
                            }
                        }
                    }
                    // The screen closes instead when the jump would reach the first entry from
                    // index 1, go before the start of history, or leave the order list.
                    if (webBackForwardList.getCurrentIndex() == 1 && backIndex <= -2) {
                        activity.finish();
                        return true;
                    }
                    if (webBackForwardList.getCurrentIndex() + backIndex < 0) {
                        activity.finish();
                        return true;
                    }
                    if (firstHist.startsWith(("http://kepler.jd.com/order/order_list"))) {
                        activity.finish();
                        return true;
                    }
                    webView.goBackOrForward(backIndex);
                    return true;
                } else {
                    // At the first history entry there is nowhere to go back to, so the screen
                    // closes.
                    activity.finish();
                }
            }
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
        return true;
    }

    /**
     * 当前页面可跳过时后退一步
     */
    public boolean goBackNative() {
        try {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            WebHistoryItem currentHistory = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex());
            String currentUrl = currentHistory.getUrl();
            boolean flag = isback(currentUrl);
            if (flag) {
                webView.goBackOrForward(-1);
            }
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
        // Returns true whether or not it moved back.
        return true;
    }

    /** 判断历史记录的地址是否含有刷新标记 */
    private boolean containsRefreshFlag(WebHistoryItem historyItem) {
        if (historyItem == null) {
            return false;
        }
        try {
            String url = historyItem.getUrl();
            String originalUrl = historyItem.getOriginalUrl();

            if(url==null||originalUrl==null){
                return false;
            }
            boolean flag = false;
            if (url.indexOf(AuthConstants.refreshFlagParam) >= 0 || originalUrl.indexOf(AuthConstants.refreshFlagParam) >= 0) {
                flag = true;
            } else {
                flag = false;
            }
            return flag;
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
        return false;
    }

    /**
     * Both bars are inflated from the same layout and share these ids, so this one handler serves
     * the buttons of both.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.sdk_closed) {
                if (activity != null) {
                    activity.finish();
                }
            } else if (id == R.id.title_back) {
                goBack();
            } else if (id == R.id.common_title_right_tv) {
                loadURl(SdkInitializer.getInstance().getOrderListUrl(), true);
            }
        } catch (Exception e) {
            StringUtils.logThrowable(e.fillInStackTrace());
        }
    }
}
