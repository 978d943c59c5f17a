/*
 * Rebuilds its children from the adapter in fillRows whenever the adapter is set, or when it
 * reports a change or invalidation through the registered observer. Each row gets its own click
 * listener that forwards to the item listener.
 */
package com.dalvotia.viewlib.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout that shows every row of a ListAdapter, for lists that sit inside a scroll view.
 * A click on a row goes to the OnItemClickListener with a null parent.
 */
public class LinearListView extends LinearLayout {

    private ListAdapter mAdapter;

    private AdapterView.OnItemClickListener mOnItemClickListener;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public LinearListView(Context context) {
        super(context);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter first, so its later changes no longer rebuild this
        // view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillRows();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void fillRows() {
        // All old rows are dropped and every position is inflated anew with a null convertView, so
        // no views are reused between fills.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            final View row = mAdapter.getView(i, null, this);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The listener and item id are read at click time, so a listener set after
                        // setAdapter still works. The parent argument is null because no
                        // AdapterView exists.
                        mOnItemClickListener.onItemClick(null, row, position, mAdapter.getItemId(position));
                    }
                }
            });
            addView(row);
        }
    }
}
