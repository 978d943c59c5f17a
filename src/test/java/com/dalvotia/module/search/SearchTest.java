/*
 * Tests the search page's word list (hot words, then suggestions for typed text), the history that
 * a chosen word lands in, and the result list's price filter. The words helper turns the list
 * adapter into a bracketed string so a whole list can be compared at once. save goes through the
 * same add-then-persist pair the search page uses, which lets the history cap and reordering be
 * checked without opening any screen.
 */
package com.dalvotia.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.commonmodule.model.search.AutoCompleteModel;
import com.dalvotia.commonmodule.model.search.SearchModel;
import com.dalvotia.commonmodule.service.search.SearchService;
import com.dalvotia.module.search.activity.SearchActivity_;
import com.dalvotia.module.search.activity.SearchListActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The search page the menu opens (hot words, suggestions, history) and its result list with the price filter. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {

    @Test
    public void suggestsSearchesAndListsResults() throws Exception {
        final Activity search = Robolectric.buildActivity(SearchActivity_.class).setup().get();
        final ListView words = search.findViewById(R.id.search_history);
        // Before anything is typed the list holds hot words, one of which is "移动电源".
        waitFor(() -> words(words).contains("移动电源"));
        ((EditText) search.findViewById(R.id.search_edit)).setText("蓝牙");
        // Typing swaps the list to suggestions; exactly one matches, as the "[蓝牙耳机]" string shows.
        waitFor(() -> words(words).equals("[蓝牙耳机]"));
        assertTrue(texts(words).contains("蓝牙耳机\n约1件"));
        // Tapping the suggestion both starts the result list and appends the word to history as
        // its last entry.
        shadowOf(words).performItemClick(0);
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchListActivity_.class.getName(), list.getComponent().getClassName());
        ArrayList<AutoCompleteModel> history = SearchService.getHistorySearchWords();
        assertEquals("蓝牙耳机", history.get(history.size() - 1).getName());

        final Activity results = Robolectric.buildActivity(SearchListActivity_.class, list).setup().get();
        waitFor(() -> texts(results.getWindow().getDecorView()).contains("自营 蓝牙耳机"));
        assertTrue(texts(results.getWindow().getDecorView()).contains("共 1 件商品"));
    }

    @Test
    public void priceFilterNarrowsTheResults() throws Exception {
        SearchModel model = new SearchModel();
        model.setKeyWord("自营");
        Intent intent = new Intent().putExtra("search_model", model);
        final Activity results = Robolectric.buildActivity(SearchListActivity_.class, intent).setup().get();
        // The keyword "自营" matches two products, so the header reads "共 2 件商品".
        waitFor(() -> texts(results.getWindow().getDecorView()).contains("共 2 件商品"));
        ViewGroup navBar = results.findViewById(R.id.navbar_layout);
        // The last nav bar child opens the filter list.
        navBar.getChildAt(navBar.getChildCount() - 1).performClick();
        final ListView filter = results.findViewById(R.id.search_filter_list);
        waitFor(() -> filter.getAdapter().getCount() == 1);
        shadowOf(filter).performItemClick(0);
        // the price bands of the two products, in their order: 100-199, 0-99
        assertEquals(3, filter.getAdapter().getCount());
        // Position 1 is the 100–199 band, which keeps only the earphones and drops the power bank.
        shadowOf(filter).performItemClick(1);
        waitFor(() -> texts(results.getWindow().getDecorView()).contains("共 1 件商品"));
        assertTrue(texts(results.getWindow().getDecorView()).contains("自营 蓝牙耳机"));
        assertFalse(texts(results.getWindow().getDecorView()).contains("移动电源"));
    }

    @Test
    public void historyKeepsTenWordsAndMovesARepeatedOneToTheEnd() {
        // Saves w0 to w10, eleven words, one more than the cap, so w0 is dropped.
        for (int i = 0; i < 11; i++) {
            save("w" + i);
        }
        // A repeat is moved to the end, not added again: the list becomes w1..w4, w6..w10, w5,
        // still ten words.
        save("w5");
        ArrayList<AutoCompleteModel> words = SearchService.getHistorySearchWords();
        assertEquals(10, words.size());
        assertEquals("w1", words.get(0).getName());
        assertEquals("w5", words.get(9).getName());
    }

    /** The words the list holds (history, hot words or suggestions). */
    private static String words(ListView list) {
        // Reads names straight from the adapter, so the result follows what the list holds, not
        // what is drawn; List.toString gives the "[a, b]" form compared above.
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((AutoCompleteModel) list.getAdapter().getItem(i)).getName());
        }
        return names.toString();
    }

    private static void save(String word) {
        AutoCompleteModel model = new AutoCompleteModel();
        model.setName(word);
        // addHistorySearchWords returns the updated list and saveHistoryWords stores it; calling
        // only the first would leave history unchanged.
        SearchService.saveHistoryWords(SearchService.addHistorySearchWords(model));
    }
}
