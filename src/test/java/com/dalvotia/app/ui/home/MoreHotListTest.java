/*
 * Opens the paged hot-sale list through the router's more-hot entry, waits for the stub server's
 * rows and checks a row's name, note and price. It then binds each row into a fresh view holder,
 * taps it and builds the product page from the started intent. For each row it checks that the
 * page shows the row's title and price.
 */
package com.dalvotia.app.ui.home;

import static com.dalvotia.app.AppTest.show;
import static com.dalvotia.app.AppTest.texts;
import static com.dalvotia.app.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.MainActivity;
import com.dalvotia.app.ui.SingleFragmentActivity;
import com.dalvotia.app.ui.home.holder.HotMoreProductViewHolder;
import com.jd.kepler.nativelib.module.product.ui.ProductDetailActivity;

import com.dalvotia.app.AppTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home's "More" of the hot strip opens the paged sale list from the server. */
@RunWith(RobolectricTestRunner.class)
public class MoreHotListTest extends AppTest {

    @Test
    public void moreHotListShowsTheSaleItems() throws Exception {
        // the launcher's main screen starts the commerce SDK that the rows open
        Robolectric.buildActivity(MainActivity.class).setup();
        // The router starts the list activity from the application. The test then builds, by hand,
        // the next started activity that Robolectric recorded.
        JumpRouter.openMoreHotList(RuntimeEnvironment.getApplication());
        Activity list = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView items = list.findViewById(R.id.loadingrecyclerview_recyclerview);
        // Rows arrive from the server asynchronously, so the test waits for a non-empty adapter.
        waitFor(() -> items.getAdapter().getItemCount() > 0);
        show("more hot list", list);
        String shown = texts(items);
        assertTrue(shown, shown.contains("自营 蓝牙耳机") && shown.contains("续航 20 小时") && shown.contains("￥199.00"));

        // Each row opens its own product page, with the name and price the row shows
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            // A holder is created and bound for each position, so rows off screen are checked too,
            // without scrolling.
            HotMoreProductViewHolder row = (HotMoreProductViewHolder) items.getAdapter().createViewHolder(items, items.getAdapter().getItemViewType(i));
            items.getAdapter().bindViewHolder(row, i);
            row.itemView.performClick();
            Activity page = Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            TextView title = page.findViewById(com.jd.kepler.nativelib.R.id.detail_desc_description);
            // The product page loads its details asynchronously; the wait ends once its
            // description matches the row's title.
            waitFor(() -> row.productTitle.getText().toString().equals(title.getText().toString()));
            // The row shows ￥ while the product page shows ¥ followed by a space, so the row price
            // is rewritten before comparing; for example, ￥199.00 becomes ¥ 199.00.
            assertEquals(row.priceView.getText().toString().replace("￥", "¥ "),
                    ((TextView) page.findViewById(com.jd.kepler.nativelib.R.id.detail_price)).getText().toString());
        }
    }
}
