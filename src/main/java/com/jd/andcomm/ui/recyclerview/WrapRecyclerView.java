/*
 * RecyclerView that can show one header view and one footer view by wrapping its adapter in a
 * HeaderFooterAdapter. The views may be added before or after setAdapter. setAdapter wraps
 * whenever either list is non-empty, and adding a view after a plain adapter was set wraps it at
 * that point. The lists are passed to the wrapper itself rather than copied.
 */
package com.jd.andcomm.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class WrapRecyclerView extends RecyclerView {
    private ArrayList<View> headers = new ArrayList<>();

    private ArrayList<View> footers = new ArrayList<>();

    private Adapter wrappedAdapter;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View headerView) {
        // Clearing first keeps at most one header, so a second call replaces the first view.
        headers.clear();
        headers.add(headerView);
        // An adapter that is already wrapped sees the new view through the shared list, so it is
        // not wrapped twice. No change notification is sent here.
        if (wrappedAdapter != null && !(wrappedAdapter instanceof HeaderFooterAdapter)) {
            wrappedAdapter = new HeaderFooterAdapter(headers, footers, wrappedAdapter);
            super.setAdapter(wrappedAdapter);
        }
    }

    public void addFooterView(View footerView) {
        footers.clear();
        footers.add(footerView);
        if (wrappedAdapter != null && !(wrappedAdapter instanceof HeaderFooterAdapter)) {
            wrappedAdapter = new HeaderFooterAdapter(headers, footers, wrappedAdapter);
            super.setAdapter(wrappedAdapter);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (headers.isEmpty() && footers.isEmpty()) {
            super.setAdapter(adapter);
        } else {
            adapter = new HeaderFooterAdapter(headers, footers, adapter);
            super.setAdapter(adapter);
        }

        // This field keeps the adapter actually set, the wrapper when one was made, which is what
        // the instanceof checks test.
        wrappedAdapter = adapter;
    }


}
