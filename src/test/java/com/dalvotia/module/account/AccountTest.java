/*
 * Drives the account centre of the signed-in user, whose stub record has uid 10001, and the
 * screens its tiles start. Before each test the centre is built and the level text is awaited,
 * which marks the summary as loaded. open() then clicks a tile and returns the activity that the
 * click started. The paging test appends rows to the user's points list in the stub data and trims
 * it back in a finally block, so later tests see the original rows.
 */
package com.dalvotia.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.base.PullToRefreshTest;
import com.dalvotia.module.account.activity.AccountActivity_;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubData;

/** The account centre of a signed-in user, and the points/balance and coupon screens its tiles open. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /**
     * Built again for each test by signIn.
     */
    private AccountActivity_ account;

    @Before
    public void signIn() throws Exception {
        login();
        account = Robolectric.buildActivity(AccountActivity_.class).setup().get();
        TextView level = account.findViewById(R.id.textview_account_level);
        // The level view starts empty, so text here means the summary request has answered and the
        // tests read filled fields.
        waitFor(() -> level.getText().length() > 0);
    }

    /** Opens the screen that a tile of the account centre starts. */
    private Activity open(int tile) {
        account.findViewById(tile).performClick();
        // AppTest.start turns the launch that the click made from the centre into the activity
        // returned.
        return start(account);
    }

    @Test
    public void accountCentreShowsTheUsersSummary() {
        // The expected values are those of the stub record: the member level, 70 points, a 35.50
        // balance, 2 coupons and 2 orders waiting to be received.
        show("account", account);
        assertEquals("金牌会员", ((TextView) account.findViewById(R.id.textview_account_level)).getText().toString());
        assertEquals("70", ((TextView) account.findViewById(R.id.textview_account_point)).getText().toString());
        assertTrue(((TextView) account.findViewById(R.id.textview_account_cash)).getText().toString().contains("35.50"));
        assertEquals("(2)", ((TextView) account.findViewById(R.id.textview_account_coupon)).getText().toString());
        assertEquals("2", ((TextView) account.findViewById(R.id.textview_order_wait_receive)).getText().toString());
    }

    /** The cash tile opens the balance (type 2), listed with its total. */
    @Test
    public void cashTileOpensTheBalanceHistory() throws Exception {
        Activity balance = open(R.id.layout_account_cash);
        TextView total = balance.findViewById(R.id.point_total_point);
        // The total loads asynchronously; waiting for the 35.50 balance, not a points figure, also
        // shows that the balance history was opened.
        waitFor(() -> total.getText().toString().contains("35.50"));
        show("balance", balance);
        assertTrue(rows(balance, R.id.point_pull_refresh_list).contains("订单 4988 退款"));
    }

    @Test
    public void couponTileListsTheUsersCoupons() throws Exception {
        Activity coupons = open(R.id.layout_account_coupon);
        // Rows are compared as text; the list counts as loaded once the 满 300 减 50 coupon appears.
        waitFor(() -> rows(coupons, R.id.pull_refresh_list_coupon).contains("满 300 减 50"));
        show("coupons", coupons);
        assertTrue(rows(coupons, R.id.pull_refresh_list_coupon).contains("满 100 减 10"));
    }

    /** Pulling up at the end of a points history of two pages appends the second; past it the rows stay. */
    @Test
    public void pullingUpAppendsTheNextPageOfPoints() throws Exception {
        // The stub's points array is changed in place, so the server answers with the extra rows;
        // the finally block cuts it back to its first two rows.
        JsonArray points = StubData.find("old_users", "uid", "10001").getAsJsonArray("points");
        // Ten zero-point check-in rows are added to the two stored ones; the test expects 签到 8 次
        // on the first page and 签到 10 次 only after pulling up.
        for (int i = 1; i <= 10; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("type", "签到");
            row.addProperty("points", 0);
            row.addProperty("msg", "签到 " + i + " 次");
            row.addProperty("time", "2026-12-01");
            points.add(row);
        }
        try {
            Activity history = open(R.id.layout_account_point);
            PullToRefreshListView list = history.findViewById(R.id.point_pull_refresh_list);
            waitFor(() -> rows(history, R.id.point_pull_refresh_list).contains("签到 8 次"));
            // Selecting the last row puts the list at its end, where a drag from 400 to 100 counts
            // as pulling up for more.
            list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            PullToRefreshTest.pull(list, 400, 100);
            waitFor(() -> rows(history, R.id.point_pull_refresh_list).contains("签到 10 次"));
            assertTrue(rows(history, R.id.point_pull_refresh_list).contains("订单 5001 获得"));
            list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            PullToRefreshTest.pull(list, 400, 100);
            // After the last page the list's mode turns DISABLED; this second pull adds nothing,
            // and the rows already shown stay.
            waitFor(() -> list.getMode() == PullToRefreshBase.Mode.DISABLED);
            assertTrue(rows(history, R.id.point_pull_refresh_list).contains("签到 10 次"));
        } finally {
            // Removes every row past the first two, however many were added, so the shared stub
            // data is restored even when an assertion fails.
            while (points.size() > 2) {
                points.remove(2);
            }
        }
    }
}
