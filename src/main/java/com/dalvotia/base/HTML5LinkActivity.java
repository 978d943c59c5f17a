/*
 * Builds a web view as the whole screen, titles it from the activity_title extra and loads the
 * link_url page; either extra may be missing, leaving the default title or a blank page.
 */
package com.dalvotia.base;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.dalvotia.view.DalvotiaWebView;

/**
 * Shows a web page inside the app: the extras "link_url" (the page) and "activity_title" (the title).
 */
public class HTML5LinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String url = extras == null ? null : extras.getString("link_url");
        String title = extras == null ? null : extras.getString("activity_title");
        if (title != null) {
            setTitle(title);
        }
        DalvotiaWebView webView = new DalvotiaWebView(this);
        webView.setJavaScriptEnable(true);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
