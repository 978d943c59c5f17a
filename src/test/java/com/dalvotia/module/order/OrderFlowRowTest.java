/*
 * Builds one flow row on a bare Activity and renders two steps into it, first as position 0 of 2
 * and then as position 1 of 2. The first text's 11-digit mobile must become the only tel: link,
 * with its time shown, and the second text's longer run of digits must be neither linked nor
 * changed.
 */
package com.dalvotia.module.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.module.order.model.OrderFlowModel;
import com.dalvotia.module.order.view.OrderDetailLogisticView;
import com.dalvotia.module.order.view.OrderDetailLogisticView_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A step of an order's flow: a courier's mobile number in it becomes a tel: link; other digits stay text. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowRowTest {

    @Test
    public void mobileNumberInAFlowStepIsLinked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailLogisticView row = OrderDetailLogisticView_.build(activity);
        row.renderViews(new OrderFlowModel.Item("配送员 13812345678 正在派送", "2026-12-16 09:00"), 0, 2);
        TextView content = row.findViewById(R.id.textvie_orderdetail_flow_content);
        URLSpan[] links = content.getUrls();
        assertEquals(1, links.length);
        assertEquals("tel:13812345678", links[0].getURL());
        assertEquals("2026-12-16 09:00", ((TextView) row.findViewById(R.id.textview_orderdetail_flow_time)).getText().toString());

        // "0138123456789" contains the same eleven digits 13812345678 as the first step, so the
        // number check must not match inside a longer run. The link from the first render must
        // also be gone, because the view is reused.
        row.renderViews(new OrderFlowModel.Item("运单号 0138123456789", "2026-12-16 08:00"), 1, 2);
        assertEquals("运单号 0138123456789", content.getText().toString());
        assertEquals(0, content.getUrls().length);
    }
}
