/*
 * Opens the SDK's native product page the way the host does, through KeplerApi.process with a type
 * 1 command, and checks what each of its floors shows once loaded. open waits, sleeping and idling
 * the main looper, until the title, comments and promotions are in. Tests then click through to
 * the cart, checkout, coupons, comments, gallery and pack list, building each next activity from
 * the intent the page recorded. The last test drives PullToSwitchLayout with synthetic touch
 * events, and launch re-inits the SDK for every page.
 */
package com.jd.kepler.nativelib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.dalvotia.app.AppTest;
import com.jd.kepler.nativelib.module.Navigator;
import com.jd.kepler.nativelib.module.product.bridge.PDDataLoader;
import com.jd.kepler.nativelib.module.product.cart.ShoppingCart;
import com.jd.kepler.nativelib.module.product.ui.CommentListActivity;
import com.jd.kepler.nativelib.module.product.ui.ImageActivity;
import com.jd.kepler.nativelib.module.product.ui.ProductDetailActivity;
import com.jd.kepler.nativelib.module.product.ui.ProductPacksListActivity;
import com.jd.kepler.nativelib.module.product.ui.view.ThirdAddressView;
import com.jd.kepler.nativelib.module.trade.ui.NewFillOrderActivity;
import com.jd.kepler.nativelib.widgets.PullToSwitchLayout;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshLoadMoreListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tencent.stat.StatConfig;

import java.lang.reflect.Field;

import stubserver.StubData;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static com.dalvotia.app.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductDetailTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** The product page as the host opens it (KeplerApi.process type 1), loaded. */
    static ProductDetailActivity open(String sku, String name) throws Exception {
        // The page is returned even if the wait runs out, so the callers' assertions show what was
        // missing.
        ProductDetailActivity page = launch(sku);
        TextView title = page.findViewById(R.id.detail_desc_description);
        ViewGroup comments = page.findViewById(R.id.pd_comment_list_layout);
        ViewGroup promotions = page.findViewById(R.id.detail_promotion_expand_layout);
        // the page's floors load in parallel; the packs come last, after the promotions
        for (int i = 0; i < 800 && !(title.getText().toString().equals(name) && comments.getChildCount() > 0
                && promotions.getChildCount() > 1); i++) {
            // Up to 800 rounds of 25 ms, about 20 s; more than one promotion child is required
            // because the pack row read later sits at index 1.
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        return page;
    }

    /**
     * The page is built from the intent process left on host; nothing has loaded at this point, so
     * callers do their own waiting.
     */
    private static ProductDetailActivity launch(String sku) throws Exception {
        KeplerTests.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        KeplerApi.process(host, "{\"type\":\"1\",\"sku\":\"" + sku + "\"}");
        return Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void everyProductTheStandInSellsOpensItsPage() throws Exception {
        // Read by reflection because productManager is private; it holds the PDDataLoader whose
        // promotion wrapper shows that the promotion step has run.
        Field loader = ProductDetailActivity.class.getDeclaredField("productManager");
        loader.setAccessible(true);
        // Every entry of StubData's "cart_skus" list has to open and load; each turn re-inits the
        // SDK through launch.
        for (JsonElement sku : StubData.list("cart_skus")) {
            ProductDetailActivity page = launch(sku.getAsJsonObject().get("skuId").getAsString());
            TextView title = page.findViewById(R.id.detail_desc_description);
            // the page reads the promotions (PDDataLoader's PromotionStep) after the product and its coupons
            waitFor(() -> title.getText().toString().equals(sku.getAsJsonObject().get("name").getAsString())
                    && ((PDDataLoader) loader.get(page)).getPromotionWrapper() != null
                    && ((PDDataLoader) loader.get(page)).getPromotionWrapper().getPromotionInfoNewlist() != null);
        }
    }

    @Test
    public void productOpenedByTheHostShowsTheStandInsProduct() throws Exception {
        ProductDetailActivity page = open("100001", "自营 蓝牙耳机");
        assertEquals("自营 蓝牙耳机", ((TextView) page.findViewById(R.id.detail_desc_description)).getText().toString());
        // The price text carries the currency sign, a space and two decimals.
        assertEquals("¥ 199.00", ((TextView) page.findViewById(R.id.detail_price)).getText().toString());
        assertEquals(3, ((ViewPager) page.findViewById(R.id.detail_image_pager)).getAdapter().getCount());
        assertEquals("3人评价", ((TextView) page.findViewById(R.id.pd_comment_count)).getText().toString());
        // The page shows two comment rows while the count text says three; all three are checked
        // in allCommentsListTheProductsComments.
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.pd_comment_list_layout)).getChildCount());
        assertEquals("满199减20.0", ((TextView) ((ViewGroup) page.findViewById(R.id.pd_coupon_layout)).getChildAt(0)).getText().toString());
        assertEquals("满199元减20元", ((TextView) page.findViewById(R.id.detail_promotion_show_gift_text)).getText().toString());
        ViewGroup promotions = page.findViewById(R.id.detail_promotion_expand_layout);
        // Index 1 of the expanded promotions is the pack row, whose description is checked for
        // "29.0".
        TextView pack = promotions.getChildAt(1).findViewById(R.id.pd_promotion_expand_item_desc);
        assertTrue(pack.getText().toString().contains("29.0"));
        TextView style = page.findViewById(R.id.detail_style_content);
        // The style text can arrive later than what open waits for, so it gets its own wait of up
        // to about 5 s.
        for (int i = 0; i < 200 && !style.getText().toString().contains("可选延保"); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(style.getText().toString().contains("可选延保"));
        ThirdAddressView sendTo = page.findViewById(R.id.pd_sendto_layout);
        int rows = sendTo.getChildCount();
        // refresh must not add rows a second time: the child count is the same before and after.
        sendTo.refresh();
        assertEquals(rows, sendTo.getChildCount());

        TextView cartCount = page.findViewById(R.id.shopcar_number);
        // The cart badge stays hidden until an add succeeds, so the wait is on its visibility.
        page.findViewById(R.id.add_2_car).performClick();
        for (int i = 0; i < 800 && cartCount.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, cartCount.getVisibility());
        // At least 1 rather than exactly 1, because the cart may hold items added by earlier
        // tests.
        assertTrue(Integer.parseInt(cartCount.getText().toString()) >= 1);
    }

    @Test
    public void buyNowGoesToCheckout() throws Exception {
        ProductDetailActivity page = open("100001", "自营 蓝牙耳机");
        page.findViewById(R.id.buy_now).performClick();
        Intent next = null;
        // The checkout intent may only be started after the looper runs, so it is read again on
        // every round.
        for (int i = 0; i < 800 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
            next = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(NewFillOrderActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aCouponOfThePageCanBeTaken() throws Exception {
        ProductDetailActivity page = open("100001", "自营 蓝牙耳机");
        ViewGroup floor = page.findViewById(R.id.pd_coupon_layout);
        // Waits for the coupon floor to have a row before the coupon dialog is opened.
        for (int i = 0; i < 800 && floor.getChildCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        page.findViewById(R.id.detail_coupon_layout).performClick();
        // The dialog is the latest one Robolectric recorded; populateItems makes the ListView
        // create its rows, so getChildAt(1) exists.
        ListView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.pd_coupon_listview);
        shadowOf(coupons).populateItems();
        // Clicks the second coupon; the toast expected from it is the text of R.string.coupon999.
        coupons.performItemClick(coupons.getChildAt(1), 1, 1);
        for (int i = 0; i < 800 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(page.getString(R.string.coupon999), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allCommentsListTheProductsComments() throws Exception {
        ProductDetailActivity page = open("100001", "自营 蓝牙耳机");
        page.findViewById(R.id.pd_good_comment_layout).performClick();
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshLoadMoreListView) comments.findViewById(R.id.listview_comment)).getRefreshableView();
        // Header and footer views count toward the adapter's total, so the three comments are
        // expected on top of them, and the first comment row is at getHeaderViewsCount().
        int frame = list.getHeaderViewsCount() + list.getFooterViewsCount();
        for (int i = 0; i < 800 && (list.getAdapter() == null || list.getAdapter().getCount() < frame + 3); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(frame + 3, list.getAdapter().getCount());
        // Each row shows the day its comment was made.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("2026-12-01", ((TextView) row.findViewById(R.id.tv_pub_time)).getText().toString());
    }

    @Test
    public void galleryShowsTheProductsImages() throws Exception {
        ProductDetailActivity page = open("100001", "自营 蓝牙耳机");
        ViewPager images = page.findViewById(R.id.detail_image_pager);
        // Clicking the first image starts the gallery, which has to hold all three images.
        images.getChildAt(0).findViewById(R.id.image_item).performClick();
        ImageActivity gallery = Robolectric.buildActivity(ImageActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals(3, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void packListAddsAPackToTheCart() throws Exception {
        // The cart state is emptied first, so the count can only become non-zero through the pack
        // added here.
        StubData.state("kepler:cart").clear();
        ProductDetailActivity page = open("200001", "好茶铺 西湖龙井 250g");
        ViewGroup promotions = page.findViewById(R.id.detail_promotion_expand_layout);
        // The last promotion row opens the pack list.
        promotions.getChildAt(promotions.getChildCount() - 1).performClick();
        ProductPacksListActivity packs = Robolectric.buildActivity(ProductPacksListActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ViewGroup list = packs.findViewById(R.id.pd_packlist_container);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.pack_add2car_btn).performClick();
        // Polls ShoppingCart's count until the add has landed.
        for (int i = 0; i < 800 && ShoppingCart.getCartCount(packs) == 0; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(ShoppingCart.getCartCount(packs) > 0);
        // settled as the cart does: the pack is ordered at its price
        Navigator.openFillOrder(packs, false, true);
        // Checkout is built from the intent that openFillOrder left on packs; its settle count
        // text has to come to contain "438".
        NewFillOrderActivity checkout = Robolectric.buildActivity(NewFillOrderActivity.class, shadowOf(packs).getNextStartedActivity()).setup().get();
        waitFor(() -> AppTest.texts(checkout.findViewById(R.id.settle_count)).contains("438"));
    }

    @Test
    public void productPageReportsItsShowingToAnalytics() throws Exception {
        // Points the analytics library at a known preferences file, so the test can read the show
        // counter it keeps there.
        StatConfig.setMTAPreferencesFileName("kepler_mta");
        ProductDetailActivity page = open("100001", "自营 蓝牙耳机");
        assertTrue(page.getSharedPreferences("kepler_mta", 0).getInt("Show_ProductDetails", 0) > 0);
    }

    /** Dragging up switches to the details only from the top page's end; before it, the top page (a scroll view) just scrolls. */
    @Test
    public void draggingUpShowsTheDetailsOnlyFromTheTopPagesEnd() throws Exception {
        ProductDetailActivity page = open("100001", "自营 蓝牙耳机");
        PullToSwitchLayout pull = page.findViewById(R.id.flipLayout);
        ScrollView top = (ScrollView) ((ViewGroup) page.findViewById(R.id.fragment_container_1)).getChildAt(0);
        // Touches start at the middle of the layout, and the scaled touch slop is used as the step
        // size.
        int slop = ViewConfiguration.get(page).getScaledTouchSlop(), x = pull.getWidth() / 2, y = pull.getHeight() / 2;
        // One down, three moves and one up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // at the end first: a drag that the scroll view takes leaves it flinging, and Robolectric draws no frame to end that
        for (int atEnd = 1; atEnd >= 0; atEnd--) {
            // Back to the top page, without animation, before each drag.
            pull.setCurrentPosition(0, false);
            // With atEnd 1 the scroll goes by the content's full height, which is clamped to the
            // end; with atEnd 0 it stays at the top, where it can still scroll down.
            top.scrollTo(0, atEnd * top.getChildAt(0).getHeight());
            // The precondition for each pass: canScrollVertically(1) is false only at the end.
            assertEquals(atEnd == 0, top.canScrollVertically(1));
            for (int i = 0; i < actions.length; i++) {
                // Event i is at time i*10 ms and at y - 2*i*slop, so each step goes up by twice
                // the slop; with a slop of 8, the moves are at y-16, y-32 and y-48 and the up at
                // y-64.
                pull.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], x, y - 2 * i * slop, 0));
            }
            // Position 1, the details, only when the drag began at the end; 0 when the scroll view
            // took the drag.
            assertEquals(atEnd, pull.getCurrentPosition());
        }
    }
}
