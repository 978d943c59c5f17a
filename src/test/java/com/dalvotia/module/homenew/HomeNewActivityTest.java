/*
 * Starts the old home screen without a host and waits until the server's data has filled two
 * floors and one flash-sale entry, then checks the texts bound into them. It then builds the
 * single event row from the adapter and clicks its left half to check the event page's link. Last,
 * it clicks a floor column and checks that this opens product 100002's detail page.
 */
package com.dalvotia.module.homenew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.module.homenew.activity.HomeNewActivity_;
import com.dalvotia.module.product.activity.ProductDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The old home screen started as its host would: flash sale, events and floors from the server; an event opens its
 * page, a column its product.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNewActivityTest extends AppTest {

    @Test
    public void showsTheFlashSaleEventsAndFloors() throws Exception {
        Activity home = Robolectric.buildActivity(HomeNewActivity_.class).setup().get();
        final ViewGroup floors = home.findViewById(R.id.layout_home_floors);
        final ViewGroup seckill = home.findViewById(R.id.layout_home_seckill);
        // Every check below reads views inside these containers, so the wait holds until both have
        // been filled from the server's answer.
        waitFor(() -> floors.getChildCount() == 2 && seckill.getChildCount() == 1);
        show("old home", home);
        assertEquals("自营 蓝牙耳机", ((TextView) seckill.findViewById(R.id.textview_seckill_name)).getText().toString());
        assertEquals("今日推荐", ((TextView) floors.getChildAt(0).findViewById(R.id.textview_floor_title_main)).getText().toString());
        ViewGroup slot = floors.getChildAt(0).findViewById(R.id.layout_floor_column_loc2);
        assertEquals("自营 移动电源 10000mAh", ((TextView) slot.findViewById(R.id.textview_column_title_main)).getText().toString());

        ListView events = home.findViewById(R.id.listview_home_events);
        assertEquals(1, events.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row, which can be read and clicked
        // without being laid out in the list.
        View row = events.getAdapter().getView(0, null, events);
        assertEquals("早市 移动电源", ((TextView) row.findViewById(R.id.event_item_caption_right)).getText().toString());
        row.findViewById(R.id.event_item_left).performClick();
        assertEquals("http://app.shop.example/event/atuan-getpage.html",
                shadowOf(home).getNextStartedActivity().getStringExtra("link_url"));

        slot.performClick();
        // getNextStartedActivity hands out intents in start order, so after the event's intent was
        // taken this one is the column's.
        Intent product = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductDetailActivity_.class.getName(), product.getComponent().getClassName());
        assertEquals(100002L, product.getLongExtra("product_id", 0));
    }
}
