/*
 * Shows the sale page entirely inside a JdView web view. onCreateView builds the view from a JSON
 * parameter string, attaches a listener that runs a script after each page load, and returns the
 * view as the fragment's root. onDestroyView drops the reference, so each new view creation builds
 * a fresh JdView.
 */
package com.dalvotia.app.ui.temai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalvotia.app.ui.BaseFragment;
import com.jd.andcomm.lifecycle.LoggerHolder;
import com.jd.kepler.nativelib.auth.sdk.JdView;

/**
 * 特卖Fragment，目前使用JdView的方式实现，也就是完全用webview实现
 */

public class TemaiFragment extends BaseFragment {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public static final int REQUEST_CODE = 7888;

    public JdView jdView;

    @Nullable
    @JavascriptInterface
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The JSON is assembled by hand with escaped quotes, so any value spliced into it must not
        // itself contain a quote character.
        String kparam = "{\"type\": \"5\"," +
                "\"url\":\"" + "" + "\"}";
        try {
            jdView = new JdView(kparam, getActivity());
            jdView.setPageListener(new JdView.IPageListener() {
                // Runs after every page finishes loading, so the nav element is hidden again on
                // each navigation inside the web view; the script uses jQuery-style $ syntax from
                // the loaded page.
                @Override
                public void onPageFinished(WebView view, String url) {
                    //隐藏相应的header
                    view.loadUrl("javascript:$('nav').hide();");
                }
            });
        } catch (Exception e) {
            // If construction throws, the error is only logged and jdView is still null, so no
            // view is returned.
            LoggerHolder.getLogger().error(e);
        }
        return jdView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the fragment's hold on the web view; onCreateView creates a new one if the view
        // is rebuilt.
        jdView = null;
    }

    @Override
    protected boolean needsPageTracking() {
        return true;
    }
}
