/*
 * Full-page web view for a WebDesc handed over as an intent extra: it shows the title, loads the
 * URL with JavaScript on and no cache, and hides the loading view when a page finishes. Every link
 * the page follows is passed to KeplerLauncher instead of loading here. A failed load whose URL
 * has a fragment is retried without it, and the pendingFragmentGoBack flag makes the next finished
 * page step back in history. Back walks the web history first, and the toolbar's back button
 * closes the screen.
 */
package com.dalvotia.app.login.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvotia.R;
import com.dalvotia.app.kepler.KeplerLauncher;
import com.dalvotia.app.ui.BaseAppCompatActivity;

public class WebViewActivity extends BaseAppCompatActivity {

    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.titlename)
    protected TextView tvTitle;
    @BindView(R.id.leftBtn)
    protected ImageView btnLeft;
    @BindView(R.id.rightBtn1)
    protected ImageView btnRight1;
    @BindView(R.id.rightBtn2)
    protected ImageView btnRight2;
    @BindView(R.id.loading)
    View loading;
    private WebDesc webDesc;
    private String url;
    private String title;
    private boolean showToolBar;
    /**
     * Set by onReceivedError and cleared by the next onPageFinished, which then moves history back
     * two entries.
     */
    private boolean pendingFragmentGoBack;



    /**
     * Entry point; the WebDesc travels as a serializable extra that parseArguments reads back.
     */
    public static void start(Context context,WebDesc mWebDesc) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebDesc.WEB_DESC, mWebDesc);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        parseArguments();
        initView();
    }

    private void parseArguments() {
        Bundle args = getIntent().getExtras();
        // Requires both the extras and the WebDesc; without them the next lines throw
        // NullPointerException.
        webDesc = (WebDesc) args.getSerializable(WebDesc.WEB_DESC);
        url = webDesc.getUrl();
        title = webDesc.getTitle();
        showToolBar = webDesc.getShowToolBar();
    }

    void initView() {
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        btnLeft.setImageResource(R.drawable.back_nor);
        btnRight1.setVisibility(View.GONE);
        btnRight2.setVisibility(View.GONE);
        WebSettings webSettings = mWebView.getSettings();
        // Every load goes to the network; nothing is served from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(false);//显示图片
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
                if (pendingFragmentGoBack) {
                    pendingFragmentGoBack = false;
                    view.goBack();
                    view.goBack();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                KeplerLauncher.openUrl(WebViewActivity.this, url);
                // Returning true tells the WebView not to load the URL itself, so navigation stays
                // with KeplerLauncher.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only URLs with a fragment are retried: a failing a/page#tab reloads a/page, with
                // everything from the first # on dropped.
                if (failingUrl.contains("#")) {
                    pendingFragmentGoBack = true;
                    view.loadUrl(failingUrl.split("#")[0]);
                }

            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while one exists; only with no history does the key
        // fall through to the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to
        // the default system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }


    @OnClick(R.id.leftBtn)
    public void back() {
        finish();
    }

}
