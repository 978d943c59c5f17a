/*
 * Tests the receiver address list, editor and region chooser against StubServer, reusing
 * CheckoutTest's server start, setup and activity helpers. newAddress opens the editor from the
 * address list with the fields typed. pick waits for a chooser list to show a name and taps it.
 * child builds a screen started for a result, and returnResult hands its result back to its
 * parent. Saved addresses are checked by matching the server's address-list text.
 */
package com.jd.kepler.nativelib.module.trade;

import static com.dalvotia.app.AppTest.toast;
import static com.dalvotia.app.AppTest.waitFor;
import static com.jd.kepler.nativelib.module.trade.CheckoutTest.child;
import static com.jd.kepler.nativelib.module.trade.CheckoutTest.get;
import static com.jd.kepler.nativelib.module.trade.CheckoutTest.idle;
import static com.jd.kepler.nativelib.module.trade.CheckoutTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.module.trade.ui.EditOrderAddressActivityNew;
import com.jd.kepler.nativelib.module.trade.ui.EditOrderAddressListActivity;
import com.jd.kepler.nativelib.module.trade.ui.SelectAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The receiver address list, editor and region picker against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AddressEditorTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server and runs CheckoutTest's setup for every test, which initialises the
        // API and resets the server's cart, bean and coupon use.
        CheckoutTest.startServer();
        new CheckoutTest().setUp();
    }

    /** Taps the row of the list that reads NAME once the list shows it. */
    static void pick(Activity activity, int listId, String name) throws Exception {
        ListView list = activity.findViewById(listId);
        // Up to 200 rounds of about 100 ms each (50 ms sleep, 50 ms of looper time), roughly 20 s
        // before giving up.
        for (int i = 0; i < 200; i++) {
            idle(1);
            for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
                // A row matches only when the adapter's item equals the name, so the items must be
                // the shown strings themselves.
                if (name.equals(list.getAdapter().getItem(row))) {
                    list.performItemClick(null, row, row);
                    return;
                }
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Opens the address list's new-address editor with the receiver's name, a mobile and the detailed address filled in. */
    static EditOrderAddressActivityNew newAddress(String name, String detail) throws Exception {
        EditOrderAddressListActivity list = Robolectric.buildActivity(EditOrderAddressListActivity.class).setup().get();
        list.findViewById(R.id.button_new_easy_buy_address_new).performClick();
        // The new-address tap starts the editor for a result; the list page stays open behind it.
        EditOrderAddressActivityNew editor = child(list, EditOrderAddressActivityNew.class);
        ((EditText) editor.findViewById(R.id.order_receiver_name_content)).setText(name);
        ((EditText) editor.findViewById(R.id.order_receiver_mobile_content)).setText("13700137000");
        ((EditText) editor.findViewById(R.id.customer_addr_content)).setText(detail);
        return editor;
    }

    @Test
    public void aNewAddressWithItsRegionAndStreetIsSavedAndHandedBack() throws Exception {
        EditOrderAddressActivityNew editor = newAddress("王五", "劲松路 9 号");

        editor.findViewById(R.id.order_receiver_region_content).performClick();
        SelectAddressActivity region = child(editor, SelectAddressActivity.class);
        // The region chooser is walked down four lists before its result goes back to the editor.
        pick(region, R.id.list_province, "北京市");
        pick(region, R.id.list_city, "朝阳区");
        pick(region, R.id.list_county, "三环以内");
        pick(region, R.id.list_town, "劲松街道");
        returnResult(editor, region);

        editor.findViewById(R.id.order_receiver_street_content).performClick();
        SelectAddressActivity street = child(editor, SelectAddressActivity.class);
        // The street chooser is used only at its town list, and its result carries the chosen
        // town's id.
        pick(street, R.id.list_town, "潘家园街道");
        assertEquals(51501, shadowOf(street).getResultIntent().getIntExtra("town_id", 0));
        returnResult(editor, street);

        editor.findViewById(R.id.comfirm_addr).performClick();
        // Polls for up to 200 rounds until the save finishes the editor.
        for (int i = 0; i < 200 && !editor.isFinishing(); i++) {
            idle(1);
        }
        // The editor finishes with code 1000, and its addressId extra carries the new address's
        // id.
        assertEquals(1000, shadowOf(editor).getResultCode());
        String adid = shadowOf(editor).getResultIntent().getStringExtra("addressId");
        String saved = get("http://kepler.jd.com/trade/deal/recvaddr/getrecvaddrlistV3");
        // [^}]* keeps the match inside one JSON object, so the id, the name and town id 51501 must
        // all belong to the same saved entry.
        assertTrue(saved, saved.matches(".*\\{\"adid\":\"" + adid + "\"[^}]*\"name\":\"王五\"[^}]*\"townId\":\"51501\".*"));

        // a county without towns hides the street row, and its address saves without a street
        EditOrderAddressActivityNew noTowns = newAddress("赵六", "广渠路 3 号");
        noTowns.findViewById(R.id.order_receiver_region_content).performClick();
        SelectAddressActivity county = child(noTowns, SelectAddressActivity.class);
        pick(county, R.id.list_province, "北京市");
        pick(county, R.id.list_city, "朝阳区");
        pick(county, R.id.list_county, "三环到四环之间");
        returnResult(noTowns, county);
        idle(1);
        noTowns.findViewById(R.id.comfirm_addr).performClick();
        waitFor(Duration.ofMillis(50), noTowns::isFinishing);
        saved = get("http://kepler.jd.com/trade/deal/recvaddr/getrecvaddrlistV3");
        // With no town chosen, the entry is matched on its county id 2819 instead.
        assertTrue(saved, saved.matches(".*\"name\":\"赵六\"[^}]*\"countyId\":\"2819\".*"));
    }

    @Test
    public void submittingWithSeveralFieldsWrongNamesEachOfThem() throws Exception {
        EditOrderAddressActivityNew editor = newAddress("王五", "劲松路 9 号");
        ((EditText) editor.findViewById(R.id.order_receiver_mobile_content)).setText("123");
        editor.findViewById(R.id.comfirm_addr).performClick();
        String shown = toast();
        assertTrue(shown, shown.contains(editor.getString(R.string.fill_order_address_region_error_hint))
                && shown.contains(editor.getString(R.string.fill_order_address_mobile_error_hint)));
    }
}
