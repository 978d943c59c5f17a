/*
 * Checks that a web jump from any activity starts the in-app web page, which loads the given URL.
 */
package com.dalvotia.app.login.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.dalvotia.R;
import com.dalvotia.app.JumpRouter;

import com.dalvotia.app.AppTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A "web" jump opens the in-app web page on its URL. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends AppTest {

    @Test
    public void webJumpLoadsThePage() {
        // A plain Activity is enough as host, since only the start it makes is read.
        Activity host = Robolectric.setupActivity(Activity.class);
        JumpRouter.dispatchJump(host, "web", "http://m.shop.example/act/1.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // The web view's shadow records the last URL passed to load, with no network needed.
        assertEquals("http://m.shop.example/act/1.html", shadowOf(web).getLastLoadedUrl());
    }
}
