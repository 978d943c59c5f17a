package com.dalvotia.app.ui.home;

import static com.dalvotia.app.AppTest.show;
import static com.dalvotia.app.AppTest.texts;
import static com.dalvotia.app.AppTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.dalvotia.R;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.ui.SingleFragmentActivity;

import com.dalvotia.app.AppTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J7: the home's "More" of the hot strip opens the paged sale list from the server. */
@RunWith(RobolectricTestRunner.class)
public class MoreHotListTest extends AppTest {

    @Test
    public void moreHotListShowsTheSaleItems() throws Exception {
        JumpRouter.openMoreHotList(RuntimeEnvironment.getApplication());
        Activity list = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView items = list.findViewById(R.id.loadingrecyclerview_recyclerview);
        waitFor(() -> items.getAdapter().getItemCount() > 0);
        show("more hot list", list);
        String shown = texts(items);
        assertTrue(shown, shown.contains("自营 蓝牙耳机") && shown.contains("续航 20 小时") && shown.contains("￥199.00"));
    }
}
