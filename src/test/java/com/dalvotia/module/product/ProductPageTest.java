/*
 * Drives the product detail screen against the stub server's products, cart, notice and review
 * data. open builds the page from a product_id extra and returns it once the rating label has been
 * drawn, which is the point the tests take as "product loaded". Tests that check server-side
 * effects take a list from StubData.state, clear it, then read that same list object after a
 * click, so what they read is what the stub stored.
 */
package com.dalvotia.module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.commonmodule.helper.address.FullDistrictHelper;
import com.dalvotia.app.AppTest;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.module.login.activity.LoginActivity_;
import com.dalvotia.module.product.activity.ProductDetailActivity_;
import com.dalvotia.module.product.activity.ProductImageActivity_;
import com.dalvotia.module.shoppingcart.helper.ShoppingCartHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import com.google.gson.JsonObject;

import stubserver.StubData;

/** The product page as the cart, favourites and order rows open it: add to cart, reviews, parameters, description. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest extends AppTest {

    /**
     * Shared with other tests that need a loaded product page; the id goes in as a long extra.
     */
    public static Activity open(long productId) throws Exception {
        Intent intent = new Intent().putExtra("product_id", productId);
        final Activity page = Robolectric.buildActivity(ProductDetailActivity_.class, intent).setup().get();
        // The "好评率" label appears only after the product data has come back, so callers can click
        // at once.
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("好评率"));
        return page;
    }

    @Test
    public void addsToCartFromProductPage() throws Exception {
        login();
        List<JsonObject> cart = StubData.state("oldcart:10001");
        // The server cart and the local helper are both emptied, so a buy count of exactly 1
        // afterwards proves one add from this click.
        cart.clear();
        ShoppingCartHelper.clear();
        Activity page = open(100001);
        assertTrue(texts(page.getWindow().getDecorView()).contains("自营 蓝牙耳机"));
        page.findViewById(R.id.order_detail_button_cart).performClick();
        waitFor(() -> ShoppingCartHelper.getBuyCount(100001) == 1);
        // The same add must also reach the stub server's cart as a line with buyCount 1.
        assertEquals(1, cart.get(0).get("buyCount").getAsInt());
    }

    @Test
    public void addingWithoutLoginAsksForLogin() throws Exception {
        // With no account the cart button must not add; it starts login for a result, which is
        // what the next lines read.
        LoginUtils.clearAccount();
        Activity page = open(100004);
        page.findViewById(R.id.order_detail_button_cart).performClick();
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
    }

    /** A product out of stock in the district shipped to (Pudong) takes an arrival notice. */
    @Test
    public void outOfStockProductTakesAnArrivalNotice() throws Exception {
        login();
        final List<JsonObject> notices = StubData.state("oldnotice:100001");
        notices.clear();
        // The shipping district is set before the page opens; for this district the product shows
        // the arrival-notice label instead of a plain add.
        FullDistrictHelper.setFullDistrict(new FullDistrictHelper.FullDistrictItem(2, 2, "上海", 78, "上海市", 2813, "浦东新区"));
        Activity page = open(100001);
        assertTrue(texts(page.getWindow().getDecorView()).contains("到货通知"));
        page.findViewById(R.id.order_detail_button_cart).performClick();
        // The click files a notice on the server instead of a cart line, so the cleared notice
        // list grows to one.
        waitFor(() -> notices.size() == 1);
    }

    /** The count field emptied, then the page left before the minimum is written back. */
    @Test
    public void leavingWithAnEmptyCount() throws Exception {
        // Built through the controller, not open, so the test can drive pause, stop and destroy
        // itself.
        ActivityController<ProductDetailActivity_> controller = Robolectric.buildActivity(ProductDetailActivity_.class,
                new Intent().putExtra("product_id", 100001L)).setup();
        final Activity page = controller.get();
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("好评率"));
        ((EditText) page.findViewById(R.id.item_detail_edittext_buy_count)).setText("");
        // Leaves while the count field is empty, before the page has written a minimum back into
        // it.
        controller.pause().stop().destroy();
        // Idles the main looper two seconds so any delayed work queued by the empty field runs
        // after destroy; the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void galleryOpensThePictureViewer() throws Exception {
        Activity page = open(100001);
        ((ViewGroup) page.findViewById(R.id.viewpager_product)).getChildAt(0).performClick();
        Intent pictures = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductImageActivity_.class.getName(), pictures.getComponent().getClassName());
        // The viewer is built from the very intent the gallery click started, so "1/3" shows it
        // opened on the first of three images.
        Activity viewer = Robolectric.buildActivity(ProductImageActivity_.class, pictures).setup().get();
        assertEquals("1/3", ((TextView) viewer.findViewById(R.id.product_image_index)).getText().toString());
    }

    @Test
    public void reviewsShowByKind() throws Exception {
        final Activity page = open(100001);
        assertTrue(texts(page.getWindow().getDecorView()).contains("好评率50%"));
        page.findViewById(R.id.btn_product_commend).performClick();
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("音质很好"));
        page.findViewById(R.id.item_review_tab_unsatisfy).performClick();
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("左耳没声音"));
    }

    @Test
    public void parametersAndDescription() throws Exception {
        final Activity page = open(100001);
        page.findViewById(R.id.btn_product_param).performClick();
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("蓝牙 5.0"));
        // Closes the parameter view so the intro button is reachable again.
        page.onBackPressed();
        page.findViewById(R.id.btn_product_intro).performClick();
        // Both the WebView and its loaded HTML arrive later, so the wait needs both before the
        // data is read.
        waitFor(() -> findWebView(page.getWindow().getDecorView()) != null
                && shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data.contains("轻巧入耳"));
    }
}
