/*
 * Opens the order screens the way their hosts do, with user 10001 signed in, one address in the
 * stub's address book and the cart and order list emptied before every test. Static helpers call
 * the stub server's JSON API over HTTP to fill the cart or create an order, wait for conditions,
 * search the latest dialog for text and click views by label; InvoiceTest uses addToCart as well.
 * The tests cover what the checkout, buy-now and flash-sale confirm pages show and which order
 * they store, the points cap, paging past an empty month, the list's buttons, the detail page and
 * the virtual-goods list. Most of them read the stub's stored orders through the orders field.
 */
package com.dalvotia.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.base.PullToRefreshTest;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.module.evaluate.activity.OrderEvaluateActivity;
import com.dalvotia.module.login.entity.IntentTags;
import com.dalvotia.module.order.activity.OrderActivity_;
import com.dalvotia.module.order.activity.OrderConfirmActivity;
import com.dalvotia.module.order.activity.OrderDetailActivity_;
import com.dalvotia.module.order.entity.OrderStateType;
import com.dalvotia.module.order.entity.OrderType;
import com.dalvotia.module.product.activity.ProductDetailActivity_;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshListView;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import stubserver.StubData;

/** The order screens as their hosts start them, against the stand-in server: checkout, flash sale, lists, detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest extends AppTest {

    /**
     * The stub's order list for user 10001. The tests read it after submitting or cancelling, so
     * they depend on it being the list the server changes; signIn empties it.
     */
    private List<JsonObject> orders;

    @Before
    public void signIn() throws Exception {
        login();
        // The book is cleared and given exactly one address, whose name the tests expect as the
        // order's receiver and whose name and mobile show on the confirm page.
        List<JsonObject> book = StubData.state("old:address:10001");
        book.clear();
        JsonObject address = new JsonObject();
        address.addProperty("aid", "1");
        address.addProperty("name", "张三");
        address.addProperty("mobile", "13800000001");
        address.addProperty("phone", "");
        address.addProperty("district", "2");
        address.addProperty("address", "上海市徐汇区漕溪北路 1 号");
        address.addProperty("zipcode", "200030");
        address.addProperty("workplace", "");
        book.add(address);
        StubData.state("oldcart:10001").clear();
        orders = StubData.state("oldorders:10001");
        orders.clear();
    }

    static String mc(String query) throws Exception {
        // Each query gets "&uid=10001" appended, so every call acts for the signed-in user;
        // try-with-resources closes the stream even if reading fails.
        try (InputStream in = new URL("http://mc.shop.example/json.php?" + query + "&uid=10001").openStream()) {
            // The "\\A" delimiter matches only at the start of the input, so next() returns the
            // whole body as one token; an empty body makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    public static void addToCart(String pid, int count) throws Exception {
        // ids is a single record of fields joined by "|", percent-encoded as %7C: for pid 100001
        // and count 2 it reads 100001|2|100001|0||0|0.
        mc("mod=shoppingcart&act=addProducts&ids=" + pid + "%7C" + count + "%7C" + pid + "%7C0%7C%7C0%7C0");
    }

    /** Waits, letting the clock run (list rows are laid out on frames), until the condition holds. */
    public static void waitFor(Condition condition) throws Exception {
        // Passes a 50 ms Duration along with the condition to the two-argument waitFor.
        waitFor(Duration.ofMillis(50), condition);
    }

    static boolean dialogShows(String text) {
        // Only the latest dialog is searched, and the method does not check whether it is still
        // showing.
        return ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }

    public static String placeOrder() throws Exception {
        addToCart("100002", 1);
        // The callers run this after signIn emptied the cart, so the cart holds only 100002. The
        // reply's data.orderId is returned, and org.json throws JSONException if either key is
        // missing.
        return new JSONObject(mc("mod=order&act=create")).getJSONObject("data").getString("orderId");
    }

    /** The cart's "结算": the confirm page shows address, products and amount; submitting places the order and pays it (unpaid). */
    @Test
    public void cartCheckoutPlacesTheOrder() throws Exception {
        addToCart("100001", 2);
        Activity screen = Robolectric.buildActivity(OrderConfirmActivity.class).setup().get();
        // The product's name appears once the confirm page has loaded, so the texts read next are
        // complete.
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("自营 蓝牙耳机"));
        String shown = texts(screen.getWindow().getDecorView());
        // Name and mobile are separated by two spaces; "可用积分 70" is the user's point balance,
        // which the points test below also relies on.
        assertTrue(shown, shown.contains("张三  13800000001"));
        assertTrue(shown, shown.contains("可用积分 70"));
        ((EditText) screen.findViewById(R.id.orderconfirm_beizhu_editText)).setText("请尽快");
        screen.findViewById(R.id.orderconfirm_button_submit).performClick();

        // The "未支付" dialog comes at the end of the submit, so the stored order is complete by then
        // and is checked field by field.
        waitFor(() -> dialogShows("未支付"));
        assertEquals(1, orders.size());
        assertEquals("请尽快", orders.get(0).get("comment").getAsString());
        assertEquals("张三", orders.get(0).get("receiver").getAsString());
        // buyNum is the cart's count of 2 for 100001.
        assertEquals(2, orders.get(0).get("buyNum").getAsInt());
        // A cart checkout empties the cart, unlike buy now below.
        assertTrue(StubData.state("oldcart:10001").isEmpty());
        assertFalse(((Button) screen.findViewById(R.id.orderconfirm_button_submit)).isEnabled());
    }

    /** Buy now (the product page's extras) confirms and orders that product alone; the cart stays. */
    @Test
    public void buyNowOrdersOnlyThatProduct() throws Exception {
        addToCart("100001", 1);
        // These extras ask for product 100003 three times; the 100001 already in the cart must not
        // appear on this page.
        Intent intent = new Intent().putExtra(OrderConfirmActivity.REQUEST_PRODUCT_ID, 100003L)
                .putExtra(OrderConfirmActivity.REQUEST_PRODUCT_BUYNUM, 3);
        Activity screen = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("羊毛手套  ×3"));
        assertFalse(texts(screen.getWindow().getDecorView()).contains("蓝牙耳机"));
        screen.findViewById(R.id.orderconfirm_button_submit).performClick();
        waitFor(() -> orders.size() == 1);
        assertEquals("100003", orders.get(0).getAsJsonArray("products").get(0).getAsJsonObject().get("productCharId").getAsString());
        // The cart still holds its single entry, so buy now left it alone.
        assertEquals(1, StubData.state("oldcart:10001").size());
    }

    /** Points beyond the balance are cut back to it, with a warning, and the amount to pay (and the order's) drops by 10 fen a point. */
    @Test
    public void pointsAreCappedAndTakenOffTheAmount() throws Exception {
        addToCart("100001", 1);
        Activity screen = Robolectric.buildActivity(OrderConfirmActivity.class).setup().get();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("可用积分 70"));
        EditText points = screen.findViewById(R.id.orderconfirm_point_value);
        points.setText("500");
        // The 500 is cut back to the balance of 70 at once, before any submit.
        assertEquals("70", points.getText().toString());
        // 70 points at 10 fen each take 700 fen, that is ¥7.00, off the amount, and the amount
        // shown becomes 192.00.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("使用 70 积分，抵扣 ¥7.00"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("192.00"));
        screen.findViewById(R.id.orderconfirm_button_submit).performClick();
        waitFor(() -> orders.size() == 1);
        // The order's cash is in fen, so 19200 matches the 192.00 shown.
        assertEquals(19200, orders.get(0).get("cash").getAsLong());
    }

    /** A month without orders does not end the list: paging goes on to the older orders. */
    @Test
    public void olderOrdersFollowAnEmptyMonth() throws Exception {
        String id = placeOrder();
        // orderDate is in seconds, and 60 * 24 * 3600 is 5,184,000 s, so the order dates from 60
        // days ago, never within the current month; the list must page past months with no orders
        // to show its id.
        orders.get(0).addProperty("orderDate", System.currentTimeMillis() / 1000 - 60L * 24 * 3600);
        Intent intent = new Intent().putExtra(OrderStateType.class.getSimpleName(), OrderStateType.ALL)
                .putExtra(OrderType.class.getSimpleName(), OrderType.REAL);
        Activity screen = Robolectric.buildActivity(OrderActivity_.class, intent).setup().get();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains(id));
    }

    /**
     * The rows' buttons: review, on the orders to review (the user's delivered one), opens the order's evaluation; a
     * confirmed cancel cancels a placed order.
     */
    @Test
    public void orderRowReviewsAndCancels() throws Exception {
        String id = placeOrder();
        Intent intent = new Intent().putExtra(OrderStateType.class.getSimpleName(), OrderStateType.WAIT_EVALUATE)
                .putExtra(IntentTags.mIsInEvaluate.toString(), true);
        Activity reviewable = Robolectric.buildActivity(OrderActivity_.class, intent).setup().get();
        // This list shows the user's delivered order, marked "已签收", while the order just placed
        // has not been delivered and must not appear.
        waitFor(() -> texts(reviewable.getWindow().getDecorView()).contains("已签收"));
        assertFalse(texts(reviewable.getWindow().getDecorView()).contains(id));
        // findViewById returns the first review button in the view tree.
        reviewable.findViewById(R.id.btn_order_to_evaluate).performClick();
        assertEquals(OrderEvaluateActivity.class.getName(), shadowOf(reviewable).getNextStartedActivity().getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(OrderActivity_.class, new Intent()
                .putExtra(OrderStateType.class.getSimpleName(), OrderStateType.ALL).putExtra(OrderType.class.getSimpleName(), OrderType.REAL)).setup().get();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains(id));
        screen.findViewById(R.id.btn_order_to_cancle).performClick();
        // The yes button of the cancel confirmation is found by its label in the latest dialog.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.btn_yes));
        // orders.get(0) is the order placed above, because signIn emptied the list; its
        // status_name becomes "已取消" once the server has handled the cancel.
        waitFor(() -> "已取消".equals(orders.get(0).get("status_name").getAsString()));
    }

    static void click(View view, String text) {
        // contentEquals compares the whole text, so a label that merely contains the text is not
        // clicked. The recursion goes into every child, so every matching view is clicked, not
        // only the first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The list's tap: the detail shows the order and its flow. */
    @Test
    public void orderDetailShowsItsFlow() throws Exception {
        String id = placeOrder();
        Intent intent = new Intent().putExtra(IntentTags.orderCharId.toString(), id);
        Activity screen = Robolectric.buildActivity(OrderDetailActivity_.class, intent).setup().get();
        // The first step of the flow appears once the detail page has loaded; the id and the cash
        // are read after that.
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("您提交了订单，请等待付款"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains(id));
        // One 100002 at 89.00 gives an order cash of ¥89.00.
        assertEquals("¥89.00", ((TextView) screen.findViewById(R.id.textview_orderdetail_cash)).getText().toString());
    }

    /** The product page's flash-sale button: the sale's confirm page at its price, submit, poll, then pay (unpaid). */
    @Test
    public void flashSaleCheckoutPlacesTheOrder() throws Exception {
        Activity page = Robolectric.buildActivity(ProductDetailActivity_.class, new Intent().putExtra("product_id", 100002L)).setup().get();
        Button qiang = page.findViewById(R.id.order_detail_button_qiang);
        // The button must be shown and carry its sale label before the click.
        waitFor(() -> qiang.isShown() && "立即抢购".contentEquals(qiang.getText()));
        qiang.performClick();
        Activity screen = start(page);
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("自营 移动电源 10000mAh"));
        // The confirm page shows the sale price of 69.00, not the 89.00 the same product costs in
        // a normal order.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("69.00"));
        Button submit = screen.findViewById(R.id.orderqiangconfirm_button_submit);
        // With the address from signIn, submit is enabled, unlike in the test without an address
        // below.
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitFor(() -> dialogShows("未支付"));
        assertEquals("张三", orders.get(0).get("receiver").getAsString());
        // The stored product carries the sale price in showPriceStr.
        assertEquals("69.00", orders.get(0).getAsJsonArray("products").get(0).getAsJsonObject().get("showPriceStr").getAsString());
    }

    /** Without an address the flash sale cannot be submitted. */
    @Test
    public void flashSaleWithoutAddressCannotBeSubmitted() throws Exception {
        // Emptying the book after signIn leaves the user with no address at all.
        StubData.state("old:address:10001").clear();
        Intent intent = new Intent().putExtra(OrderConfirmActivity.REQUEST_PRODUCT_ID, 100002L)
                .putExtra(OrderConfirmActivity.REQUEST_PRODUCT_ISQIANG, true);
        Activity screen = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("自营 移动电源 10000mAh"));
        assertFalse(screen.findViewById(R.id.orderqiangconfirm_button_submit).isEnabled());
        assertTrue(texts(screen.getWindow().getDecorView()).contains("0.00"));
    }

    /** Virtual-goods orders (OrderType VIRTUAL) list the user's mobile top-ups and the top-up cards. */
    @Test
    public void virtualOrdersAreListed() throws Exception {
        // The virtual order is created through the JSON API before the list opens; the stream is
        // opened only to send the request and is closed straight away.
        new URL("http://app.shop.example/json.php?mod=avirtualpay&act=ordernew&uid=10001&mobile=13912345678&card=50").openStream().close();
        Intent intent = new Intent().putExtra(OrderType.class.getSimpleName(), OrderType.VIRTUAL);
        Activity screen = Robolectric.buildActivity(OrderActivity_.class, intent).setup().get();
        // The wait is keyed on "13800000001", and then the top-up card row must be there as well.
        waitFor(() -> rows(screen, R.id.listview_order_list).contains("13800000001"));
        assertTrue(rows(screen, R.id.listview_order_list).contains("中国移动 50元充值卡"));
    }

    /** Pulling up the virtual orders before any page has come (signed out, so none will) ends the pull. */
    @Test
    public void virtualOrdersPullUpBeforeAnyPage() throws Exception {
        LoginUtils.clearAccount();
        Intent intent = new Intent().putExtra(OrderType.class.getSimpleName(), OrderType.VIRTUAL);
        Activity screen = Robolectric.buildActivity(OrderActivity_.class, intent).setup().get();
        PullToRefreshListView pull = screen.findViewById(R.id.listview_order_list);
        // The pull happens before any page has arrived, and the list must not stay refreshing
        // afterwards.
        PullToRefreshTest.pull(pull, 400, 100);
        assertFalse(pull.isRefreshing());
    }
}
