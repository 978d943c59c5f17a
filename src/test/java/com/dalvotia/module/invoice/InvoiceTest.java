/*
 * Before each test it signs in, clears the stub server's invoice titles, cart and orders for user
 * 10001, and gives the user one address. It then puts product 100001 in the cart, opens checkout
 * and taps the invoice row, so the title list shows inside the same activity. The private helpers
 * read that list and the checkout's invoice value through confirm. The tests pick a title and
 * submit the order, add a title and go back, or edit a title and then delete it, checking both the
 * screen and the stub's stored titles.
 */
package com.dalvotia.module.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.module.order.OrderScreensTest;
import com.dalvotia.module.order.activity.OrderConfirmActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubData;

/** The checkout's invoice row opens the user's invoice titles to pick one, or to add one. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest extends AppTest {

    /**
     * The checkout activity that also hosts the invoice list and detail pages, so all their views
     * are looked up through it; openCheckout sets it again before every test.
     */
    private Activity confirm;

    @Before
    public void openCheckout() throws Exception {
        login();
        // The titles and the seeded marker are both cleared, so each test starts from what the
        // stub gives a user afresh; the tests then count two stored titles.
        StubData.state("old:invoice:10001").clear();
        StubData.state("old:invoice-seeded:10001").clear();
        StubData.state("oldcart:10001").clear();
        StubData.state("oldorders:10001").clear();
        JsonObject address = new JsonObject();
        address.addProperty("aid", "1");
        address.addProperty("name", "张三");
        address.addProperty("mobile", "13800000001");
        address.addProperty("district", "2");
        address.addProperty("address", "上海市徐汇区漕溪北路 1 号");
        StubData.state("old:address:10001").clear();
        StubData.state("old:address:10001").add(address);
        // addToCart calls the cart's JSON API directly, so checkout has a product to show.
        OrderScreensTest.addToCart("100001", 1);
        confirm = Robolectric.buildActivity(OrderConfirmActivity.class).setup().get();
        waitFor(() -> texts(confirm.getWindow().getDecorView()).contains("自营 蓝牙耳机"));
        confirm.findViewById(R.id.orderconfirm_invoice).performClick();
        // Idling the main looper runs the work the click posted, so the invoice page is on screen
        // before the tests look for its list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String titles() {
        ListView list = confirm.findViewById(R.id.invoice_listview);
        // The list exists only while the invoice page is shown; without it the method returns an
        // empty string, so the contains checks in the waits fail rather than throw.
        return list == null ? "" : rows(list);
    }

    private String invoice() {
        return ((TextView) confirm.findViewById(R.id.orderconfirm_invoice_value)).getText().toString();
    }

    /** Titles come sorted, VAT ones marked and not editable; the tapped one becomes the invoice of the order placed. */
    @Test
    public void pickedTitleBecomesTheOrdersInvoice() throws Exception {
        waitFor(() -> titles().contains("上海示例科技有限公司"));
        show("invoice titles", confirm);
        // Sorting is checked by position in the joined row text: "个人" must come before the company
        // title.
        assertTrue(titles(), titles().indexOf("个人") < titles().indexOf("上海示例科技有限公司"));
        assertTrue(titles().contains("增值税发票"));
        ListView list = confirm.findViewById(R.id.invoice_listview);
        // Row 1, the one after "个人", must have its edit button INVISIBLE; GONE would fail this
        // check.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.invoice_item_edit).getVisibility());

        list.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(invoice(), invoice().startsWith("上海示例科技有限公司"));
        confirm.findViewById(R.id.orderconfirm_button_submit).performClick();
        // One stored order shows that the server got the submit, and its invoiceTitle must be
        // exactly the picked title.
        waitFor(() -> StubData.state("oldorders:10001").size() == 1);
        assertEquals("上海示例科技有限公司", StubData.state("oldorders:10001").get(0).get("invoiceTitle").getAsString());
    }

    /** "新增发票" adds a plain title, which heads the list, is selected and goes to the order on the way back. */
    @Test
    public void addedTitleIsSavedAndSelected() throws Exception {
        waitFor(() -> titles().contains("个人"));
        // The navigation bar belongs to the invoice page, which is the list's parent; its buttons
        // are reached by child index, 2 to add and 0 to go back.
        ViewGroup page = (ViewGroup) confirm.findViewById(R.id.invoice_listview).getParent();
        ((ViewGroup) page.findViewById(R.id.invoicelist_navigation_bar)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        show("new invoice title", confirm);
        confirm.findViewById(R.id.invoice_detail_save).performClick();
        // Saving with the title still empty stores nothing, so the count stays at 2.
        assertEquals(2, StubData.state("old:invoice:10001").size());
        ((EditText) confirm.findViewById(R.id.invoice_detail_title)).setText("示例商贸");
        confirm.findViewById(R.id.invoice_detail_save).performClick();
        // The save button disappears when the detail page closes; only after that are the count
        // and the list checked.
        waitFor(() -> confirm.findViewById(R.id.invoice_detail_save) == null);
        assertEquals(3, StubData.state("old:invoice:10001").size());
        assertTrue(titles(), titles().startsWith("示例商贸"));

        ((ViewGroup) page.findViewById(R.id.invoicelist_navigation_bar)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(invoice(), invoice().startsWith("示例商贸"));
    }

    /** A row's edit button edits that title in place (same id, moved to the top); deleting it takes it off the list. */
    @Test
    public void editedTitleKeepsItsIdAndCanBeDeleted() throws Exception {
        waitFor(() -> titles().contains("个人"));
        ListView list = confirm.findViewById(R.id.invoice_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.invoice_item_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) confirm.findViewById(R.id.invoice_detail_title)).setText("个人（家用）");
        confirm.findViewById(R.id.invoice_detail_save).performClick();
        waitFor(() -> titles().contains("个人（家用）"));
        // the row shows the edited model at once; the server's copy follows its answer
        waitFor(() -> confirm.findViewById(R.id.invoice_detail_save) == null);
        // The count stays at 2, so the edit replaced the stored title rather than adding one; the
        // stub's entry at index 1 holds the new text.
        assertEquals(2, StubData.state("old:invoice:10001").size());
        assertEquals("个人（家用）", StubData.state("old:invoice:10001").get(1).get("title").getAsString());

        list.getAdapter().getView(0, null, list).findViewById(R.id.invoice_item_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm.findViewById(R.id.invoice_detail_delete).performClick();
        // "个人" is also part of "个人（家用）", so this wait passes only once the edited title is gone as
        // well.
        waitFor(() -> !titles().contains("个人"));
        assertEquals(1, StubData.state("old:invoice:10001").size());
    }
}
