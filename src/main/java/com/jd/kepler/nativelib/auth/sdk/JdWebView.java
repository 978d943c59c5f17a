/*
 * WebView subclass that reports each scroll change to one registered listener; JdView uses it to
 * fade its overlay title bar. The loadUrl overrides just pass through.
 */
package com.jd.kepler.nativelib.auth.sdk;

import android.content.Context;
import android.webkit.WebView;

import java.util.Map;

public class JdWebView extends WebView {
    public JdWebView(Context context) {
        super(context);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    protected void onScrollChanged(int l, int t, int ol, int ot) {
        super.onScrollChanged(l, t, ol, ot);
        // Called without a null check, so a listener must be set before the view can scroll;
        // JdView sets it just after adding the view.
        scrollListener.onSChanged(l, t, ol, ot);
    }

    public OnScrollChangeListener scrollListener;

    public interface OnScrollChangeListener {
        void onSChanged(int l, int t, int oldl, int oldt);
    }

    public void setOnCustomScroolChangeListener(OnScrollChangeListener scrollChangeListener) {
        this.scrollListener = scrollChangeListener;
    }
}
