/*
 * Hosts CouponFragment_ in a bare FragmentActivity with select-mode arguments and catches the
 * choice through setCouponPickListener. A typed code that the server refuses must show the
 * mismatch toast and leave the listener uncalled. Tapping a listed coupon must then hand that
 * coupon to the listener.
 */
package com.dalvotia.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.commonmodule.model.coupon.CouponModel;
import com.dalvotia.module.account.fragment.CouponFragment;
import com.dalvotia.module.account.fragment.CouponFragment_;
import com.dalvotia.module.login.entity.IntentTags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The coupon list in select mode, as the order confirmation opens it: the server checks a typed or tapped code. */
@RunWith(RobolectricTestRunner.class)
public class CouponPickTest extends AppTest {

    @Test
    public void unknownCodeIsRefusedAndAListedOneIsPicked() throws Exception {
        login();
        FragmentActivity order = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putBoolean(IntentTags.isSelectCouponModel.toString(), true);
        args.putString(IntentTags.couponCode.toString(), "");
        args.putString(IntentTags.items.toString(), "100001|1");
        CouponFragment picker = new CouponFragment_();
        picker.setArguments(args);
        final CouponModel[] picked = new CouponModel[1];
        picker.setCouponPickListener((coupon, isUseNow) -> picked[0] = coupon);
        // commitNow attaches the fragment at once, so its views exist before the wait below looks
        // for rows.
        order.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        waitFor(() -> rows(order, R.id.pull_refresh_list_coupon).contains("满 300 减 50"));

        ((EditText) order.findViewById(R.id.code_EditText)).setText("C999");
        order.findViewById(R.id.useBtn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast is read only after one appears, since the code check answers from the server.
        assertTrue(toast().contains(order.getString(R.string.message_coupon_not_match)));
        assertNull(picked[0]);

        ListView list = (ListView) order.findViewById(R.id.pull_refresh_list_coupon);
        // Header views shift adapter positions: position headers + 1 is the second coupon row,
        // which is expected to carry code C200.
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        waitFor(() -> picked[0] != null);
        assertEquals("C200", picked[0].code);
    }
}
