/*
 * Checks that paying a placed order through the Alipay path ends in the listener's error callback
 * with the unpaid message and code. The stub server starts once per class; each run logs in,
 * places an order through the order screens test, then asks PayFactory for a PayCore bound to a
 * bare Robolectric activity. The listener writes the error arguments into a shared holder, and
 * waitFor polls that holder until submit's answer arrives.
 */
package com.dalvotia.module.pay;

import static com.dalvotia.app.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.dalvotia.app.AppTest;
import com.dalvotia.module.order.OrderScreensTest;
import com.dalvotia.module.pay.basepay.PayCore;
import com.dalvotia.module.pay.basepay.PayFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Paying an order: the trade comes from the pay server and the pay SDK answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Runs once before any test, so login and order placement both have the stub server to talk
     * to.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void payingAnOrderReportsUnpaid() throws Exception {
        AppTest.login();
        String orderId = OrderScreensTest.placeOrder();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Pay type 1 yields no PayCore from the factory; only the Alipay type is expected to build
        // one.
        assertNull(PayFactory.getInstance(activity, 1, orderId, false));
        // An array holder lets the anonymous listener write to an effectively final local; it
        // stays null until onError runs.
        final String[][] error = new String[1][];
        PayCore payCore = PayFactory.getInstance(activity, PayFactory.PAY_TYPE_ALIPAY, orderId, false);
        payCore.setPayResponseListener(new PayFactory.PayResponseListener() {
            @Override
            public void onSuccess(String... result) {
            }

            @Override
            public void onError(String... message) {
                error[0] = message;
            }
        });
        payCore.submit();
        // onSuccess records nothing, so only an error callback ends this wait.
        waitFor(() -> error[0] != null);
        assertEquals("未支付", error[0][0]);
        assertEquals("6001", error[0][1]);
    }
}
