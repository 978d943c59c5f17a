/*
 * Lays out real RecyclerViews under Robolectric and reads back the text of their rows in order
 * through AppTest.texts. One test wraps a plain adapter in WrapRecyclerView with one header and
 * inserts a row after the first layout. The other builds a HeaderFooterAdapter directly, with two
 * headers and two footers around one row. Both share helpers that turn strings into TextView rows
 * and force a full measure and layout pass.
 */
package com.jd.andcomm.ui.recyclerview;

import static com.dalvotia.app.AppTest.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A list with headers shows the rows of its adapter below them, also those added later, and its footers last. */
@RunWith(RobolectricTestRunner.class)
public class WrapRecyclerViewTest {

    @Test
    public void aRowAddedToTheAdapterShowsBelowTheHeader() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> rows = new ArrayList<>();
        rows.add("a");
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rowsAdapter(rows);
        WrapRecyclerView list = new WrapRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        TextView header = new TextView(activity);
        header.setText("header");
        list.addHeaderView(header);
        // The header is added before the adapter is set, and the expected text puts it first.
        list.setAdapter(adapter);
        // The first layout binds row "a", so the later insert changes an adapter that is already
        // on screen.
        layOut(list);
        rows.add("b");
        // Position 1 is in the wrapped adapter's terms; the expected text only holds if the list
        // shows the new row after the header, at list position 2.
        adapter.notifyItemInserted(1);
        // A second pass is needed before the inserted row is bound and laid out.
        layOut(list);
        assertEquals("header\na\nb\n", texts(list));
    }

    /** Each of several headers and footers shows once, in its own row. */
    @Test
    public void severalHeadersAndFootersEachShowOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new HeaderFooterAdapter.Builder().setHeaders(textViews(activity, "h1", "h2"))
                .setFooters(textViews(activity, "f1", "f2")).setWrappedAdapter(rowsAdapter(Collections.singletonList("a"))).build());
        layOut(list);
        assertEquals("h1\nh2\na\nf1\nf2\n", texts(list));
    }

    /**
     * Makes one TextView per string, in argument order, as the View list the builder's setters
     * take.
     */
    private static ArrayList<View> textViews(Activity activity, String... texts) {
        ArrayList<View> views = new ArrayList<>();
        for (String text : texts) {
            TextView view = new TextView(activity);
            view.setText(text);
            views.add(view);
        }
        return views;
    }

    /**
     * Adapter over a live list: getItemCount reads rows.size() each time, so adding to rows and
     * notifying is enough to show a new row. Every row is a bare TextView showing
     * rows.get(position).
     */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> rowsAdapter(final List<String> rows) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract.
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
    }

    /**
     * Exact 1080 by 1920 specs give the list a full screen of room, so every row used here is laid
     * out; without measure and layout no row would be bound.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
