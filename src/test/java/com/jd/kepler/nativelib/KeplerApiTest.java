/*
 * Checks KeplerApi's entry points after a fresh init: the stored app key, how process routes
 * command JSON by type, product URLs in the web shell, adding to the cart, the useWeb switch, an
 * unreachable HTTPS request and error log upload. The asynchronous tests share one pattern: a
 * callback fills an array, and the test sleeps and idles the main looper until the array is set or
 * the count runs out. StubServer starts once per class, and KeplerTests.start re-inits the SDK
 * before every test.
 */
package com.jd.kepler.nativelib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jd.kepler.nativelib.auth.login.OnCartResponseListener;
import com.jd.kepler.nativelib.auth.sdk.WebViewActivity;
import com.jd.kepler.nativelib.auth.sdk.util.ErrorLogUploader;
import com.jd.kepler.nativelib.common.NetworkErrorHandler;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.common.utils.HttpRequestQueue;
import com.jd.kepler.nativelib.module.product.ui.ProductDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubData;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static com.dalvotia.app.AppTest.findWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeplerApiTest {

    /**
     * The application from KeplerTests.start; gotoWeb and process with this context start their
     * activities on it, so tests read the next started intent here.
     */
    private Application app;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void start() throws Exception {
        app = KeplerTests.start();
    }

    @Test
    public void initStoresTheAppKeysAndReportsSuccess() {
        // Checked right after start, so onSuccess must already have run by the time init returns.
        assertTrue(KeplerTests.initialised);
        // "auth_shared" is the preferences file where init saves the key; mode 0 is MODE_PRIVATE.
        assertEquals("YOUR_KEPLER_APP_KEY", app.getSharedPreferences("auth_shared", 0).getString("appkey", null));
    }

    @Test
    public void commandsOpenTheProductPageOrTheWebShell() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 1 with a sku starts the native product page from host, with the sku as the long
        // extra "id".
        KeplerApi.process(host, "{\"type\":\"1\",\"sku\":\"100001\"}");
        Intent product = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(100001L, product.getLongExtra("id", 0));
        KeplerApi.process(host, "{\"type\":\"4\",\"url\":\"http://kepler.jd.com/order/order_list\"}");
        // Unlike the product page, the type 4 intent is read from the application, not from host.
        assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        try {
            // An unknown type has to throw IllegalArgumentException; reaching the next line means
            // it was accepted.
            KeplerApi.process(host, "{\"type\":\"9\"}");
            throw new AssertionError("type 9 accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void webShellLoadsPagesAndOpensProductsNatively() {
        WebViewActivity page = openWeb("http://kepler.jd.com/order/order_list");
        assertEquals("http://kepler.jd.com/order/order_list", shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
        // A product URL in the web shell is not shown as a page; the activity starts the native
        // product page with the sku from the query.
        page = openWeb("http://kepler.jd.com/item?sku=100001");
        Intent product = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(100001L, product.getLongExtra("id", 0));
    }

    private WebViewActivity openWeb(String url) {
        KeplerApi.gotoWeb(url);
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void addToCartWithoutAPageAddsToTheStandInsCart() throws Exception {
        final String[] result = new String[2];
        // On success errId is "0". The count is only required to be at least the quantity 2, since
        // the cart may still hold items from earlier tests.
        KeplerApi.addPdTCart(app, "100001", 2, "", "", new OnCartResponseListener() {
            @Override
            public void onSuccess(String errId, String cartNum) {
                result[0] = errId;
                result[1] = cartNum;
            }

            @Override
            public void onFailed() {
                // "failed" also ends the wait, but then fails the check against "0".
                result[0] = "failed";
            }
        });
        for (int i = 0; i < 800 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("0", result[0]);
        assertTrue(Integer.parseInt(result[1]) >= 2);
    }

    @Test
    public void theHostCanSwitchProductsToTheWebPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // useWeb is a static switch; the finally resets it so later tests get native product pages
        // again.
        KeplerApi.useWeb(true);
        try {
            KeplerApi.process(host, "{\"type\":\"1\",\"sku\":\"100001\"}");
            KeplerApi.process(app, "{\"type\":\"1\",\"sku\":\"100002\"}");
        } finally {
            KeplerApi.useWeb(false);
        }
        // Both intents are read from the application, and the one for sku 100002 comes out first;
        // with useWeb on, type 1 leads to WebViewActivity with the item URL in its "params" extra.
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("params").contains("http://kepler.jd.com/item?sku=100002"));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("params").contains("http://kepler.jd.com/item?sku=100001"));
    }

    @Test
    public void anHttpsRequestThatCannotConnectReportsItsError() throws Exception {
        final HttpGroup.HttpError[] error = new HttpGroup.HttpError[1];
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        // Port 1 on loopback, where the test expects the connection to fail.
        params.setUrl("https://127.0.0.1:1/none");
        params.addCallback(new NetworkErrorHandler() {
            @Override
            public void onEnd(HttpGroup.HttpResponse response) {
            }

            @Override
            public void onError(HttpGroup.HttpError e) {
                error[0] = e;
            }
        });
        // Queued through the HttpRequestQueue singleton; the wait below allows up to 400 rounds of
        // 25 ms, about 10 s.
        HttpRequestQueue.getInstance().add(params);
        for (int i = 0; i < 400 && error[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(error[0]);
    }

    @Test
    public void errorsAreReportedToTheLogServer() throws Exception {
        // The reported text has to reach the "kepler:log" state that StubData keeps, which is
        // polled until it is no longer empty.
        ErrorLogUploader.report("broken page 42");
        for (int i = 0; i < 800 && StubData.state("kepler:log").isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(StubData.state("kepler:log").toString().contains("broken page 42"));
    }
}
