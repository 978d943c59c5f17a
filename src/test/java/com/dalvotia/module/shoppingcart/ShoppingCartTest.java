/*
 * Tests the cart screen against the stub server's cart for user 10001. Before each test the server
 * cart is reset to one line of two earphones at showPrice 19900 with a limit of 3, so totals and
 * limits can be worked out in advance. openCart waits until that line is drawn, and the tests then
 * read the same server list to see the effects of quantity changes and favouriting.
 */
package com.dalvotia.module.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.module.order.activity.OrderConfirmActivity;
import com.dalvotia.module.shoppingcart.activity.ShoppingCartActivity_;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubserver.StubData;

/** The cart as the product page opens it: its lines and total, settling, the quantity within the product's limit. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest extends AppTest {

    /**
     * The server's own cart list, so the asserts see what the screen wrote back.
     */
    private final List<JsonObject> cart = StubData.state("oldcart:10001");

    @Before
    public void twoEarphonesInTheCart() {
        login();
        cart.clear();
        // showPrice is in hundredths: 19900 shows as ¥199.00, and two of them give ¥398.00.
        cart.add(new JsonParser().parse("{\"productId\":100001,\"productCharId\":\"100001\",\"name\":\"自营 蓝牙耳机\","
                + "\"showPrice\":19900,\"buyCount\":2,\"numLimit\":3}").getAsJsonObject());
    }

    /**
     * Returns only after the cart line has been drawn.
     */
    private Activity openCart() throws Exception {
        final Activity screen = Robolectric.buildActivity(ShoppingCartActivity_.class).setup().get();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("自营 蓝牙耳机"));
        return screen;
    }

    @Test
    public void showsTheLinesAndSettles() throws Exception {
        Activity screen = openCart();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("¥398.00"));
        screen.findViewById(R.id.cart_confirm).performClick();
        assertEquals(OrderConfirmActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quantityStaysWithinTheLimit() throws Exception {
        final Activity screen = openCart();
        // One step up gives 3 × 199.00 = ¥597.00; that is the limit, so the button is disabled and
        // the server holds 3.
        screen.findViewById(R.id.upBtn).performClick();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("¥597.00"));
        assertEquals(3, cart.get(0).get("buyCount").getAsInt());
        assertTrue(!screen.findViewById(R.id.upBtn).isEnabled());
        ((EditText) screen.findViewById(R.id.cart_editext)).setText("5");
        assertTrue(toast().contains("该商品最多购买3件, 请直接修改购买数量"));
        assertEquals(3, cart.get(0).get("buyCount").getAsInt());
    }

    /** Signed out while the cart is shown, a line's favourite asks for login and then adds that line's product. */
    @Test
    public void favouriteAfterLoginAddsTheLinesProduct() throws Exception {
        final List<JsonObject> favourites = StubData.state("old:favor:10001");
        // Removed first so the later wait proves this click added the product.
        favourites.removeIf(f -> f.get("product_id").getAsLong() == 100001L);
        Activity screen = openCart();
        // The account is cleared only after the cart is shown, so the cart loaded while logged in.
        LoginUtils.clearAccount();
        screen.findViewById(R.id.collectBtn).performClick();
        // The login request is captured, the account logged in, and RESULT_OK fed back; that
        // result is what makes the screen complete the favourite.
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        login();
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitFor(() -> favourites.stream().anyMatch(f -> f.get("product_id").getAsLong() == 100001L));
    }
}
