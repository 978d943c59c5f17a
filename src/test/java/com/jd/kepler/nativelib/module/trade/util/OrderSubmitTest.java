/*
 * Builds pay parameters from delivery info that holds a pick id, a date and a default delivery
 * offset, and checks that pick is still filled while ship comes back empty.
 */
package com.jd.kepler.nativelib.module.trade.util;

import static org.junit.Assert.assertEquals;

import com.jd.kepler.nativelib.module.trade.entity.PayAndDeliveryInfo;

import org.junit.Test;

import java.util.HashMap;

/** The ship and pick parameters that choosing a delivery sends. */
public class OrderSubmitTest {

    @Test
    public void selfPickupSendsItsPickEvenWithADefaultDeliveryOffset() {
        PayAndDeliveryInfo info = new PayAndDeliveryInfo();
        info.setJs_PickId("502");
        info.setJs_date("2026-12-18");
        info.setJs_defaultDOffset("1");
        HashMap<String, String> params = OrderSubmit.buildPayParams(info, "64", "0", "7");
        // The expected pick entry is "|"-joined: the passed "64" and "0" sit on either side of the
        // pick id, then come an empty field and the date.
        assertEquals("3|64|502|0||2026-12-18", params.get("pick"));
        assertEquals("", params.get("ship"));
    }
}
