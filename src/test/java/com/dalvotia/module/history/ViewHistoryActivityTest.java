/*
 * Marks 100001 and then 100002 as viewed, opens the history screen from menu item 3 of the more
 * page, and checks the order of the rows and that tapping a row opens its product.
 */
package com.dalvotia.module.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.commonmodule.helper.ViewHistoryHelper;
import com.dalvotia.module.history.activity.ViewHistoryActivity_;
import com.dalvotia.module.more.activity.MoreActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The options menu's browsing history: the products viewed, latest first, from the server; a row opens its product. */
@RunWith(RobolectricTestRunner.class)
public class ViewHistoryActivityTest extends AppTest {

    @Test
    public void listsTheViewedProductsLatestFirst() throws Exception {
        ViewHistoryHelper.set(100001L);
        ViewHistoryHelper.set(100002L);
        Activity host = Robolectric.buildActivity(MoreActivity_.class).setup().get();
        shadowOf(host).clickMenuItem(3);
        // The started intent is passed to buildActivity so the history screen gets the extras its
        // host set.
        Activity history = Robolectric.buildActivity(ViewHistoryActivity_.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final ListView list = history.findViewById(R.id.listview_view_history);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        show("history", history);
        // Row 0 is 100002, the product set last; its name and price are joined by two spaces.
        assertEquals("自营 移动电源 10000mAh  89.00", list.getAdapter().getItem(0));
        // Position 1 is the older entry, 100001; no row view is passed and the id is 1.
        list.performItemClick(null, 1, 1);
        Intent product = shadowOf(history).getNextStartedActivity();
        assertEquals(100001L, product.getLongExtra("product_id", 0));
    }
}
