/*
 * Drives the SDK's sign-in through its web shell activity with Robolectric shadows, building each
 * next activity from the intent the previous step recorded. The first test feeds the web client a
 * sign-in URL, follows the app authorization into AuthSuccessActivity, hands a code to the code
 * URL, polls until KeplerApi reports a login, then signs out. The second checks which hosts get
 * the stored token as a cookie when pages open in the web shell. StubServer is started once for
 * the class.
 */
package com.jd.kepler.nativelib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dalvotia.app.login.AppAuthorizationActivity;
import com.jd.kepler.nativelib.auth.login.AuthSuccessActivity;
import com.jd.kepler.nativelib.auth.sdk.WebViewActivity;
import com.jd.kepler.nativelib.auth.sdk.util.AuthConstants;
import com.jd.kepler.nativelib.auth.sdk.util.SharedPrefs;
import com.jd.kepler.nativelib.common.utils.HttpGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static com.dalvotia.app.AppTest.findWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void aPageAskingForSignInOpensTheH5AuthorizationWhoseCodeSignsInAndLogoutSignsOut() throws Exception {
        // Re-runs init after clearing the SDK's init state, through KeplerTests.
        Application app = KeplerTests.start();
        KeplerApi.gotoWeb("http://kepler.jd.com/order/order_list");
        // gotoWeb only records an intent on the application; building the activity from that
        // intent is what opens the page.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = findWebView(page.getWindow().getDecorView());
        // The page asks for sign-in: the SDK starts the app's authorization, whose stand-in answers with the H5 fallback.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AuthConstants.oauthSdkUrl + "?flag=1001&redirect_url=http%3A%2F%2Fkepler.jd.com%2Forder%2Forder_list");
        Intent authorization = shadowOf(page).getNextStartedActivity();
        assertEquals(AppAuthorizationActivity.class.getName(), authorization.getComponent().getClassName());
        Activity standIn = Robolectric.buildActivity(AppAuthorizationActivity.class, authorization).setup().get();
        // Only once the success activity has been set up does the test expect the web view to be
        // on the authorize URL with the configured client id.
        Robolectric.buildActivity(AuthSuccessActivity.class, shadowOf(standIn).getNextStartedActivity()).setup();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(AuthConstants.authorizeUrl + "response_type=code&client_id=YOUR_KEPLER_APP_KEY"));
        // The authorization page hands its code to the redirect url.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AuthConstants.codeUrl + "?code=c0de&" + AuthConstants.stateParam);
        // Up to 800 rounds of 50 ms, about 40 s, idling the main looper each time so the callbacks
        // of the code exchange can run.
        for (int i = 0; i < 800 && !KeplerApi.isLogin(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(KeplerApi.getKeplerToken().startsWith("kt"));
        assertTrue(HttpGroup.hasToken());
        assertEquals("http://kepler.jd.com/order/order_list", shadowOf(web).getLastLoadedUrl());
        // exitLogin has to clear both the SDK's login state and the HttpGroup token.
        KeplerApi.exitLogin();
        assertFalse(KeplerApi.isLogin());
        assertFalse(HttpGroup.hasToken());
    }

    @Test
    public void theTokenCookieGoesToTheShopPagesButNotToAnOtherSite() throws Exception {
        Application app = KeplerTests.start();
        // The token is written straight into the SDK's preferences as if signed in, skipping the
        // flow of the test above.
        SharedPrefs.getInstance().putString(app, "token", "kt1");
        KeplerApi.gotoWeb("http://kepler.jd.com/order/order_list");
        Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(CookieManager.getInstance().getCookie("http://kepler.jd.com").contains("token=kt1"));
        KeplerApi.gotoWeb("http://www.example.org/news");
        Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // null means no cookie of any kind is set for the other host, not only no token.
        assertNull(CookieManager.getInstance().getCookie("http://www.example.org"));
    }
}
