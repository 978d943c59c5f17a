/*
 * Drives the address screens, idling the main looper one second at a time because their fragment
 * swaps and the picker's slide-in are posted work. pick() waits for a region name to be listed,
 * then clicks the first adapter row whose texts contain it. Picking province, city, district and
 * town in turn fills the area field. The tests save a new address for the signed-in user, check
 * the contact number format before the area, and set the current province from the province
 * picker.
 */
package com.dalvotia.module.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.commonmodule.helper.address.FullDistrictHelper;
import com.dalvotia.module.address.activity.AddressActivity_;
import com.dalvotia.module.address.activity.SelectProvinceActivity_;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A new address picked down to its town is saved and listed; the current province is chosen. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTest {

    /** Lets the views settle: fragment transactions and the picker's slide-in animation. */
    private static void settle() {
        // idleFor advances Robolectric's clock by a second and runs what falls due, rather than
        // sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the row of the region picker that shows the name, once it is listed. */
    private static void pick(Activity screen, String name) throws Exception {
        ListView list = screen.findViewById(R.id.listview_address_pick);
        // Region lists load asynchronously, so the name is awaited before the rows are scanned.
        waitFor(() -> rows(list).contains(name));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matching is by containment, and the first row whose texts include the name is
            // clicked; if none does, nothing is clicked.
            if (texts(list.getAdapter().getView(i, null, list)).contains(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle();
                return;
            }
        }
    }

    @Test
    public void newAddressWithItsTownIsListed() throws Exception {
        login();
        AddressActivity_ addresses = Robolectric.buildActivity(AddressActivity_.class).setup().get();
        settle();
        // The navbar's right icon opens the edit form for a new address.
        addresses.findViewById(R.id.icon_navbar_right).performClick();
        settle();
        ((EditText) addresses.findViewById(R.id.edittext_address_edit_uname)).setText("张三");
        ((EditText) addresses.findViewById(R.id.edittext_address_edit_contact)).setText("13800000000");
        addresses.findViewById(R.id.layout_address_edit_address_pick).performClick();
        settle();
        pick(addresses, "北京");
        pick(addresses, "北京市");
        pick(addresses, "朝阳区");
        pick(addresses, "潘家园街道");
        TextView area = addresses.findViewById(R.id.textview_address_edit_address_pick);
        waitFor(() -> area.getText().toString().contains("潘家园街道"));
        ((EditText) addresses.findViewById(R.id.edittext_address_edit_detail)).setText("华威里 1 号");
        addresses.findViewById(R.id.textview_address_edit_save).performClick();

        ListView list = ((PullToRefreshListView) addresses.findViewById(R.id.listview_address_list)).getRefreshableView();
        // The list row joins province, city, district, town and detail into one string with no
        // separators.
        waitFor(() -> rows(list).contains("北京北京市朝阳区潘家园街道华威里 1 号"));
        settle();
        show("addresses", addresses);
        assertTrue(rows(list).contains("张三"));
    }

    /** The contact is a mobile number (1 and ten digits) or a landline (digits-digits), checked before the area. */
    @Test
    public void contactMustBeAMobileOrALandline() throws Exception {
        // No login here: both toasts are read straight after the click with no wait, so these
        // checks run before any request.
        AddressActivity_ addresses = Robolectric.buildActivity(AddressActivity_.class).setup().get();
        settle();
        addresses.findViewById(R.id.icon_navbar_right).performClick();
        settle();
        ((EditText) addresses.findViewById(R.id.edittext_address_edit_uname)).setText("张三");
        ((EditText) addresses.findViewById(R.id.edittext_address_edit_contact)).setText("12345");
        addresses.findViewById(R.id.textview_address_edit_save).performClick();
        assertEquals(addresses.getString(R.string.address_edit_phone_format_error), ShadowToast.getTextOfLatestToast());
        ((EditText) addresses.findViewById(R.id.edittext_address_edit_contact)).setText("010-88888888");
        addresses.findViewById(R.id.textview_address_edit_save).performClick();
        assertEquals(addresses.getString(R.string.address_edit_address_pick_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenProvinceBecomesTheCurrentDistrict() throws Exception {
        SelectProvinceActivity_ select = Robolectric.buildActivity(SelectProvinceActivity_.class).setup().get();
        settle();
        pick(select, "上海");
        // Choosing 上海 must leave province id 2 as the current district in FullDistrictHelper.
        assertEquals(2, FullDistrictHelper.getFullDistrict().mProvinceId);
    }
}
