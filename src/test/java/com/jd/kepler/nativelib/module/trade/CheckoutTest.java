/*
 * Exercises the checkout page in Robolectric against StubServer, opening it the way the cart's
 * settle or the product's buy-now does. Setup initialises KeplerApi, clears the server's cart and
 * its bean and coupon use, and puts two of sku 100001 in the cart. Checkouts therefore start from
 * a 398 total unless a test adds more. Helpers read server answers over HTTP and idle the main
 * looper between short sleeps so answers can land. Other helpers build the screens the page starts
 * for a result and return their results; AddressEditorTest shares these static helpers.
 */
package com.jd.kepler.nativelib.module.trade;

import static com.dalvotia.app.AppTest.waitFor;
import static com.dalvotia.app.AppTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jd.kepler.nativelib.KeplerApi;
import com.jd.kepler.nativelib.KeplerApiConfig;
import com.google.gson.Gson;
import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.module.Navigator;
import com.jd.kepler.nativelib.module.product.cart.ShoppingCart;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;
import com.jd.kepler.nativelib.module.trade.entity.NewCurrentOrder;
import com.jd.kepler.nativelib.module.trade.entity.PayAndDeliveryInfo;
import com.jd.kepler.nativelib.module.trade.entity.VenderCartItem;
import com.jd.kepler.nativelib.auth.Listener.AsyncInitListener;
import com.jd.kepler.nativelib.module.trade.ui.EditOrderAddressListActivity;
import com.jd.kepler.nativelib.module.trade.ui.EditYouHuiLipinActivity;
import com.jd.kepler.nativelib.widgets.JDCheckDialog;
import com.jd.kepler.nativelib.widgets.JDDialog;
import com.jd.kepler.nativelib.module.trade.ui.NewFillOrderActivity;
import com.jd.kepler.nativelib.module.trade.ui.ReceiptInfoEditNewActivity;
import com.jd.kepler.nativelib.module.trade.ui.SelectPaymentAndDeliveryActivity;
import com.jd.kepler.nativelib.module.trade.ui.SelfPickShipmentListActivity;
import com.jd.kepler.nativelib.module.trade.ui.OrderCommodityActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import stubserver.StubData;
import stubserver.StubServer;

/** Checkout against the stand-in server: the order of the checked cart lines, its choices and its submit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CheckoutTest {

    @BeforeClass
    public static void startServer() {
        // Runs once for this class; AddressEditorTest also calls it from its own setup.
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Initialises the API with a key, a secret and a listener whose callbacks do nothing.
        KeplerApi.init(new KeplerApiConfig.Builder(RuntimeEnvironment.getApplication(), "key", "secret")
                .listener(new AsyncInitListener() {
                    public void onSuccess() {
                    }

                    public void onFailure() {
                    }
                }).build());
        // lines that other tests leave (packs among them) would show in the cart
        StubData.state("kepler:cart").clear();
        get("http://mall.example/trade/deal/morder/setbean?use=0");
        get("http://kepler.jd.com/trade/deal/morder/setcouponlist?cancel=9002|k9002&use=");
        get("http://mall.example/cart/addcmdy?commlist=100001,0,2,100001,1,,");
    }

    static String get(String url) throws Exception {
        // An HTTP error status surfaces as an IOException from getInputStream.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes the whole body one token; an empty body makes next throw
            // NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Idles the main looper until the view shows the text, or about 10 s pass. */
    static String waitForText(Activity activity, int id, String part) throws Exception {
        String text = "";
        // With an empty part, the loop stops at the first non-empty text, so callers pass "" to
        // wait for any text. After 200 rounds the last text is returned unmatched, and the
        // caller's check fails.
        for (int i = 0; i < 200 && (text.isEmpty() || !text.contains(part)); i++) {
            Thread.sleep(50);
            // The sleep gives server threads time to answer, and idling then runs the main-looper
            // tasks due within 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            text = ((TextView) activity.findViewById(id)).getText().toString();
        }
        return text;
    }

    /** Settles the cart as its screen does. */
    private NewFillOrderActivity openCheckout() throws Exception {
        return openCheckout(false);
    }

    private NewFillOrderActivity openCheckout(boolean global) throws Exception {
        // A plain activity plays the cart. openFillOrder starts the checkout from it, and the
        // recorded intent builds the page with the extras the real call sets.
        Activity cart = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openFillOrder(cart, global, true);
        Intent intent = shadowOf(cart).getNextStartedActivity();
        return Robolectric.buildActivity(NewFillOrderActivity.class, intent).setup().get();
    }

    @Test
    public void buyNowFromTheProductShowsJustThatProduct() throws Exception {
        Activity product = Robolectric.buildActivity(BaseKeplerActivity.class).setup().get();
        // The product is parsed from JSON holding only a sku and an area id.
        ShoppingCart.buyDirectly(new Gson().fromJson("{\"item\":{\"skuId\":\"200001\",\"attr\":\"\"},\"areaId\":\"1_72_2799\"}",
                KeplerPdInfoEntity.class), "", null, (BaseKeplerActivity) product);
        Intent intent = null;
        // Polls for up to 200 rounds, because buyDirectly does not start the checkout within the
        // call.
        for (int i = 0; i < 200 && intent == null; i++) {
            idle(1);
            intent = shadowOf(product).getNextStartedActivity();
        }
        NewFillOrderActivity checkout = Robolectric.buildActivity(NewFillOrderActivity.class, intent).setup().get();
        assertTrue(waitForText(checkout, R.id.one_product_name, "西湖龙井").contains("西湖龙井"));
        String prices = texts(checkout.findViewById(R.id.settle_count));
        // One 200001 costs 128.
        assertTrue(prices, prices.contains("128"));
    }

    /** Builds the screen that the activity started for a result, and hands its result back when it finishes. */
    static <T extends Activity> T child(Activity parent, Class<T> type) {
        // Peeks, so the request stays queued for returnResult to take later. The class check fails
        // at once if some other screen was started.
        Intent intent = shadowOf(parent).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void returnResult(Activity parent, Activity child) {
        // Takes the head of the parent's for-result queue, which must be the one the child was
        // built from, and delivers the child's result code and intent to the parent.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void idle(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            // Each round lasts about 100 ms: 50 ms of real sleep for background work, then 50 ms
            // of looper time.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void checkoutShowsTheOrderOfTheCheckedCartLines() throws Exception {
        NewFillOrderActivity checkout = openCheckout();
        // Waits for any receiver name, which shows that the order has loaded.
        assertTrue(waitForText(checkout, R.id.textview_receiver_name_content, "").length() > 0);
        assertTrue(waitForText(checkout, R.id.one_product_name, "蓝牙耳机").contains("蓝牙耳机"));
        String prices = texts(checkout.findViewById(R.id.settle_count));
        // Two of 100001 at 199 give 398.
        assertTrue(prices, prices.contains("398"));
        assertEquals("在线支付", ((TextView) checkout.findViewById(R.id.textview_payment_type_content)).getText().toString());
    }

    /** Waits until the checkout closes after its submit, then answers the newest order the stand-in holds. */
    static String placedOrder(Activity checkout) throws Exception {
        waitFor(Duration.ofMillis(50), checkout::isFinishing);
        String orders = get("http://shop.example/order/order_list");
        // Takes the text from the last order object to the end, so later checks see the newest
        // order. With no order listed, lastIndexOf gives -1 and substring throws.
        return orders.substring(orders.lastIndexOf("{\"dealId\""));
    }

    @Test
    public void submittingPlacesTheOrderAndTakesItsLinesFromTheCart() throws Exception {
        NewFillOrderActivity checkout = openCheckout();
        waitForText(checkout, R.id.textview_receiver_name_content, "");
        // Gives the page about one more second of sleeping and idling before the submit.
        idle(10);
        checkout.findViewById(R.id.btn_comfirm).performClick();
        String order = placedOrder(checkout);
        // The placed order holds only the cart's one sku.
        assertTrue(order, order.contains("\"skus\":[\"100001\"]"));
        // After the submit, the server's cart no longer holds the ordered sku.
        assertTrue(!get("http://mall.example/cart/cartview").contains("100001"));
    }

    @Test
    public void choosingAnotherAddressReloadsTheOrderForIt() throws Exception {
        get("http://kepler.jd.com/trade/deal/recvaddr/addrecvaddr4jdv2?name=%E6%9D%8E%E5%9B%9B&mobile=13900139000&addrdetail=x"
                + "&provinceid=1&cityid=72&countyid=2799&townid=0&default=0");
        NewFillOrderActivity checkout = openCheckout();
        String name = waitForText(checkout, R.id.textview_receiver_name_content, "");
        checkout.findViewById(R.id.layout_receiver_info).performClick();
        EditOrderAddressListActivity list = child(checkout, EditOrderAddressListActivity.class);
        ListView rows = list.findViewById(R.id.listview_modify_order_address_list);
        // Polls until both addresses are listed.
        for (int i = 0; i < 200 && rows.getAdapter().getCount() < 2; i++) {
            idle(1);
        }
        // Taps each row whose texts lack the current receiver's name; with two rows, that is the
        // one other address.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (!texts(row).contains(name)) {
                row.findViewById(R.id.layout_new_easy_buy_address_list_item_backgroud).performClick();
            }
        }
        returnResult(checkout, list);
        // The current receiver is one of the two names, and the other must replace it.
        String other = name.equals("张三") ? "李四" : "张三";
        assertEquals(other, waitForText(checkout, R.id.textview_receiver_name_content, other));
    }

    @Test
    public void choosingSelfPickupChangesTheDeliveryAsTheServerAnswers() throws Exception {
        NewFillOrderActivity checkout = openCheckout();
        String name = waitForText(checkout, R.id.textview_receiver_name_content, "");
        idle(10);
        checkout.findViewById(R.id.fill_order_layout_payment_info).performClick();
        SelectPaymentAndDeliveryActivity delivery = child(checkout, SelectPaymentAndDeliveryActivity.class);
        ((RadioButton) delivery.findViewById(R.id.btn_self_pick_shipment)).setChecked(true);
        idle(2);
        delivery.findViewById(R.id.layout_self_pick_address).performClick();
        SelfPickShipmentListActivity points = child(delivery, SelfPickShipmentListActivity.class);
        ListView rows = points.findViewById(R.id.fill_order_self_pick_list);
        // Row 1 of the pickup points is chosen by building its view from the adapter and tapping
        // it.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.self_pick_main_layout).performClick();
        returnResult(delivery, points);
        idle(2);
        delivery.findViewById(R.id.btn_comfirm).performClick();
        // Polls until the confirmed delivery screen finishes, before its result is handed to the
        // checkout.
        for (int i = 0; i < 200 && !delivery.isFinishing(); i++) {
            idle(1);
        }
        returnResult(checkout, delivery);
        assertTrue(waitForText(checkout, R.id.textview_shipment_type_content, "上门自提").contains("上门自提"));
        assertEquals("国贸自提点", waitForText(checkout, R.id.textview_shipment_shiptime_title, "国贸"));
    }

    @Test
    public void aPreselected411DeliveryIsConfirmedAs411WithoutA311Shipment() throws Exception {
        NewFillOrderActivity checkout = openCheckout();
        waitForText(checkout, R.id.textview_receiver_name_content, "");
        idle(10);
        checkout.findViewById(R.id.fill_order_layout_payment_info).performClick();
        Intent intent = shadowOf(checkout).peekNextStartedActivityForResult().intent;
        // The delivery screen gets the order as a serializable extra. The first payment's id must
        // be 4 before it is changed.
        PayAndDeliveryInfo online = ((NewCurrentOrder) intent.getSerializableExtra("order")).getOrder().getPayment().get(0);
        assertEquals("4", online.getId());
        // Removes the 311 shipment and sets a 411 shipment marked supported and selected, before
        // the screen is built from this intent.
        online.setJd311shipment(null);
        online.setJd411shipment(new Gson().fromJson("{\"isSupport\":\"1\",\"selected\":\"1\",\"sendpay\":\"411\",\"isGray\":\"0\"}",
                PayAndDeliveryInfo.Jd411shipment.class));
        SelectPaymentAndDeliveryActivity delivery = Robolectric.buildActivity(SelectPaymentAndDeliveryActivity.class, intent).setup().get();
        delivery.findViewById(R.id.btn_comfirm).performClick();
        waitFor(Duration.ofMillis(50), delivery::isFinishing);
        // The confirmed selection stored on the payment object is the 411 ship type.
        assertEquals(NewFillOrderActivity.SHIP_TYPE_JD411, online.getJs_selectedShip());
    }

    /** Opens the checkout's invoice screen with the electronic invoice chosen and PHONE typed. */
    private static ReceiptInfoEditNewActivity electronicInvoice(NewFillOrderActivity checkout, String phone) throws Exception {
        waitForText(checkout, R.id.textview_receiver_name_content, "");
        idle(10);
        checkout.findViewById(R.id.layout_invoice_info).performClick();
        ReceiptInfoEditNewActivity invoice = child(checkout, ReceiptInfoEditNewActivity.class);
        // Two seconds of idling let the invoice screen load before the type is chosen.
        idle(20);
        ((RadioButton) invoice.findViewById(R.id.btn_invoice_type_2)).setChecked(true);
        ((EditText) invoice.findViewById(R.id.receive_information_phone_edit)).setText(phone);
        idle(2);
        return invoice;
    }

    @Test
    public void anElectronicInvoiceShowsOnTheOrderAsTheServerSavedIt() throws Exception {
        NewFillOrderActivity checkout = openCheckout();
        ReceiptInfoEditNewActivity invoice = electronicInvoice(checkout, "13800138000");
        invoice.findViewById(R.id.btn_comfirm).performClick();
        for (int i = 0; i < 200 && !invoice.isFinishing(); i++) {
            idle(1);
        }
        returnResult(checkout, invoice);
        assertEquals("电子发票", waitForText(checkout, R.id.textview_invoice_type, "电子"));
    }

    @Test
    public void aPaperInvoiceIsSavedAfterAnElectronicOneWasRefused() throws Exception {
        NewFillOrderActivity checkout = openCheckout();
        // An empty phone is typed, so the first confirm leaves the screen open and the paper type
        // is chosen next.
        ReceiptInfoEditNewActivity invoice = electronicInvoice(checkout, "");
        invoice.findViewById(R.id.btn_comfirm).performClick();
        idle(2);
        ((RadioButton) invoice.findViewById(R.id.btn_invoice_type_1)).setChecked(true);
        idle(2);
        invoice.findViewById(R.id.btn_comfirm).performClick();
        waitFor(Duration.ofMillis(50), invoice::isFinishing);
        returnResult(checkout, invoice);
        assertEquals("纸质发票", waitForText(checkout, R.id.textview_invoice_type, "纸质"));
    }

    @Test
    public void payingWithBeansLowersTheTotalAndAsksThePayPassword() throws Exception {
        NewFillOrderActivity checkout = openCheckout();
        waitForText(checkout, R.id.textview_receiver_name_content, "");
        idle(10);
        checkout.findViewById(R.id.layout_use_jdbean_edit_newRule).performClick();
        JDCheckDialog beans = (JDCheckDialog) ShadowDialog.getLatestDialog();
        HashMap<Integer, Object> thousand = new HashMap<Integer, Object>();
        thousand.put(1, "1000");
        // Selects 1000 beans in the dialog before confirming.
        beans.setSelectedItems(thousand);
        beans.positiveButton.performClick();
        String prices = "";
        // 1000 beans take 10 off 398, giving 388.
        for (int i = 0; i < 200 && !prices.contains("388"); i++) {
            idle(1);
            prices = texts(checkout.findViewById(R.id.settle_count));
        }
        assertTrue(prices, prices.contains("388"));
        idle(10);
        checkout.findViewById(R.id.btn_comfirm).performClick();
        JDDialog password = (JDDialog) ShadowDialog.getLatestDialog();
        // The submit asks for a pay password, which is typed and confirmed here.
        password.editText.setText("123456");
        password.positiveButton.performClick();
        // The placed order records the 1000 beans used.
        assertTrue(placedOrder(checkout).contains("\"usedJdBean\":\"1000\""));
    }

    @Test
    public void tappingACouponUsesItOnTheServerAndLowersTheTotal() throws Exception {
        NewFillOrderActivity checkout = openCheckout();
        waitForText(checkout, R.id.textview_receiver_name_content, "");
        idle(10);
        checkout.findViewById(R.id.layout_coupon).performClick();
        EditYouHuiLipinActivity coupons = child(checkout, EditYouHuiLipinActivity.class);
        idle(10);
        ListView rows = coupons.findViewById(R.id.coupon_list_canuse);
        // Taps row 1 of the usable coupons, passing its built view with id 0.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        // Polls the server until it counts one used coupon.
        waitFor(() -> get("http://mall.example/trade/deal/virtualAssetsAll").contains("\"usedNum\":\"1\""));
        coupons.findViewById(R.id.comfirm_youhui).performClick();
        returnResult(checkout, coupons);
        // The coupon takes 5 off 398, giving 393.
        waitFor(Duration.ofMillis(50), () -> texts(checkout.findViewById(R.id.settle_count)).contains("393"));
    }

    @Test
    public void theItemListShowsEveryItemOfTheOrder() throws Exception {
        get("http://mall.example/cart/addcmdy?commlist=200001,0,1,200001,1,,");
        NewFillOrderActivity checkout = openCheckout();
        waitForText(checkout, R.id.textview_fill_order_product_num, "");
        checkout.findViewById(R.id.layout_products_list_show).performClick();
        OrderCommodityActivity items = child(checkout, OrderCommodityActivity.class);
        ListView rows = items.findViewById(R.id.fill_order_commodity_list);
        // The two rows together must name both items, in either order.
        String names = texts(rows.getAdapter().getView(0, null, rows)) + texts(rows.getAdapter().getView(1, null, rows));
        assertTrue(names, names.contains("蓝牙耳机") && names.contains("西湖龙井"));
        get("http://mall.example/cart/rmvcmdy?commlist=200001,0,1,200001,1,,");
    }

    /** The item list opened without items is empty; an item without a main sku is an empty row, one without a name shows its number. */
    @Test
    public void theItemListShowsNoItemsAndItemsWithoutAMainSkuOrName() {
        OrderCommodityActivity none = Robolectric.buildActivity(OrderCommodityActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) none.findViewById(R.id.fill_order_commodity_list)).getAdapter().getCount());
        ArrayList<VenderCartItem.Product> products = new ArrayList<>();
        products.add(new VenderCartItem.Product());
        VenderCartItem.Product.MainSku unnamed = new VenderCartItem.Product.MainSku();
        unnamed.setId("200003");
        products.add(new VenderCartItem.Product());
        products.get(1).setMainSku(unnamed);
        OrderCommodityActivity items = Robolectric.buildActivity(OrderCommodityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderCommodityActivity.class).putExtra("newCurrentOrder", products)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = items.findViewById(R.id.fill_order_commodity_list);
        assertEquals("", texts(rows.getAdapter().getView(0, null, rows)));
        assertTrue(texts(rows.getAdapter().getView(1, null, rows)).contains("200003"));
    }

    @Test
    public void anItemOutOfStockAtSubmitIsTakenOutOfTheCartAndTheOrderReloads() throws Exception {
        get("http://mall.example/cart/addcmdy?commlist=200002,0,1,200002,1,,");
        NewFillOrderActivity checkout = openCheckout();
        waitForText(checkout, R.id.textview_fill_order_product_num, "");
        ViewGroup products = checkout.findViewById(R.id.product_container);
        // Polls until row 1's no-stock mark shows; row 0 holds the in-stock 100001.
        for (int i = 0; i < 200 && products.getChildAt(1).findViewById(R.id.product_list_item_left_no_stock).getVisibility() != View.VISIBLE; i++) {
            idle(1);
        }
        assertEquals(View.GONE, products.getChildAt(0).findViewById(R.id.product_list_item_left_no_stock).getVisibility());
        assertEquals(View.VISIBLE, products.getChildAt(1).findViewById(R.id.product_list_item_left_no_stock).getVisibility());
        // Submitting with an out-of-stock item opens a dialog that lists it.
        checkout.findViewById(R.id.btn_comfirm).performClick();
        Dialog noStock = null;
        for (int i = 0; i < 200 && noStock == null; i++) {
            idle(1);
            noStock = ShadowDialog.getLatestDialog();
        }
        assertTrue(texts(noStock.findViewById(R.id.listView_1)).contains("紫砂茶壶"));
        // This dialog button takes the item out and reloads the order, which then shows only the
        // earphone line.
        noStock.findViewById(R.id.txt_2).performClick();
        assertTrue(waitForText(checkout, R.id.one_product_name, "蓝牙耳机").contains("蓝牙耳机"));
        // The server's cart no longer holds 200002.
        assertTrue(!get("http://mall.example/cart/cartview").contains("200002"));
    }


    @Test
    public void cashOnDeliveryConfirmsThePriceThenPlacesTheOrder() throws Exception {
        NewFillOrderActivity checkout = openCheckout();
        waitForText(checkout, R.id.textview_receiver_name_content, "");
        idle(10);
        // The cash-on-delivery button first asks, in a dialog, to confirm the 398 total.
        checkout.findViewById(R.id.btn_comfirm_cod).performClick();
        Dialog confirm = null;
        for (int i = 0; i < 200 && confirm == null; i++) {
            idle(1);
            confirm = ShadowDialog.getLatestDialog();
        }
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("398"));
        ((JDDialog) confirm).positiveButton.performClick();
        // The order placed this way carries pay type 1.
        assertTrue(placedOrder(checkout).contains("\"paytype\":\"1\""));
    }

    @Test
    public void aGlobalOrderSavesTheReceiversIdCardOnTheAddress() throws Exception {
        // The global flag is passed through openFillOrder to the checkout.
        NewFillOrderActivity checkout = openCheckout(true);
        waitForText(checkout, R.id.textview_receiver_name_content, "");
        idle(10);
        ((EditText) checkout.findViewById(R.id.edit_certificateid)).setText("11010519491231002X");
        checkout.findViewById(R.id.button_certifacateid).performClick();
        // The saved id number shows masked: of its 18 characters, the first four and last four
        // stay and the ten between become asterisks.
        assertEquals("1101**********002X", waitForText(checkout, R.id.text_certificateid_user, "002X"));
    }
}
