/*
 * Drives VirtualService through three calls in a fixed order (a number lookup, a price query for
 * that number's area, then an order) and checks the JSON each one answers with. The call helper
 * turns each callback-based request into a blocking return, so each step can use the data of the
 * step before.
 */
package com.dalvotia.module.virtual;

import static org.junit.Assert.assertEquals;

import com.dalvotia.app.AppTest;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.util.NetRequestUtils;
import com.dalvotia.module.virtual.service.VirtualService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The mobile top-up service: number lookup, the card's price, the order; the raw answers come back. */
@RunWith(RobolectricTestRunner.class)
public class VirtualServiceTest extends AppTest {

    interface Request {
        RequestInfo info(SimpleServiceCallBack<JSONObject> callBack);
    }

    /**
     * Blocks until onSuccess stores a result; a request that never succeeds leaves box[0] null,
     * and the outcome then rests on how AppTest.waitFor gives up.
     */
    private static JSONObject call(Request request) throws Exception {
        // A one-element array lets the anonymous callback write the result back into this frame.
        final JSONObject[] box = new JSONObject[1];
        SimpleServiceCallBack<JSONObject> callBack = new SimpleServiceCallBack<JSONObject>() {
            @Override
            public void onSuccess(int token, JSONObject result) {
                box[0] = result;
            }
        };
        // The same callback goes both to the service, which builds the RequestInfo with it, and to
        // startRequest.
        NetRequestUtils.startRequest(request.info(callBack), callBack);
        waitFor(() -> box[0] != null);
        return box[0];
    }

    @Test
    public void topUpOrderForAMobileNumber() throws Exception {
        final VirtualService service = VirtualService.getInstance();
        JSONObject info = call(cb -> service.getChargePhoneInfo("13912345678", cb)).getJSONObject("data");
        // The area from the lookup feeds the price query, so the lookup has to run first.
        final String area = info.getString("area");
        assertEquals("chinamobile", info.getString("operator"));
        // The price is compared as a string, so its two-decimal formatting matters, and the order
        // placed below must echo the same text.
        assertEquals("49.70", call(cb -> VirtualService.getMobileRechargeMoney("50", area, "chinamobile", cb))
                .getJSONObject("data").getString("price"));
        Map<String, Object> order = new HashMap<String, Object>();
        order.put("mobile", "13912345678");
        order.put("card", "50");
        JSONObject placed = call(cb -> service.comitVirtualPay(order, "10001", cb)).getJSONObject("data");
        assertEquals("49.70", placed.getString("price"));
        assertEquals("待支付", placed.getString("status"));
    }
}
