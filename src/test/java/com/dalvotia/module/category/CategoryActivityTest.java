/*
 * Exercises the category screens against the stub server, reusing OldModuleServicesTest.fetch for
 * direct service calls. The menu test follows the fragment levels tagged aa, aa1 and aa2, each
 * reached by clicking a row of the level before, until a node starts the search list. The digest
 * test calls both category services twice in a row, and both rounds must yield the same tree and
 * brands. The two-pane test checks the first main category's subs, brands and banner, then
 * switches to the second main category and its smaller content.
 */
package com.dalvotia.module.category;

import static com.dalvotia.module.OldModuleServicesTest.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.commonmodule.model.category.CategoryMMSResult;
import com.dalvotia.commonmodule.model.category.CategoryModel;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.category.CategoryService;
import com.dalvotia.module.category.activity.CategoryActivity_;
import com.dalvotia.module.category.activity.CategoryMMSActivity_;
import com.dalvotia.module.history.activity.ViewHistoryActivity_;
import com.dalvotia.module.search.activity.SearchListActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The category pages against the stand-in server: the tree of the options menu, the two-pane page with its
 * banner and brands and the kept copy both use while the server's digest is unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest extends AppTest {

    /**
     * Idles a second first so the transaction started by the previous click has committed and the
     * fragment's view exists; the tag picks which level's fragment is read.
     */
    private static ListView list(FragmentManager fragments, String tag, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return fragments.findFragmentByTag(tag).getView().findViewById(id);
    }

    @Test
    public void menuOpensTheTreeDownToANodesSearch() throws Exception {
        Activity host = Robolectric.buildActivity(ViewHistoryActivity_.class).setup().get();
        // Menu item 2 of the history screen starts the category screen; its launch intent is then
        // used to build CategoryActivity_.
        shadowOf(host).clickMenuItem(2);
        Intent next = shadowOf(host).getNextStartedActivity();
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(CategoryActivity_.class, next).setup().get();
        FragmentManager fragments = screen.getSupportFragmentManager();

        final ListView top = list(fragments, "aa", R.id.category_container);
        waitFor(() -> top.getAdapter() != null && top.getAdapter().getCount() == 2);
        assertEquals("手机数码", ((CategoryModel) top.getAdapter().getItem(0)).getName());
        // The click passes a null view, so the listener works from the position alone.
        top.performItemClick(null, 0, 0);

        ListView subs = list(fragments, "aa1", R.id.category_container);
        assertEquals(2, subs.getAdapter().getCount());
        subs.performItemClick(null, 1, 1);

        // The third level's list has a different id from the first two levels.
        ListView nodes = list(fragments, "aa2", R.id.category_sub_listview);
        show("category nodes", screen);
        assertEquals(2, nodes.getAdapter().getCount());
        nodes.performItemClick(null, 0, 0);
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchListActivity_.class.getName(), search.getComponent().getClassName());
        // The search opens with the node's name as its title and is flagged as a category search.
        assertEquals("蓝牙耳机", search.getStringExtra("page_title"));
        assertTrue(search.getBooleanExtra("search_category", false));
    }

    /** A second fetch sends the digest of the kept copy; the server then leaves the tree out and the copy is used. */
    @Test
    public void unchangedTreesComeFromTheKeptCopy() throws Exception {
        // One slot is shared by two callbacks of different types; fetch clears it before each
        // request, so a value left by the other service is never returned.
        final Object[] result = new Object[1];
        SimpleServiceCallBack<ArrayList<CategoryModel>> tree = new SimpleServiceCallBack<ArrayList<CategoryModel>>() {
            @Override
            public void onSuccess(int token, ArrayList<CategoryModel> value) {
                result[0] = value;
            }
        };
        SimpleServiceCallBack<CategoryMMSResult> mms = new SimpleServiceCallBack<CategoryMMSResult>() {
            @Override
            public void onSuccess(int token, CategoryMMSResult value) {
                result[0] = value;
            }
        };
        // Two rounds: the first stores the kept copy, and the second sends its digest and must
        // read the same names from the copy.
        for (int i = 0; i < 2; i++) {
            // The path is the first top category, its second sub, and that sub's first node.
            assertEquals("蓝牙耳机", fetch(CategoryService.getInstance().categoryNew(tree), result, tree)
                    .get(0).getSubCategorys().get(1).getNodes().get(0).getName());
            assertEquals("自营", fetch(CategoryService.getInstance().getMMSCategory(mms), result, mms)
                    .getFullCate().get(0).getBrand().get(0).getName());
        }
    }

    @Test
    public void twoPanePageShowsTheFirstCategorysBannerSubsAndBrands() throws Exception {
        Activity screen = Robolectric.buildActivity(CategoryMMSActivity_.class).setup().get();
        final ListView main = screen.findViewById(R.id.listview_categorymain);
        // Waits until both main categories are listed, then idles two seconds so the first one's
        // subs, brands and banner finish loading.
        waitFor(() -> main.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show("two-pane category", screen);
        assertEquals(2, ((ListView) screen.findViewById(R.id.listview_categorymain_sub)).getAdapter().getCount());
        GridView brands = screen.findViewById(R.id.gridview_categorymain_brand);
        assertEquals(1, brands.getAdapter().getCount());
        brands.performItemClick(null, 0, 0);
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals("自营", search.getStringExtra("page_title"));
        ((ViewGroup) screen.findViewById(R.id.autoscroll_banner)).getChildAt(0).performClick();
        assertEquals("http://app.shop.example/event/digital.html",
                shadowOf(screen).getNextStartedActivity().getStringExtra("link_url"));

        // The second main category has one sub and no brands, so the brand block is hidden rather
        // than shown empty.
        main.performItemClick(null, 1, 1);
        assertEquals(1, ((ListView) screen.findViewById(R.id.listview_categorymain_sub)).getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_categorymain_brand).getVisibility());
    }
}
