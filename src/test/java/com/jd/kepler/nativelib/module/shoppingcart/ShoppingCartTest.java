/*
 * Drives the cart page in Robolectric against StubServer, whose "kepler:cart" state holds the
 * server's cart lines. Each test empties that state, adds products through KeplerApi.addPdTCart
 * and waits until the server holds them. It then opens the cart the way KeplerApi.gotoCart does
 * and reads the expandable list's group and child views. Answers are not ready when a call
 * returns, so the checks go through waitFor or the cart helper, which polls until the adapter
 * shows the expected number of shop groups.
 */
package com.jd.kepler.nativelib.module.shoppingcart;

import static com.dalvotia.app.AppTest.texts;
import static com.dalvotia.app.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.kepler.nativelib.KeplerApi;
import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.ApplicationProxy;
import com.jd.kepler.nativelib.helper.AddressStore;
import com.jd.kepler.nativelib.module.product.cart.ShoppingCart;
import com.jd.kepler.nativelib.module.shoppingcart.ui.AddressChooseActivity;
import com.jd.kepler.nativelib.module.shoppingcart.ui.ShoppingCartNewActivity;
import com.jd.kepler.nativelib.widgets.JDDialog;
import com.jd.kepler.nativelib.widgets.LastSectionExpandListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;


import stubserver.StubData;
import stubserver.StubServer;

/** The cart screen against the stand-in server: products added headless, then shown, changed, deleted, settled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShoppingCartTest {

    /**
     * The Robolectric application of the running test, set in emptyCart and used to add products
     * and to find the latest popup window.
     */
    private Application app;

    @BeforeClass
    public static void startServer() {
        // Runs once for the class, before any test's setup, so every request the cart sends has a
        // server to answer it.
        StubServer.start();
    }

    @Before
    public void emptyCart() {
        // Emptying the server's cart first means each test sees only the lines it adds, which
        // keeps group counts and totals exact.
        StubData.state("kepler:cart").clear();
        app = RuntimeEnvironment.getApplication();
        // what KeplerApi.init does for the SDK's pages
        ApplicationProxy.setupApplication(app);
        // Clears the static preferences field of AddressStore so an area stored by an earlier test
        // is not carried into this one.
        AddressStore.prefs = null;
    }

    @Test
    public void addedProductsShowGroupedByShopWithPriceCountAndTotal() throws Exception {
        // Two of 100001 at ￥199 plus one 100002 make the first shop's 487.00, so 100002 costs
        // 89.00. With 200001 in the second shop the total becomes 615.00, so 200001 costs 128.00.
        // The cart count is 2 + 1 + 1 = 4.
        add("100001", 2);
        add("100002", 1);
        add("200001", 1);
        ShoppingCartNewActivity activity = openCart().get();
        ExpandableListAdapter cart = cart(activity, 2);

        assertEquals("自营", text(cart.getGroupView(0, true, null, list(activity)), R.id.cart_shop_group_name));
        View sku = cart.getChildView(0, 0, false, null, list(activity));
        assertEquals("自营 蓝牙耳机", text(sku, R.id.cart_single_product_name));
        assertEquals("￥199.00", text(sku, R.id.cart_single_product_price));
        assertEquals("2", text(sku, R.id.cart_single_product_et_num));
        // Child 2 of group 0 comes after that shop's two sku rows and carries the shop's payable
        // sum.
        assertEquals("应付:￥487.00", text(cart.getChildView(0, 2, true, null, list(activity)), R.id.cart_product_other_count_price_tv));
        assertEquals("好茶铺", text(cart.getGroupView(1, true, null, list(activity)), R.id.cart_shop_group_name));
        assertEquals("合计：￥615.00", text(activity.getWindow().getDecorView(), R.id.cart_count_price_tv));
        // the count is kept where the product page reads it
        assertEquals(4, ShoppingCart.getCartCount(activity));
        // the stock answer marks the sku with few left
        waitFor(() -> "仅剩3件".equals(text(cart(activity, 2).getChildView(0, 1, false, null, list(activity)), R.id.cart_single_product_stock_tip)));
    }

    @Test
    public void countAndCheckChangesShowTheServersAnswer() throws Exception {
        add("100001", 2);
        ShoppingCartNewActivity activity = openCart().get();
        // The plus tap sends the new count to the server, so the total is awaited rather than read
        // at once: 3 × 199 = 597.
        cart(activity, 1).getChildView(0, 0, false, null, list(activity)).findViewById(R.id.cart_single_product_num_add).performClick();
        waitFor(() -> "合计：￥597.00".equals(text(activity.getWindow().getDecorView(), R.id.cart_count_price_tv)));
        assertEquals("3", text(cart(activity, 1).getChildView(0, 0, false, null, list(activity)), R.id.cart_single_product_et_num));

        // Unchecking the only line leaves nothing to pay, so the total falls to 0.00.
        cart(activity, 1).getChildView(0, 0, false, null, list(activity)).findViewById(R.id.cart_single_product_cb).performClick();
        waitFor(() -> "合计：￥0.00".equals(text(activity.getWindow().getDecorView(), R.id.cart_count_price_tv)));
    }

    @Test
    public void choosingAnotherPromotionChangesTheLinesPromotionAndTheTotal() throws Exception {
        add("200001", 2);
        ShoppingCartNewActivity activity = openCart().get();
        TextView promotion = cart(activity, 1).getChildView(0, 0, false, null, list(activity)).findViewById(R.id.cart_single_product_promotion);
        assertEquals("促销", promotion.getText().toString());
        promotion.performClick();
        // the promotions' radio buttons have their positions as ids
        ShadowDialog.getLatestDialog().findViewById(1).performClick();
        // Two of 200001 at 128 make 256, so the promotion at position 1 takes 10 off to give 246,
        // and the shop's payable row follows it.
        waitFor(() -> "合计：￥246.00".equals(text(activity.getWindow().getDecorView(), R.id.cart_count_price_tv)));
        assertEquals("应付:￥246.00", text(cart(activity, 1).getChildView(0, 1, true, null, list(activity)), R.id.cart_product_other_count_price_tv));
        // The server records the chosen promotion's id on its first stored cart line.
        assertEquals("703", StubData.state("kepler:cart").get(0).get("promo").getAsString());
    }

    @Test
    public void giftsSuitsAndAChosenWarrantyShowInTheCart() throws Exception {
        add("100001", 1);
        add("100002", 1);
        // as the product page's pack list adds a pack: its id, then its skus
        new URL("http://kepler.shop.example/cart/addcmdy?commlist=3101_200001_200002,,1,,4,0,0").openStream().close();
        ShoppingCartNewActivity activity = openCart().get();
        ExpandableListAdapter cart = cart(activity, 2);
        // Child 1 of group 0 is the 100002 row, whose gift block must name its gift.
        assertTrue(texts(cart.getChildView(0, 1, false, null, list(activity)).findViewById(R.id.cart_single_must_gift_layout)).contains("Type-C 数据线"));
        assertEquals("优惠套装", text(cart.getChildView(1, 0, false, null, list(activity)), R.id.common_pack_title));
        // Child 1 of group 1 is the payable row after the pack, so that shop pays 438.00.
        assertEquals("应付:￥438.00", text(cart.getChildView(1, 1, true, null, list(activity)), R.id.cart_product_other_count_price_tv));
        // the warranties on offer come with the cart's answer
        waitFor(() -> warrantyButton(activity).getVisibility() == View.VISIBLE);
        warrantyButton(activity).performClick();
        Dialog warranties = ShadowDialog.getLatestDialog();
        warranties.findViewById(R.id.check).performClick();
        // Runs the main looper's pending tasks between the check and the close.
        shadowOf(Looper.getMainLooper()).idle();
        warranties.findViewById(R.id.raise_up_dialog_close).performClick();
        waitFor(() -> texts(cart(activity, 2).getChildView(0, 0, false, null, list(activity))).contains("延保1年"));
        // The shops' 288.00 (199 + 89) and 438.00 leave 29.00 of the 755.00 total above the
        // products, once the warranty is chosen.
        assertEquals("合计：￥755.00", text(activity.getWindow().getDecorView(), R.id.cart_count_price_tv));
    }

    /**
     * Looks the 100001 row up anew on each call, so polling always sees the current view and not
     * an old one.
     */
    private static View warrantyButton(ShoppingCartNewActivity activity) throws Exception {
        return cart(activity, 2).getChildView(0, 0, false, null, list(activity)).findViewById(R.id.cart_single_product_yb_but);
    }

    @Test
    public void deletingInEditModeEmptiesTheCart() throws Exception {
        add("100001", 1);
        ShoppingCartNewActivity activity = openCart().get();
        cart(activity, 1);
        // The title's right text switches the page to edit mode, where the select-all and delete
        // buttons live.
        activity.findViewById(R.id.common_title_right_tv).performClick();
        activity.findViewById(R.id.cart_select_all_button_edit).performClick();
        // the page ignores a second tap within 800 ms
        Thread.sleep(850);
        activity.findViewById(R.id.shopping_cart_edit_to_delete).performClick();
        ((JDDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // Both the server's cart and the empty-cart layout must show the deletion.
        waitFor(() -> StubData.state("kepler:cart").isEmpty() && activity.findViewById(R.id.cart_empty_main_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void settlingOpensCheckout() throws Exception {
        add("100001", 1);
        ShoppingCartNewActivity activity = openCart().get();
        // Used only as a wait until the one shop group has loaded.
        cart(activity, 1);
        activity.findViewById(R.id.cart_settle_accounts_but).performClick();
        // Polls until some activity has been started, then checks that it is the checkout page.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.jd.kepler.nativelib.module.trade.ui.NewFillOrderActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void specPopupShowsTheProductsSkuView() throws Exception {
        add("100001", 1);
        ShoppingCartNewActivity activity = openCart().get();
        cart(activity, 1);
        // The spec popup is opened in edit mode.
        activity.findViewById(R.id.common_title_right_tv).performClick();
        cart(activity, 1).getChildView(0, 0, false, null, list(activity)).findViewById(R.id.cart_single_product_property_layout).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        waitFor(() -> text(popup.getContentView(), R.id.popup_product_style_skuid).contains("100001"));
        // The popup's price uses the sign ¥ (U+00A5), while the cart rows use the full-width ￥
        // (U+FFE5).
        assertEquals("¥199.00", text(popup.getContentView(), R.id.popup_product_style_price));
    }

    @Test
    public void areaChosenFromTheCartIsShownThere() throws Exception {
        // The controller is kept so the cart page can be paused and resumed later.
        ActivityController<ShoppingCartNewActivity> cartPage = openCart();
        cartPage.get().findViewById(R.id.change_user_address).performClick();
        // Builds the area chooser from the intent the cart started, so it gets the cart's extras.
        AddressChooseActivity activity = Robolectric.buildActivity(AddressChooseActivity.class, shadowOf(cartPage.get()).getNextStartedActivity()).setup().get();
        ListView areas = activity.findViewById(R.id.listView_1);
        // Row 0 is tapped at the first two levels. The next level then lists two rows, and its row
        // 0 is the one tapped next.
        pick(areas, 0);
        waitFor(() -> areas.getAdapter().getCount() == 2 && "朝阳区".equals(areas.getAdapter().getItem(0)));
        pick(areas, 0);
        waitFor(() -> "三环到四环之间".equals(areas.getAdapter().getItem(1)));
        // Row 1 of the third level ends the choice and closes the chooser. It stores the province,
        // city and county ids joined by underscores, as in 1_72_2819.
        pick(areas, 1);
        assertTrue(activity.isFinishing());
        assertEquals("1_72_2819", AddressStore.getThirdAddressIds());
        // The cart's area label is checked only after its page has been paused and resumed.
        cartPage.pause().resume();
        assertEquals("北京 朝阳区 三环到四环之间", text(cartPage.get().getWindow().getDecorView(), R.id.user_address));
    }

    private ActivityController<ShoppingCartNewActivity> openCart() {
        // A plain host activity calls gotoCart, and the intent it records builds the cart page
        // with the extras the real call sets.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        KeplerApi.gotoCart(host);
        return Robolectric.buildActivity(ShoppingCartNewActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private void add(String skuId, int count) throws Exception {
        KeplerApi.addPdTCart(app, skuId, count, CartParams.getDashedLocation(), null, null);
        waitFor(() -> {
            // Reads the server state under its own lock while the server may change it. The check
            // is a substring match on the state's text.
            synchronized (StubData.state("kepler:cart")) {
                return StubData.state("kepler:cart").toString().contains(skuId);
            }
        });
    }

    private static void pick(ListView list, int position) {
        // Row ids equal positions here.
        list.performItemClick(null, position, position);
    }

    private static ExpandableListView list(ShoppingCartNewActivity activity) {
        // The cart's list widget wraps an ExpandableListView, whose adapter holds shop groups with
        // their lines as children.
        return ((LastSectionExpandListView) activity.findViewById(R.id.shopping_cart_list)).getRefreshableView();
    }

    private static ExpandableListAdapter cart(ShoppingCartNewActivity activity, int shops) throws Exception {
        // A group count equal to shops marks the server's answer as shown. Calls that ignore the
        // result use this only as a wait.
        waitFor(() -> list(activity).getExpandableListAdapter() != null && list(activity).getExpandableListAdapter().getGroupCount() == shops);
        return list(activity).getExpandableListAdapter();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view with that id is under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
